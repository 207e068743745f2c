/*
 * Gson shape of a notice detail reply: HttpResult's data wraps notice_detail, which holds the
 * notice's fields.
 */
package com.zenmevan.idreamstartup.entity;

/**
 * Reply with one notice; n_info is its rich-text body.
 */
public class GongGaoDetailBean extends HttpResult<GongGaoDetailBean.DataBean> {

    public static class DataBean {

        /**
         * Gson fills this from the key notice_detail; if that key is absent it stays null.
         */
        private NoticeDetailBean notice_detail;

        public NoticeDetailBean getNotice_detail() {
            return notice_detail;
        }

        public static class NoticeDetailBean {

            private String n_title;
            private String n_pubtime;
            private String n_pubuser;
            /**
             * The read count is a string, like the publish time, so showing it needs no conversion
             * but arithmetic would.
             */
            private String n_readnum;
            private String n_info;

            public String getN_title() {
                return n_title;
            }

            public String getN_pubtime() {
                return n_pubtime;
            }

            public String getN_pubuser() {
                return n_pubuser;
            }

            public String getN_readnum() {
                return n_readnum;
            }

            public String getN_info() {
                return n_info;
            }
        }
    }
}
