/*
 * Holds one member's name, position, phone and logo, nested one level deeper as data, then
 * userinfo. The fields are private with only getters, so they keep whatever the object was built
 * with; a missing userinfo is null and must be checked before reading its fields.
 */
package com.zenmevan.idreamstartup.entity;

/**
 * Reply of usercenter/memberinfo: one member's details.
 */
public class MemberInfoBean extends HttpResult<MemberInfoBean.DataBean> {

    public static class DataBean {
        private UserinfoBean userinfo;

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public static class UserinfoBean {
            private String u_realname;
            private String u_position;
            private String u_phone;
            private String u_logo;

            public String getU_realname() {
                return u_realname;
            }

            public String getU_position() {
                return u_position;
            }

            public String getU_phone() {
                return u_phone;
            }

            public String getU_logo() {
                return u_logo;
            }
        }
    }
}
