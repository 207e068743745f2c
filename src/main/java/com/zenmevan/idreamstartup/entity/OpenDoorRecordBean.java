/*
 * Holds the door openings under data, then myopendoor; each entry pairs a device name with a
 * creation time. Both are plain strings read through getters, and a list the reply lacks stays
 * null.
 */
package com.zenmevan.idreamstartup.entity;

import java.util.List;

/**
 * Reply with the user's door openings on one day.
 */
public class OpenDoorRecordBean extends HttpResult<OpenDoorRecordBean.DataBean> {

    public static class DataBean {

        private List<MyopendoorBean> myopendoor;

        public List<MyopendoorBean> getMyopendoor() {
            return myopendoor;
        }

        public static class MyopendoorBean {

            private String deviceName;
            /**
             * The time is a string, so formatting it for display is left to the caller.
             */
            private String create_time;

            public String getDeviceName() {
                return deviceName;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
