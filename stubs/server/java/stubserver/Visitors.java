/*
 * Stand-in backend (see StubServer): visitors and invite cards.
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Visitors {
    private static final int PAGE_SIZE = 10;
    private static final String[] LABELS = {"有效", "已使用", "已过期"};

    static void register(StubServer server) {
        Store store = server.store;
        server.on("visitor/addvistor", req -> {
            Store.User user = req.user();
            Store.Visit visit = new Store.Visit();
            visit.guestName = req.get("guest_name").trim();
            visit.guestMobile = req.get("guest_mobile").trim();
            try {
                visit.start = LocalDateTime.parse(req.get("start_time").trim(), Store.YMDHM);
            } catch (DateTimeParseException e) {
                return reply(1, "到访时间有误", null);
            }
            if (visit.guestName.isEmpty() || visit.guestMobile.isEmpty()) {
                return reply(1, "请输入访客姓名和访客手机号", null);
            }
            visit.uid = user.id;
            visit.id = Store.nextId(store.visits, v -> v.id);
            store.visits.add(visit);
            return ok(obj("visit_info", obj("guest_id", visit.id)));
        });
        server.on("visitor/vistordetails", req -> {
            Store.Visit visit = null;
            for (Store.Visit v : store.visits) {
                if (String.valueOf(v.id).equals(req.get("fid").trim())) {
                    visit = v;
                }
            }
            if (visit == null) {
                return reply(1, "访客记录不存在", null);
            }
            return ok(obj("use_qrcode", Collections.singletonList(obj("value", LABELS[status(store, visit) - 1])),
                    "visit_info", obj("start_time", Store.format(visit.start),
                            "end_time", Store.format(visit.start.plusMinutes(30)),
                            "qrcode_url", "https://officeapi.example/visitor/pass?fid=" + visit.id + "&mobile=" + visit.guestMobile,
                            "share_url", "https://officeapi.example/visitor/card?fid=" + visit.id),
                    "pagelist", Arrays.asList(obj("value", visit.guestName), obj("value", visit.guestMobile))));
        });
        server.on("visitor/visitorlist", req -> {
            Store.User user = req.user();
            int status = req.getInt("status", 1);
            List<Store.Visit> visits = new ArrayList<>();
            for (Store.Visit v : store.visits) {
                if (v.uid == user.id && status(store, v) == status) {
                    visits.add(v);
                }
            }
            visits.sort(Comparator.comparing((Store.Visit v) -> v.start).reversed());
            List<Map<String, Object>> page = new ArrayList<>();
            for (Store.Visit v : req.page(visits, PAGE_SIZE)) {
                page.add(obj("id", String.valueOf(v.id), "guest_name", v.guestName, "start_time", Store.format(v.start)));
            }
            return ok(obj("visit_list", page));
        });
    }

    /** 1 valid (not used, not yet ended), 2 used, 3 expired: a visit ends half an hour after its start. */
    private static int status(Store store, Store.Visit visit) {
        return visit.used ? 2 : store.now.isBefore(visit.start.plusMinutes(30)) ? 1 : 3;
    }
}
