package com.zenmevan.idreamstartup.entity;

/**
 * Reply to adding a visitor: the id of the new visit.
 */
public class CreateInviteCard extends HttpResult<CreateInviteCard.DataBean> {

    public static class DataBean {

        private VisitInfoBean visit_info;

        public VisitInfoBean getVisit_info() {
            return visit_info;
        }

        public static class VisitInfoBean {

            private int guest_id;

            public int getGuest_id() {
                return guest_id;
            }
        }
    }
}
