/*
 * Gson shape of one room's bookings for a day: HttpResult's data holds xq_name and xqid, and
 * notice_info holds the count and the booking items.
 */
package com.zenmevan.idreamstartup.entity;

import java.util.List;

/**
 * Reply with one meeting room's bookings on a day.
 */
public class MeetingInfoListBean extends HttpResult<MeetingInfoListBean.DataBean> {

    public static class DataBean {

        private String xq_name;
        /**
         * xqid is a String here but an int in LoginBean and BaseActivity, so matching it against
         * the stored value needs a conversion.
         */
        private String xqid;
        private NoticeInfoBean notice_info;

        public String getXq_name() {
            return xq_name;
        }

        public String getXqid() {
            return xqid;
        }

        public NoticeInfoBean getNotice_info() {
            return notice_info;
        }

        public static class NoticeInfoBean {

            private String mid;
            private int number;
            /**
             * Gson also fills fields declared in a superclass, so the empty subclass below gets
             * every field of the room list's booking item.
             */
            private List<MeetingInfoBean> meeting_info;

            public String getMid() {
                return mid;
            }

            public int getNumber() {
                return number;
            }

            public List<MeetingInfoBean> getMeeting_info() {
                return meeting_info;
            }

            /** The same booking item as the room list's. */
            public static class MeetingInfoBean extends MeetingListBean.DataBean.NoticeListBean.MeetingInfoBean {
            }
        }
    }
}
