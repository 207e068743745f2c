/*
 * Stand-in backend (see StubServer): sign-in and the user's own profile.
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

class Account {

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
    }
}
