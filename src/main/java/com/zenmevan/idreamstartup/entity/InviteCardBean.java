/*
 * Gson shape of an invitation card reply: HttpResult's data holds two lists of single-value items
 * around a visit_info object.
 */
package com.zenmevan.idreamstartup.entity;

import java.util.List;

/**
 * Reply with one visit's invitation card: validity, times, QR code, share link and visitor fields.
 */
public class InviteCardBean extends HttpResult<InviteCardBean.DataBean> {

    public static class DataBean {

        /**
         * Each item wraps one string in value, so callers read a list entry and then call
         * getValue().
         */
        private List<UseQrcodeBean> use_qrcode;
        private VisitInfoBean visit_info;
        private List<PagelistBean> pagelist;

        public List<UseQrcodeBean> getUse_qrcode() {
            return use_qrcode;
        }

        public VisitInfoBean getVisit_info() {
            return visit_info;
        }

        public List<PagelistBean> getPagelist() {
            return pagelist;
        }

        public static class UseQrcodeBean {

            private String value;

            public String getValue() {
                return value;
            }
        }

        public static class VisitInfoBean {

            /**
             * Start and end times arrive as strings and are not parsed here.
             */
            private String start_time;
            private String end_time;
            /**
             * Both links stay as strings, null when the key is absent.
             */
            private String qrcode_url;
            private String share_url;

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getQrcode_url() {
                return qrcode_url;
            }

            public String getShare_url() {
                return share_url;
            }
        }

        public static class PagelistBean {

            /**
             * Same single-value shape as UseQrcodeBean, though a separate class, so the two lists
             * are not interchangeable in Java.
             */
            private String value;

            public String getValue() {
                return value;
            }
        }
    }
}
