package com.zenmevan.idreamstartup.entity;

import java.util.List;

/**
 * Reply for the service tab: the latest notices and the current activities.
 */
public class ServiceBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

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

        public static class ActivityListBean {

            private String h_id;
            private String type;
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
