// Stand-in for the account server: password login, SMS codes and setting a password.
// The SMS gateway is a sign-in stand-in: a sent code is written to System.out.
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountEndpoints {
    static final long CODE_VALID_MS = 5 * 60 * 1000;

    private static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    static class User {
        final String id;
        String passwordHash;
        String name;
        String sex;

        User(String id) {
            this.id = id;
        }
    }

    public static void register(StandInServer s) {
        s.on("account/login/password", call -> {
            Map<String, String> p = call.params();
            User user = users.get(phone(p));
            if (user == null || user.passwordHash == null
                    || !user.passwordHash.equals(hash(p.get("password")))) {
                throw new StandInServer.Failure("手机号或密码错误");
            }
            Map<String, Object> data = new HashMap<>();
            data.put("token", s.issueToken(user.id));
            data.put("name", user.name);
            data.put("sex", user.sex);
            return data;
        });
        s.on("account/sms/code", call -> {
            String phone = phone(call.params());
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_VALID_MS)});
            System.out.println("SMS code for " + phone + ": " + code);
            return null;
        });
        s.on("account/password/set", call -> {
            Map<String, String> p = call.params();
            String phone = phone(p);
            String[] sent = codes.get(phone);
            if (sent == null || !sent[0].equals(p.get("code"))
                    || System.currentTimeMillis() > Long.parseLong(sent[1])) {
                throw new StandInServer.Failure("验证码错误或已过期");
            }
            String password = p.get("password");
            if (password == null || password.isEmpty()) {
                throw new StandInServer.Failure("请输入密码");
            }
            codes.remove(phone);
            users.computeIfAbsent(phone, User::new).passwordHash = hash(password);
            return null;
        });
    }

    /** Stores a user who can log in with this phone and password. */
    public static void addUser(String phone, String password, String name, String sex) {
        User user = users.computeIfAbsent(phone, User::new);
        user.passwordHash = hash(password);
        user.name = name;
        user.sex = sex;
    }

    private static String phone(Map<String, String> params) throws StandInServer.Failure {
        String phone = params.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new StandInServer.Failure("请输入正确的手机号");
        }
        return phone;
    }

    private static String hash(String password) {
        if (password == null) {
            return "";
        }
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
