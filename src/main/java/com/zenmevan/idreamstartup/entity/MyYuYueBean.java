/*
 * Holds the user's room bookings and a have_history flag, each read through a getter. Each booking
 * gives an id, a room name, a use status and a time, all kept as strings, so callers compare the
 * status and parse the time themselves. A list the reply lacks stays null.
 */
package com.zenmevan.idreamstartup.entity;

import java.util.List;

/**
 * Reply with the user's room bookings and whether past ones exist (have_history "1").
 */
public class MyYuYueBean extends HttpResult<MyYuYueBean.DataBean> {

    public static class DataBean {

        /**
         * A String flag, not a boolean, so callers test it by comparing text.
         */
        private String have_history;
        private List<MeetingdataBean> meetingdata;

        public String getHave_history() {
            return have_history;
        }

        public List<MeetingdataBean> getMeetingdata() {
            return meetingdata;
        }

        public static class MeetingdataBean {

            private String id;
            private String room_name;
            private String use_status;
            private String room_time;

            public String getId() {
                return id;
            }

            public String getRoom_name() {
                return room_name;
            }

            public String getUse_status() {
                return use_status;
            }

            public String getRoom_time() {
                return room_time;
            }
        }
    }
}
