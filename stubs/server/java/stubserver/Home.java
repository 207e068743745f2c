/*
 * Stand-in backend (see StubServer): the door QR code, door-open records and the user's activities.
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Home {

    static void register(StubServer server) {
        Store store = server.store;
        server.on("opendoor/qrcode_ll", req -> {
            Store.User user = store.tokens.get(req.get("token"));
            if (user == null) {
                return obj("error", 401, "msg", "登录已失效，请重新登录");
            }
            // Only members of a company open its doors.
            String code = user.xqid > 0 ? "door:" + user.id + ":" + Store.format(store.now) + ":" + UUID.randomUUID() : "";
            return obj("error", 0, "0", obj("qrcode", code));
        });
        server.on("usercenter/mydoor_log", req -> {
            Store.User user = req.user();
            LocalDate day = LocalDate.parse(req.get("tmpdate"), DateTimeFormatter.ofPattern("yyyy-M-d"));
            List<Map<String, Object>> records = new ArrayList<>();
            store.doors.stream().filter(d -> d.uid == user.id && d.time.toLocalDate().equals(day))
                    .sorted(Comparator.comparing((Store.Door d) -> d.time).reversed())
                    .forEach(d -> records.add(obj("deviceName", d.device, "create_time", Store.format(d.time))));
            return ok(obj("myopendoor", records));
        });
        server.on("usercenter/myactivity", req -> {
            Store.User user = req.user();
            List<Map<String, Object>> items = new ArrayList<>();
            boolean history = false;
            List<Store.Activity> newest = new ArrayList<>(store.activities);
            newest.sort(Comparator.comparing((Store.Activity a) -> a.createtime).reversed());
            for (Store.Activity activity : newest) {
                if (activity.joined.contains(user.id)) {
                    boolean ended = !store.now.isBefore(activity.end);
                    history |= ended;
                    if (!ended) {
                        items.add(item(store, activity));
                    }
                }
            }
            return ok(obj("have_history", history ? "1" : "0", "myactivity", req.page(items, 20)));
        });
    }

    /** One activity as the app's activity lists read it. */
    static Map<String, Object> item(Store store, Store.Activity activity) {
        return obj("h_id", String.valueOf(activity.hid), "h_title", activity.title, "h_image", activity.image,
                "h_createtime", Store.format(activity.createtime), "type", activity.type,
                "status", store.phase(activity.start, activity.end, "未开始", "进行中", "已结束"));
    }
}
