/*
 * Stand-in backend (see StubServer): meeting rooms and bookings.
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalQuery;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Meetings {
    /** Dates come padded ("2026-01-05") or not ("2026-1-5"); times are "HH:mm". */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("yyyy-M-d HH:mm");
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    static void register(StubServer server) {
        Store store = server.store;
        server.on("meeting/meetinglist", req -> {
            req.user();
            LocalDate day = parse(req.get("meetingdate"), DAY, LocalDate::from);
            if (day == null) {
                return reply(1, "日期有误", null);
            }
            List<Object> rooms = new ArrayList<>();
            for (Store.Room room : store.rooms) {
                rooms.add(roomDay(store, room, day));
            }
            return ok(obj("notice_list", rooms));
        });
        server.on("meeting/meetinginfo", req -> {
            Store.User user = req.user();
            LocalDate day = parse(req.get("meetingdate"), DAY, LocalDate::from);
            // The edit path sends a booking id as mid
            Store.Booking own = own(store, user, req.get("mid"));
            Store.Room room = room(store, own != null ? String.valueOf(own.mid) : req.get("mid"));
            if (day == null || room == null) {
                return reply(1, "会议室不存在", null);
            }
            return ok(obj("xq_name", store.companyName(user), "xqid", String.valueOf(user.xqid),
                    "notice_info", roomDay(store, room, day)));
        });
        server.on("meeting/checkdate", req -> {
            Store.User user = req.user();
            LocalDateTime time = parse(req.get("meetingdate") + " " + req.get("starttime"), DAY_TIME, LocalDateTime::from);
            Store.Room room = room(store, req.get("mid"));
            if (time == null || room == null) {
                return reply(1, "会议室或时间有误", null);
            }
            if (time.isBefore(store.now)) {
                return reply(1, "该时间已过去", null);
            }
            for (Store.Booking booking : others(store, user, room, req.get("id"))) {
                if (!time.isBefore(booking.start) && time.isBefore(booking.end)) {
                    return reply(1, "该时间段已被预约", null);
                }
            }
            return reply(0, "时间可用", null);
        });
        server.on("meeting/bookroom", req -> {
            Store.User user = req.user();
            LocalDateTime start = parse(req.get("starttime"), DAY_TIME, LocalDateTime::from);
            LocalDateTime end = parse(req.get("endtime"), DAY_TIME, LocalDateTime::from);
            Store.Room room = room(store, req.get("mid"));
            if (start == null || end == null || room == null) {
                return reply(1, "会议室或时间有误", null);
            }
            if (!end.isAfter(start)) {
                return reply(1, "结束时间须晚于开始时间", null);
            }
            for (Store.Booking booking : others(store, user, room, req.get("id"))) {
                if (start.isBefore(booking.end) && booking.start.isBefore(end)) {
                    return reply(1, "该时间段已被预约", null);
                }
            }
            // id is one of the user's bookings when editing, else the room's mid
            Store.Booking booking = own(store, user, req.get("id"));
            if (booking == null) {
                booking = new Store.Booking();
                booking.id = Store.nextId(store.bookings, b -> b.id);
                booking.uid = user.id;
                store.bookings.add(booking);
            }
            booking.mid = room.mid;
            booking.start = start;
            booking.end = end;
            return reply(0, "预约成功", null);
        });
        server.on("meeting/cancel", req -> {
            Store.Booking booking = own(store, req.user(), req.get("id"));
            if (booking == null) {
                return reply(1, "预约不存在", null);
            }
            store.bookings.remove(booking);
            return reply(0, "取消成功", null);
        });
        server.on("usercenter/mybookroom", req -> {
            Store.User user = req.user();
            // opt 1: not yet ended, soonest first; opt 2: ended, latest first
            boolean ended = req.getInt("opt", 1) == 2;
            boolean history = false;
            List<Store.Booking> mine = new ArrayList<>();
            for (Store.Booking booking : store.bookings) {
                boolean over = !store.now.isBefore(booking.end);
                history |= booking.uid == user.id && over;
                if (booking.uid == user.id && over == ended) {
                    mine.add(booking);
                }
            }
            Comparator<Store.Booking> byStart = Comparator.comparing(b -> b.start);
            mine.sort(ended ? byStart.reversed() : byStart);
            List<Object> items = new ArrayList<>();
            for (Store.Booking booking : req.page(mine, 10)) {
                items.add(obj("id", String.valueOf(booking.id), "room_name", room(store, String.valueOf(booking.mid)).name,
                        "use_status", store.phase(booking.start, booking.end, "待使用", "使用中", "已结束"),
                        "room_time", Store.format(booking.start) + "~" + booking.end.format(HM)));
            }
            return ok(obj("have_history", history ? "1" : "0", "meetingdata", items));
        });
    }

    /** The room with its bookings on the day, by start time. */
    private static Map<String, Object> roomDay(Store store, Store.Room room, LocalDate day) {
        List<Store.Booking> bookings = new ArrayList<>();
        for (Store.Booking booking : store.bookings) {
            if (booking.mid == room.mid && booking.start.toLocalDate().equals(day)) {
                bookings.add(booking);
            }
        }
        bookings.sort(Comparator.comparing(b -> b.start));
        List<Object> info = new ArrayList<>();
        for (Store.Booking booking : bookings) {
            info.add(obj("starttime", booking.start.format(HM), "endtime", booking.end.format(HM),
                    "xq_name", store.companyName(store.user(booking.uid))));
        }
        return obj("mid", String.valueOf(room.mid), "name", room.name, "number", info.size(), "meeting_info", info);
    }

    private static Store.Room room(Store store, String mid) {
        for (Store.Room room : store.rooms) {
            if (String.valueOf(room.mid).equals(mid.trim())) {
                return room;
            }
        }
        return null;
    }

    /** The user's booking with that id, or null. */
    private static Store.Booking own(Store store, Store.User user, String id) {
        for (Store.Booking booking : store.bookings) {
            if (booking.uid == user.id && String.valueOf(booking.id).equals(id.trim())) {
                return booking;
            }
        }
        return null;
    }

    /** The room's bookings but the user's booking with that id (the one being edited). */
    private static List<Store.Booking> others(Store store, Store.User user, Store.Room room, String id) {
        Store.Booking edited = own(store, user, id);
        List<Store.Booking> others = new ArrayList<>();
        for (Store.Booking booking : store.bookings) {
            if (booking.mid == room.mid && booking != edited) {
                others.add(booking);
            }
        }
        return others;
    }

    private static <T> T parse(String text, DateTimeFormatter format, TemporalQuery<T> query) {
        try {
            return format.parse(text.trim(), query);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
