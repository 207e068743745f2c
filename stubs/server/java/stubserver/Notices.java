/*
 * Stand-in backend (see StubServer): the service tab, notices, activities and sign-up.
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class Notices {
    /** How many of the newest notices the service tab flips through. */
    private static final int LAST_NOTICES = 3;

    static void register(StubServer server) {
        Store store = server.store;
        server.on("index/showbanner", req -> {
            req.user();
            List<Map<String, Object>> notices = notices(store);
            return ok(obj("last_notice", notices.subList(0, Math.min(LAST_NOTICES, notices.size())),
                    "activity_list", activities(store, false)));
        });
        server.on("notice/noticelist", req -> {
            req.user();
            return ok(obj("notice_list", notices(store)));
        });
        server.on("notice/noticedetail", req -> {
            req.user();
            Store.Notice n = store.notices.stream().filter(x -> x.nid == req.getInt("nid", -1)).findFirst().orElse(null);
            if (n == null) {
                return reply(1, "公告不存在", null);
            }
            n.readnum++;
            return ok(obj("notice_detail", obj("n_title", n.title, "n_pubtime", Store.format(n.pubtime),
                    "n_pubuser", n.pubuser, "n_readnum", String.valueOf(n.readnum), "n_info", n.info)));
        });
        server.on("activity/activitylist", req -> {
            req.user();
            List<Map<String, Object>> list = activities(store, req.getInt("opt", 1) == 2);
            return ok(obj("have_history", activities(store, true).isEmpty() ? "0" : "1",
                    "activity_list", req.page(list, 20)));
        });
        server.on("activity/activitydetail", req -> {
            Store.User user = req.user();
            Store.Activity a = activity(store, req);
            if (a == null) {
                return reply(1, "活动不存在", null);
            }
            a.readnum++;
            return ok(obj("activity_detail", obj("h_title", a.title, "h_createtime", Store.format(a.createtime),
                    "h_pubuser", a.pubuser, "readnum", String.valueOf(a.readnum), "h_image", a.image,
                    "h_content", a.content, "count", String.valueOf(a.joined.size()),
                    "status", a.joined.contains(user.id) ? "3" : store.phase(a.start, a.end, "1", "2", "2"))));
        });
        server.on("activity/joinactivity", req -> {
            Store.User user = req.user();
            Store.Activity a = activity(store, req);
            if (a == null) {
                return reply(1, "活动不存在", null);
            }
            if (a.joined.contains(user.id)) {
                return reply(1, "您已报名", null);
            }
            a.joined.add(user.id);
            return ok(null);
        });
        server.on("activity/joindetail", req -> {
            req.user();
            Store.Activity a = activity(store, req);
            if (a == null) {
                return reply(1, "活动不存在", null);
            }
            List<Map<String, Object>> people = new ArrayList<>();
            for (int id : a.joined) {
                Store.User p = store.user(id);
                people.add(obj("p_logo", p.logo, "p_realname", p.realname, "xq_name", store.companyName(p)));
            }
            return ok(obj("people_list", obj("number", String.valueOf(people.size()), "data", people)));
        });
    }

    /** All notices, newest first, as list items. */
    private static List<Map<String, Object>> notices(Store store) {
        return store.notices.stream().sorted(Comparator.comparing((Store.Notice n) -> n.pubtime).reversed())
                .map(n -> obj("nid", String.valueOf(n.nid), "type", n.type, "n_title", n.title,
                        "n_description", n.description, "n_pubtime", Store.format(n.pubtime),
                        "n_readnum", String.valueOf(n.readnum)))
                .collect(Collectors.toList());
    }

    /** The activities that have ended (or else those that have not), newest first, as list items. */
    private static List<Map<String, Object>> activities(Store store, boolean ended) {
        return store.activities.stream().filter(a -> store.now.isBefore(a.end) != ended)
                .sorted(Comparator.comparing((Store.Activity a) -> a.createtime).reversed())
                .map(a -> Home.item(store, a))
                .collect(Collectors.toList());
    }

    private static Store.Activity activity(Store store, StubServer.Req req) {
        return store.activities.stream().filter(a -> a.hid == req.getInt("hid", -1)).findFirst().orElse(null);
    }
}
