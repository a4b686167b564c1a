// Stand-in for the account server: password login, SMS codes and setting a password.
// The SMS gateway is a sign-in stand-in: a sent code is written to System.out.
package standin;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountEndpoints {
    private static final SecureRandom random = new SecureRandom();

    static class User {
        final String id;
        String password;
        String name;
        String sex;

        User(String id) {
            this.id = id;
        }
    }

    static void register(StandInServer s) {
        // params phone, password; answers the login: token, name, sex
        s.on("account/login/password", call -> {
            Map<String, String> p = call.params();
            User user = users(s).get(phone(p));
            if (user == null || user.password == null || !user.password.equals(p.get("password"))) {
                throw new StandInServer.Failure("手机号或密码错误");
            }
            Map<String, Object> data = new HashMap<>();
            data.put("token", s.issueToken(user.id));
            data.put("name", user.name);
            data.put("sex", user.sex);
            return data;
        });
        // param phone; makes the phone's code (a new one replaces the last) and "sends" it to System.out
        s.on("account/sms/code", call -> {
            String phone = phone(call.params());
            String code = String.format("%06d", random.nextInt(1000000));
            codes(s).put(phone, code);
            System.out.println("SMS code for " + phone + ": " + code);
            return null;
        });
        // params phone, code, password; a phone without a user gets a new user
        s.on("account/password/set", call -> {
            Map<String, String> p = call.params();
            String phone = phone(p);
            String sent = codes(s).get(phone);
            if (sent == null || !sent.equals(p.get("code"))) {
                throw new StandInServer.Failure("验证码错误或已过期");
            }
            String password = p.get("password");
            if (password == null || password.isEmpty()) {
                throw new StandInServer.Failure("请输入密码");
            }
            codes(s).remove(phone);
            users(s).computeIfAbsent(phone, User::new).password = password;
            return null;
        });
    }

    /**
     * Stores a user who can log in with this phone and password.
     */
    public static void addUser(StandInServer s, String phone, String password, String name, String sex) {
        User user = users(s).computeIfAbsent(phone, User::new);
        user.password = password;
        user.name = name;
        user.sex = sex;
    }

    private static Map<String, User> users(StandInServer s) {
        return s.state("account.users", ConcurrentHashMap::new);
    }

    private static Map<String, String> codes(StandInServer s) {
        return s.state("account.codes", ConcurrentHashMap::new);
    }

    private static String phone(Map<String, String> params) throws StandInServer.Failure {
        String phone = params.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new StandInServer.Failure("请输入正确的手机号");
        }
        return phone;
    }
}
