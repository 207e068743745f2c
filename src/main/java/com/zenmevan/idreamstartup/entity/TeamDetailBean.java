/*
 * Models a nested response: a top-level int code and message, a DataBean wrapper, and inside it
 * one NoticeDetailBean holding ten text fields and a list of strings. Every level is read and
 * written only through plain getters and setters that store and return exactly what they are
 * given, with no checks, copies or defaults, so anything never set stays null, or 0 for code.
 */
package com.zenmevan.idreamstartup.entity;

import java.util.List;

public class TeamDetailBean {

    /**
     * A primitive int, so an unset code reads as 0 rather than null.
     */
    private int code;
    private String message;
    /**
     * Null until setData runs, so a getData().getNotice_detail() chain needs a null check when the
     * data part may be absent.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested types, so a DataBean or NoticeDetailBean can be created on its own without an
     * enclosing instance.
     */
    public static class DataBean {

        private NoticeDetailBean notice_detail;

        public NoticeDetailBean getNotice_detail() {
            return notice_detail;
        }

        public void setNotice_detail(NoticeDetailBean notice_detail) {
            this.notice_detail = notice_detail;
        }

        public static class NoticeDetailBean {

            /**
             * The ten string fields are independent and unvalidated; the accessor order below
             * differs from the declaration order, which has no effect.
             */
            private String xq_name;
            private String xq_head;

            private String xq_telphone;
            private String xq_area;
            private String xq_address;
            private String website;
            private String xq_info;
            private String address;
            private String introduction;
            private String print_corp_log;
            /**
             * The setter keeps the caller's list reference and the getter returns that same list,
             * so changes made through either side are visible in the bean.
             */
            private List<String> xq_img;

            public String getXq_name() {
                return xq_name;
            }

            public void setXq_name(String xq_name) {
                this.xq_name = xq_name;
            }

            public String getPrint_corp_log() {
                return print_corp_log;
            }

            public void setPrint_corp_log(String print_corp_log) {
                this.print_corp_log = print_corp_log;
            }

            public String getIntroduction() {
                return introduction;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public String getXq_area() {
                return xq_area;
            }

            public void setXq_area(String xq_area) {
                this.xq_area = xq_area;
            }

            public String getXq_address() {
                return xq_address;
            }

            public void setXq_address(String xq_address) {
                this.xq_address = xq_address;
            }

            public String getXq_telphone() {
                return xq_telphone;
            }

            public void setXq_telphone(String xq_telphone) {
                this.xq_telphone = xq_telphone;
            }

            public String getXq_head() {
                return xq_head;
            }

            public void setXq_head(String xq_head) {
                this.xq_head = xq_head;
            }

            public String getWebsite() {
                return website;
            }

            public void setWebsite(String website) {
                this.website = website;
            }

            public String getXq_info() {
                return xq_info;
            }

            public void setXq_info(String xq_info) {
                this.xq_info = xq_info;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public List<String> getXq_img() {
                return xq_img;
            }

            public void setXq_img(List<String> xq_img) {
                this.xq_img = xq_img;
            }

        }
    }
}
