/*
 * Gson shape of a sign-up list reply: HttpResult's data holds people_list, which holds the count
 * and the people.
 */
package com.zenmevan.idreamstartup.entity;

import java.util.List;

/**
 * Reply with the people signed up for an activity: their count and their list.
 */
public class BaoMingDetailBean extends HttpResult<BaoMingDetailBean.DataBeanX> {

    public static class DataBeanX {

        private PeopleListBean people_list;

        public PeopleListBean getPeople_list() {
            return people_list;
        }

        public static class PeopleListBean {

            /**
             * The count comes from the server as a string and is not derived from the size of
             * data.
             */
            private String number;
            private List<DataBean> data;

            public String getNumber() {
                return number;
            }

            public List<DataBean> getData() {
                return data;
            }

            public static class DataBean {

                /**
                 * Each person is a logo, a real name and an xq_name, all kept as the raw strings
                 * of the reply.
                 */
                private String p_logo;
                private String p_realname;
                private String xq_name;

                public String getP_logo() {
                    return p_logo;
                }

                public String getP_realname() {
                    return p_realname;
                }

                public String getXq_name() {
                    return xq_name;
                }
            }
        }
    }
}
