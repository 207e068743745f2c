package com.zenmevan.idreamstartup.entity;

import java.util.List;

/**
 * Reply with the activities the user signed up for and whether past ones exist (have_history "1").
 */
public class MyHuoDongBean extends HttpResult<MyHuoDongBean.DataBean> {

    public static class DataBean {

        private String have_history;
        private List<MyactivityBean> myactivity;

        public String getHave_history() {
            return have_history;
        }

        public List<MyactivityBean> getMyactivity() {
            return myactivity;
        }

        /** The same item as the activity list's. */
        public static class MyactivityBean extends HuoDongListBean.DataBean.ActivityListBean {
        }
    }
}
