package com.zenmevan.idreamstartup.entity;

/**
 * Reply to adding a visitor: the id of the new visit.
 */
public class CreateInviteCard {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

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
