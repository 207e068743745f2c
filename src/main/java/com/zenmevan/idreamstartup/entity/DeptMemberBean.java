/*
 * Gson shape of a department reply: HttpResult's data carries the department name, its count and
 * one entry per member.
 */
package com.zenmevan.idreamstartup.entity;

import java.util.List;

/**
 * Reply with the members of one department, its name and its head count.
 */
public class DeptMemberBean extends HttpResult<DeptMemberBean.DataBean> {

    public static class DataBean {

        private String dept_name;
        /**
         * number is read from the reply as an int, separately from userlist, so nothing here keeps
         * the two equal.
         */
        private int number;
        private List<UserlistBean> userlist;

        public String getDept_name() {
            return dept_name;
        }

        public int getNumber() {
            return number;
        }

        public List<UserlistBean> getUserlist() {
            return userlist;
        }

        public static class UserlistBean {

            /**
             * uid is a string per member; field names must match the JSON keys because Gson maps
             * fields by name.
             */
            private String uid;
            private String u_realname;
            private String u_position;
            private String u_logo;

            public String getUid() {
                return uid;
            }

            public String getU_realname() {
                return u_realname;
            }

            public String getU_position() {
                return u_position;
            }

            public String getU_logo() {
                return u_logo;
            }
        }
    }
}
