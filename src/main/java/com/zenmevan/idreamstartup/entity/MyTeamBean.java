/*
 * Holds the user's team: a head count, the departments and the member groups, all read through
 * getters. The member type here adds an ordering to the member fields it inherits, so a list of
 * members can be sorted with Collections.sort. The order converts each real name to pinyin through
 * PinyinUtils. Names that start with a Latin letter come first in A-to-Z order; all the others
 * follow.
 */
package com.zenmevan.idreamstartup.entity;

import com.zenmevan.idreamstartup.utils.PinyinUtils;

import java.util.List;

/**
 * Reply with the user's team: departments, head count and members grouped by name initial.
 */
public class MyTeamBean extends HttpResult<MyTeamBean.DataBeanX> {

    public static class DataBeanX {

        /**
         * The head count is a String here, unlike the int number in the meeting reply, so it must
         * be parsed before doing any arithmetic.
         */
        private String number;
        private List<DeptBean> dept;
        private List<UserlistBean> userlist;

        public String getNumber() {
            return number;
        }

        public List<DeptBean> getDept() {
            return dept;
        }

        public List<UserlistBean> getUserlist() {
            return userlist;
        }

        public static class DeptBean {

            private String id;
            private String dept_name;

            public String getId() {
                return id;
            }

            public String getDept_name() {
                return dept_name;
            }
        }

        public static class UserlistBean {

            /**
             * One group of members; each element carries the inherited member fields.
             */
            private List<DataBean> data;

            public List<DataBean> getData() {
                return data;
            }

            /**
             * Ordered by the pinyin of u_realname; pinyin not starting with A-Z sorts last.
             */
            public static class DataBean extends DeptMemberBean.DataBean.UserlistBean implements Comparable<DataBean> {
                @Override
                public int compareTo(DataBean other) {
                    // Pinyin is computed again on every comparison, so sorting n members converts
                    // names about n log n times. A null name becomes "" and sorts last.
                    String mine = PinyinUtils.getPinYin(getU_realname());
                    String theirs = PinyinUtils.getPinYin(other.getU_realname());
                    boolean mineLetter = startsWithLetter(mine);
                    // Letter-first comes before text order: "Wang" (WANG) sorts before "1team",
                    // even though '1' < 'W' in plain string order.
                    if (mineLetter != startsWithLetter(theirs)) {
                        return mineLetter ? -1 : 1;
                    }
                    // Both names are in the same group, so plain text order decides: LI comes
                    // before WANG.
                    return mine.compareTo(theirs);
                }

                private static boolean startsWithLetter(String pinyin) {
                    // PinyinUtils upper-cases Latin letters, so "alex" gives 'A' and counts as a
                    // letter; an empty string does not.
                    return !pinyin.isEmpty() && pinyin.charAt(0) >= 'A' && pinyin.charAt(0) <= 'Z';
                }
            }
        }
    }
}
