package com.zenmevan.idreamstartup.entity;

/**
 * Reply to binding a phone number: a code and the new session token.
 */
public class BindPhoneBean extends HttpResult<BindPhoneBean.DataBean> {

    public static class DataBean {

        private String token;

        public String getToken() {
            return token;
        }
    }
}
