/*
 * Stand-in backend (see StubServer): sign-in, the user's own profile, SMS codes, binding a phone,
 * resetting the password and feedback.
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

import java.time.LocalDateTime;
import java.util.Random;

class Account {
    private static final Random RANDOM = new Random();

    static void register(StubServer server) {
        Store store = server.store;
        server.on("user/login", req -> {
            Store.User user = store.userByPhone(req.get("phone"));
            if (user == null || !user.password.equals(req.get("psw"))) {
                return reply(1, "账号或密码错误", null);
            }
            return ok(obj("token", store.login(user), "xqid", user.xqid));
        });
        server.on("usercenter/myinfo", req -> {
            Store.User user = req.user();
            return ok(obj("userinfo", obj("u_username", user.realname, "u_position", user.position,
                    "xq_name", store.companyName(user), "u_logo", user.logo)));
        });
        server.on("sms/sms", req -> {
            String phone = req.get("phone");
            if (!phone.matches("\\d{11}")) {
                return reply(1, "手机号格式不正确", null);
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            store.smsCodes.put(phone, new Object[]{code, store.now.plusMinutes(5)});
            // No text message is sent in this stub; the code is only printed to the server
            // console, where a real SMS endpoint would deliver it to the phone.
            System.out.println("SMS code for " + phone + ": " + code);
            return reply(200, "发送成功", null);
        });
        server.on("user/bindphone", req -> {
            String phone = req.get("phone");
            if (!useCode(store, phone, req.get("verify"))) {
                return reply(1, "验证码错误", null);
            }
            Store.User user = store.userByPhone(phone);
            if (user == null) {
                user = new Store.User();
                user.id = Store.nextId(store.users, u -> u.id);
                user.phone = phone;
                user.realname = phone;
                user.position = "";
                user.logo = "";
                user.xqid = -1;
                store.users.add(user);
            }
            user.thirdKey = req.get("third_key");
            user.password = req.get("new_psw");
            return ok(obj("token", store.login(user)));
        });
        server.on("user/forgetpsw", req -> {
            Store.User user = store.userByPhone(req.get("phone"));
            if (user == null) {
                return reply(0, "该手机号未注册", null);
            }
            if (req.get("new_psw").isEmpty()) {
                return reply(0, "新密码不能为空", null);
            }
            if (!useCode(store, user.phone, req.get("verify"))) {
                return reply(0, "验证码错误", null);
            }
            user.password = req.get("new_psw");
            return reply(0, "修改成功", null);
        });
        server.on("user/feedback", req -> {
            store.feedbacks.add(new String[]{String.valueOf(req.user().id), req.get("content")});
            return ok(null);
        });
    }

    /** Whether the code is the unexpired one last sent to the phone; a right code is used up. */
    private static boolean useCode(Store store, String phone, String code) {
        Object[] sent = store.smsCodes.get(phone);
        if (sent == null || !sent[0].equals(code) || store.now.isAfter((LocalDateTime) sent[1])) {
            return false;
        }
        store.smsCodes.remove(phone);
        return true;
    }
}
