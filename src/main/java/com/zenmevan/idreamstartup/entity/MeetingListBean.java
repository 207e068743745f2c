/*
 * Nested reply types for a day's room schedule: the data holds a list of rooms, and each room
 * carries its own list of bookings. Every field is private and has only a getter, so nothing here
 * fills or changes them. A list the reply lacks stays null, and callers must check for that before
 * iterating.
 */
package com.zenmevan.idreamstartup.entity;

import java.util.List;

/**
 * Reply with the meeting rooms and each room's bookings on a day.
 */
public class MeetingListBean extends HttpResult<MeetingListBean.DataBean> {

    public static class DataBean {

        private List<NoticeListBean> notice_list;

        public List<NoticeListBean> getNotice_list() {
            return notice_list;
        }

        public static class NoticeListBean {

            private String mid;
            private String name;
            private int number;
            /**
             * Bookings of this one room; each item gives start, end and xq_name.
             */
            private List<MeetingInfoBean> meeting_info;

            public String getMid() {
                return mid;
            }

            public String getName() {
                return name;
            }

            public int getNumber() {
                return number;
            }

            public List<MeetingInfoBean> getMeeting_info() {
                return meeting_info;
            }

            public static class MeetingInfoBean {

                /**
                 * Times are kept as strings, so any parsing, comparing or ordering is left to the
                 * caller.
                 */
                private String starttime;
                private String endtime;
                private String xq_name;

                public String getStarttime() {
                    return starttime;
                }

                public String getEndtime() {
                    return endtime;
                }

                public String getXq_name() {
                    return xq_name;
                }
            }
        }
    }
}
