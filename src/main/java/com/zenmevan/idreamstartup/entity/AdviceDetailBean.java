/*
 * Gson shape of a complaint detail reply; HttpResult holds code and message, and the complaint
 * sits one level deeper under data.data.
 */
package com.zenmevan.idreamstartup.entity;

/**
 * Reply with one complaint, its reply and status ("1" adopted, "2" rejected, "3" pending).
 */
public class AdviceDetailBean extends HttpResult<AdviceDetailBean.DataBeanX> {

    public static class DataBeanX {

        /**
         * So the complaint is reached as getData().getData().
         */
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {

            private String content;
            private String createTime;
            private String corpName;
            private String reply;
            /**
             * Status is a string, so it is compared with "1", "2" or "3" as text, not as numbers.
             */
            private String status;

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getCorpName() {
                return corpName;
            }

            public String getReply() {
                return reply;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
