/*
 * Holds the signed-in user's profile under data, then userinfo, read only through getters. It has
 * the same shape as the member reply, but carries u_username and xq_name where that one has
 * u_realname and u_phone, so the two types can't be swapped.
 */
package com.zenmevan.idreamstartup.entity;

/**
 * Reply with the signed-in user's profile.
 */
public class MyBean extends HttpResult<MyBean.DataBean> {

    public static class DataBean {

        private UserinfoBean userinfo;

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public static class UserinfoBean {

            private String u_username;
            private String u_position;
            private String xq_name;
            private String u_logo;

            public String getU_username() {
                return u_username;
            }

            public String getU_position() {
                return u_position;
            }

            public String getXq_name() {
                return xq_name;
            }

            public String getU_logo() {
                return u_logo;
            }
        }
    }
}
