/*
 * Holds the team list; each entry gives an id, a name, an introduction and a logo field, all
 * strings read through getters. A list the reply lacks stays null, so callers check it before
 * building their rows.
 */
package com.zenmevan.idreamstartup.entity;

import java.util.List;

/**
 * Reply with the list of teams in the park.
 */
public class TeamIntroduceBean extends HttpResult<TeamIntroduceBean.DataBean> {

    public static class DataBean {

        private List<TeamListBean> team_list;

        public List<TeamListBean> getTeam_list() {
            return team_list;
        }

        public static class TeamListBean {

            private String xqid;
            private String xq_name;
            private String introduction;
            /**
             * Kept as raw text; anything that loads it as an image must handle an empty or null
             * value.
             */
            private String print_corp_log;

            public String getXqid() {
                return xqid;
            }

            public String getXq_name() {
                return xq_name;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getPrint_corp_log() {
                return print_corp_log;
            }
        }
    }
}
