/*
 * Gson shape of an activity detail reply: HttpResult's data wraps activity_detail, which carries
 * every field as a string.
 */
package com.zenmevan.idreamstartup.entity;

/**
 * Reply with one activity; status "1" or "2" means the user may still sign up.
 */
public class HuoDongDetailBean extends HttpResult<HuoDongDetailBean.DataBean> {

    public static class DataBean {

        /**
         * Null when the reply has no activity_detail key, since Gson leaves absent fields unset.
         */
        private ActivityDetailBean activity_detail;

        public ActivityDetailBean getActivity_detail() {
            return activity_detail;
        }

        public static class ActivityDetailBean {

            private String h_title;
            private String h_createtime;
            private String h_pubuser;
            private String readnum;
            private String h_image;
            private String h_content;
            /**
             * count and readnum are strings as sent, so they can be shown directly but need
             * parsing to be compared as numbers.
             */
            private String count;
            /**
             * Compare as text: "1" and "2" allow sign-up, and any other value, including null,
             * matches neither.
             */
            private String status;

            public String getH_title() {
                return h_title;
            }

            public String getH_createtime() {
                return h_createtime;
            }

            public String getH_pubuser() {
                return h_pubuser;
            }

            public String getReadnum() {
                return readnum;
            }

            public String getH_image() {
                return h_image;
            }

            public String getH_content() {
                return h_content;
            }

            public String getCount() {
                return count;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
