/*
 * Gson shape of the notice list reply: HttpResult's data holds notice_list, each item a summary of
 * one notice.
 */
package com.zenmevan.idreamstartup.entity;

import java.util.List;

/**
 * Reply with the list of notices.
 */
public class GongGaoListBean extends HttpResult<GongGaoListBean.DataBean> {

    public static class DataBean {

        /**
         * Gson fills the list by the key notice_list and leaves it null when the key is missing.
         */
        private List<NoticeListBean> notice_list;

        public List<NoticeListBean> getNotice_list() {
            return notice_list;
        }

        public static class NoticeListBean {

            /**
             * nid and type are strings as sent, so any checks on them compare text.
             */
            private String nid;
            private String type;
            private String n_title;
            private String n_description;
            private String n_pubtime;
            private String n_readnum;

            public String getNid() {
                return nid;
            }

            public String getType() {
                return type;
            }

            public String getN_title() {
                return n_title;
            }

            public String getN_description() {
                return n_description;
            }

            public String getN_pubtime() {
                return n_pubtime;
            }

            public String getN_readnum() {
                return n_readnum;
            }
        }
    }
}
