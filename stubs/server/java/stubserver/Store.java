/*
 * State of the stand-in backend (see StubServer): seeded from data.json, kept in memory. Times in
 * data.json are relative to today, "<days from today> HH:mm" (e.g. "-2 09:30"), so the seed stays
 * current; times written later are "yyyy-MM-dd HH:mm".
 */
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.ToIntFunction;

public class Store {
    static final DateTimeFormatter YMDHM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    public List<User> users;
    public List<Company> companies;
    public List<Dept> depts;
    public List<Notice> notices;
    public List<Activity> activities;
    public List<Room> rooms;
    public List<Booking> bookings;
    public List<Door> doors;
    public List<Complaint> complaints;
    public List<Visit> visits;
    public List<String[]> feedbacks = new ArrayList<>();
    /** Session token to user. */
    public final Map<String, User> tokens = new HashMap<>();
    /** Phone to the SMS code last sent to it, with its expiry. */
    public final Map<String, Object[]> smsCodes = new HashMap<>();
    /** The server's clock; a test may move it. */
    public volatile LocalDateTime now;

    public static class User {
        public int id;
        public String phone;
        public String password;
        public String realname;
        public String position;
        public String logo;
        public int xqid;
        public int dept;
        public String thirdKey;
    }

    public static class Company {
        public int xqid;
        public String name;
        public String introduction;
        public String logo;
        public String head;
        public String telphone;
        public String address;
        public String website;
        public String info;
        public String img;
    }

    public static class Dept {
        public int id;
        public int xqid;
        public String name;
    }

    public static class Notice {
        public int nid;
        public String type;
        public String title;
        public String description;
        public LocalDateTime pubtime;
        public String pubuser;
        public String info;
        public int readnum;
    }

    public static class Activity {
        public int hid;
        /** 空间 or 团队. */
        public String type;
        public String title;
        public String image;
        public String content;
        public String pubuser;
        public LocalDateTime createtime;
        public LocalDateTime start;
        public LocalDateTime end;
        public int readnum;
        public List<Integer> joined = new ArrayList<>();
    }

    public static class Room {
        public int mid;
        public String name;
    }

    public static class Booking {
        public int id;
        public int mid;
        public int uid;
        public LocalDateTime start;
        public LocalDateTime end;
    }

    public static class Door {
        public int uid;
        public String device;
        public LocalDateTime time;
    }

    public static class Complaint {
        public int id;
        public int uid;
        public String content;
        public LocalDateTime createtime;
        /** "3" pending, "1" adopted, "2" not adopted. */
        public String status;
        public String reply;
        public String replier;
    }

    public static class Visit {
        public int id;
        public int uid;
        public String guestName;
        public String guestMobile;
        public LocalDateTime start;
        public boolean used;
    }

    /** Drops all changes and sessions: the state of data.json, as of now. */
    public synchronized void reset() {
        now = LocalDateTime.now().withSecond(0).withNano(0);
        LocalDate today = now.toLocalDate();
        TypeAdapter<LocalDateTime> times = new TypeAdapter<LocalDateTime>() {
            @Override
            public void write(JsonWriter out, LocalDateTime value) throws IOException {
                out.value(value == null ? null : value.format(YMDHM));
            }

            @Override
            public LocalDateTime read(JsonReader in) throws IOException {
                String[] parts = in.nextString().trim().split(" ");
                return today.plusDays(Integer.parseInt(parts[0])).atTime(LocalTime.parse(parts[1]));
            }
        };
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(StubServer.DIR, "data.json").toPath()), StandardCharsets.UTF_8)) {
            Store seed = new GsonBuilder().registerTypeAdapter(LocalDateTime.class, times).create().fromJson(reader, Store.class);
            users = seed.users;
            companies = seed.companies;
            depts = seed.depts;
            notices = seed.notices;
            activities = seed.activities;
            rooms = seed.rooms;
            bookings = seed.bookings;
            doors = seed.doors;
            complaints = seed.complaints;
            visits = seed.visits;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        feedbacks.clear();
        tokens.clear();
        smsCodes.clear();
    }

    /** Starts a session for the user and returns its token. */
    public String login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    public User userByPhone(String phone) {
        for (User user : users) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    public User user(int id) {
        for (User user : users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    public Company company(int xqid) {
        for (Company company : companies) {
            if (company.xqid == xqid) {
                return company;
            }
        }
        return null;
    }

    /** The name of the user's company, or "" without one. */
    public String companyName(User user) {
        Company company = company(user.xqid);
        return company == null ? "" : company.name;
    }

    /** One of the labels for before, during and after the span, against the server's clock. */
    String phase(LocalDateTime start, LocalDateTime end, String before, String during, String after) {
        return now.isBefore(start) ? before : now.isBefore(end) ? during : after;
    }

    /** One more than the highest id in the list (1 for none). */
    static <T> int nextId(List<T> list, ToIntFunction<T> id) {
        return list.stream().mapToInt(id).max().orElse(0) + 1;
    }

    static String format(LocalDateTime time) {
        return time.format(YMDHM);
    }
}
