/*
 * Stand-in backend (see StubServer): advice, team introductions, the user's team and its members.
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Teams {
    private static final int PAGE_SIZE = 10;

    static void register(StubServer server) {
        Store store = server.store;
        server.on("complaint/complaintlist", req -> {
            Store.User user = req.user();
            List<Store.Complaint> mine = new ArrayList<>();
            for (Store.Complaint complaint : store.complaints) {
                if (complaint.uid == user.id && complaint.status.equals(req.get("status"))) {
                    mine.add(complaint);
                }
            }
            mine.sort(Comparator.comparing((Store.Complaint c) -> c.createtime).reversed());
            List<Object> page = new ArrayList<>();
            for (Store.Complaint complaint : req.page(mine, PAGE_SIZE)) {
                page.add(obj("id", String.valueOf(complaint.id), "content", complaint.content,
                        "createTime", Store.format(complaint.createtime)));
            }
            return ok(obj("pagelist", page));
        });
        server.on("complaint/complaintdetail", req -> {
            Store.User user = req.user();
            for (Store.Complaint c : store.complaints) {
                if (c.uid == user.id && String.valueOf(c.id).equals(req.get("id"))) {
                    return ok(obj("data", obj("content", c.content, "createTime", Store.format(c.createtime),
                            "corpName", c.replier, "reply", c.reply, "status", c.status)));
                }
            }
            return reply(1, "建议不存在", null);
        });
        server.on("complaint/addcomplaint", req -> {
            Store.Complaint complaint = new Store.Complaint();
            complaint.uid = req.user().id;
            complaint.id = Store.nextId(store.complaints, c -> c.id);
            complaint.content = req.get("content");
            complaint.createtime = store.now;
            complaint.status = "3";
            complaint.reply = "";
            complaint.replier = "";
            store.complaints.add(complaint);
            return ok(null);
        });
        server.on("introduction/teamlist", req -> {
            req.user();
            List<Object> teams = new ArrayList<>();
            for (Store.Company c : store.companies) {
                teams.add(obj("xqid", String.valueOf(c.xqid), "xq_name", c.name, "introduction", c.introduction,
                        "print_corp_log", c.logo));
            }
            return ok(obj("team_list", teams));
        });
        server.on("introduction/teamdetail", req -> {
            req.user();
            Store.Company c = store.company(req.getInt("xqid", -1));
            if (c == null) {
                return reply(1, "团队不存在", null);
            }
            List<String> images = new ArrayList<>();
            if (c.img != null) {
                images.add(c.img);
            }
            return ok(obj("notice_detail", obj("xq_name", c.name, "introduction", c.introduction, "address", c.address,
                    "xq_telphone", c.telphone, "website", c.website, "xq_head", c.head, "print_corp_log", c.logo,
                    "xq_img", images, "xq_info", c.info)));
        });
        server.on("usercenter/myteam", req -> {
            Store.User user = req.user();
            if (store.company(user.xqid) == null) {
                return reply(1, "暂未加入企业", null);
            }
            List<Object> depts = new ArrayList<>();
            for (Store.Dept dept : store.depts) {
                if (dept.xqid == user.xqid) {
                    depts.add(obj("id", String.valueOf(dept.id), "dept_name", dept.name));
                }
            }
            List<Store.User> members = new ArrayList<>();
            for (Store.User u : store.users) {
                if (u.xqid == user.xqid && u.realname.contains(req.get("keywords"))) {
                    members.add(u);
                }
            }
            // A to Z by pinyin, names not starting with a letter ('#') last
            members.sort(Comparator.comparing((Store.User u) -> initial(u) == '#').thenComparing(u -> pinyin(u.realname)));
            Map<Character, List<Object>> groups = new LinkedHashMap<>();
            for (Store.User u : members) {
                groups.computeIfAbsent(initial(u), k -> new ArrayList<>()).add(member(u));
            }
            List<Object> userlist = new ArrayList<>();
            for (List<Object> group : groups.values()) {
                userlist.add(obj("data", group));
            }
            return ok(obj("dept", depts, "number", String.valueOf(members.size()), "userlist", userlist));
        });
        server.on("usercenter/deptuser", req -> {
            Store.User user = req.user();
            for (Store.Dept dept : store.depts) {
                if (dept.xqid == user.xqid && String.valueOf(dept.id).equals(req.get("deptid"))) {
                    List<Object> members = new ArrayList<>();
                    for (Store.User u : store.users) {
                        if (u.xqid == dept.xqid && u.dept == dept.id) {
                            members.add(member(u));
                        }
                    }
                    return ok(obj("dept_name", dept.name, "number", members.size(), "userlist", members));
                }
            }
            return reply(1, "部门不存在", null);
        });
        server.on("usercenter/memberinfo", req -> {
            req.user();
            Store.User u = store.user(req.getInt("uid", -1));
            if (u == null) {
                return reply(1, "成员不存在", null);
            }
            return ok(obj("userinfo", obj("u_realname", u.realname, "u_position", u.position, "u_phone", u.phone,
                    "u_logo", u.logo)));
        });
    }

    private static Map<String, Object> member(Store.User u) {
        return obj("uid", String.valueOf(u.id), "u_realname", u.realname, "u_position", u.position, "u_logo", u.logo);
    }

    /** Upper-case pinyin (no tones) of the name's Chinese characters, other characters upper-cased. */
    private static String pinyin(String name) {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] syllables = PinyinHelper.toHanyuPinyinStringArray(c);
            sb.append(syllables == null ? String.valueOf(c) : syllables[0].replaceAll("[^a-z]", ""));
        }
        return sb.toString().toUpperCase();
    }

    /** The letter the member is grouped under, '#' when the name's pinyin starts with no letter. */
    private static char initial(Store.User u) {
        char first = pinyin(u.realname + " ").charAt(0);
        return first >= 'A' && first <= 'Z' ? first : '#';
    }
}
