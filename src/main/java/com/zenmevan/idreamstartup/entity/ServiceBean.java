package com.zenmevan.idreamstartup.entity;

import java.util.List;

/**
 * Reply for the service tab: the latest notices and the current activities.
 */
public class ServiceBean extends HttpResult<ServiceBean.DataBean> {

    public static class DataBean {

        private List<LastNoticeBean> last_notice;
        private List<ActivityListBean> activity_list;

        public List<LastNoticeBean> getLast_notice() {
            return last_notice;
        }

        public List<ActivityListBean> getActivity_list() {
            return activity_list;
        }

        public static class LastNoticeBean {

            private String n_title;

            public String getN_title() {
                return n_title;
            }
        }

        /** The same item as the activity list's. */
        public static class ActivityListBean extends HuoDongListBean.DataBean.ActivityListBean {
        }
    }
}
