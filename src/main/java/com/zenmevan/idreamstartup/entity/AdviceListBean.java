/*
 * Gson shape of a complaint page: HttpResult wraps a data object whose pagelist holds the records.
 */
package com.zenmevan.idreamstartup.entity;

import java.util.List;

/**
 * Reply with one page of complaint records of a given status.
 */
public class AdviceListBean extends HttpResult<AdviceListBean.DataBean> {

    public static class DataBean {

        /**
         * Gson leaves this null when the reply has no pagelist key, so callers see null rather
         * than an empty list.
         */
        private List<PagelistBean> pagelist;

        public List<PagelistBean> getPagelist() {
            return pagelist;
        }

        public static class PagelistBean {

            private String id;
            private String content;
            private String createTime;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
