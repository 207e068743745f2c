/*
 * Gson shape of a visitor page: HttpResult's data holds visit_list, one entry per invitation.
 */
package com.zenmevan.idreamstartup.entity;

import java.util.List;

/**
 * Reply with one page of visitor invitations of a given status.
 */
public class FangKeBean extends HttpResult<FangKeBean.DataBean> {

    public static class DataBean {

        /**
         * Null, not empty, when the reply lacks visit_list.
         */
        private List<VisitListBean> visit_list;

        public List<VisitListBean> getVisit_list() {
            return visit_list;
        }

        public static class VisitListBean {

            /**
             * id and start_time are strings as sent; nothing here parses the time.
             */
            private String id;
            private String guest_name;
            private String start_time;

            public String getId() {
                return id;
            }

            public String getGuest_name() {
                return guest_name;
            }

            public String getStart_time() {
                return start_time;
            }
        }
    }
}
