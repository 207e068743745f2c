/*
 * Gson shape of an activity page: HttpResult's data holds the history flag and the list of
 * activities.
 */
package com.zenmevan.idreamstartup.entity;

import java.util.List;

/**
 * Reply with one page of activities and whether past ones exist (have_history "1").
 */
public class HuoDongListBean extends HttpResult<HuoDongListBean.DataBean> {

    public static class DataBean {

        /**
         * A string flag: only the text "1" matches, so null or any other text reads as no history.
         */
        private String have_history;
        private List<ActivityListBean> activity_list;

        public String getHave_history() {
            return have_history;
        }

        public List<ActivityListBean> getActivity_list() {
            return activity_list;
        }

        public static class ActivityListBean {

            /**
             * h_id is a string; field names follow the JSON keys because Gson maps fields by name.
             */
            private String h_id;
            private String type;
            /**
             * status and type stay raw strings, as in HuoDongDetailBean, so checks on them compare
             * text.
             */
            private String status;
            private String h_image;
            private String h_title;
            private String h_createtime;

            public String getH_id() {
                return h_id;
            }

            public String getType() {
                return type;
            }

            public String getStatus() {
                return status;
            }

            public String getH_image() {
                return h_image;
            }

            public String getH_title() {
                return h_title;
            }

            public String getH_createtime() {
                return h_createtime;
            }
        }
    }
}
