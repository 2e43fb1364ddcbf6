package esdserver;

import java.security.SecureRandom;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in, registration and password retrieval: login (LoginActivity), the name/phone/e-mail
 * checks, SMS codes and their check (RegisterActivity, RetrievePasswordPhoneActivity, the trade
 * password retrieval), the referrer check and registration (FillRegisterInfoActivity), the
 * retrieval by phone or security questions and the new password (RetrievePassword*, SetPassword).
 *
 * <p>An SMS code can't reach anyone here: Ajax_CheckPhone keeps the code it issued in the state,
 * {@code smsCodes[<phone>]}, where tests read it. Security questions and verified e-mails are the
 * security center's ({@code security[User_ID]}: SecureQuestion1..3, SecureAnswer1..3, Email with
 * Email_Status "1").
 */
final class AuthActions {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AuthActions() {
    }

    static void register(StubServer s) {
        s.register("Ajax_UserLogin", AuthActions::login);
        s.register("Ajax_isRepeat", AuthActions::isRepeat);
        s.register("Ajax_CheckPhone", AuthActions::checkPhone);
        s.register("Ajax_PhoneAttestationEdit", AuthActions::phoneAttestation);
        s.register("Ajax_checkUserInfo", AuthActions::checkUserInfo);
        s.register("Ajax_UserRegister", AuthActions::userRegister);
        s.register("Ajax_PasswordFound", AuthActions::passwordFound);
        s.register("Ajax_RePasswordSecure", AuthActions::rePasswordSecure);
        s.register("Ajax_SetPassword", AuthActions::setPassword);
    }

    /** The user whose field equals value (case-insensitive for e-mail), or null. */
    static JSONObject user(JSONObject state, String field, String value) throws JSONException {
        JSONArray users = state.getJSONArray("users");
        for (int i = 0; !value.isEmpty() && i < users.length(); i++) {
            if (users.getJSONObject(i).optString(field).equalsIgnoreCase(value)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** The user named, or with that phone or verified e-mail (the login and retrieval keyword). */
    static JSONObject byKeyword(JSONObject state, String keyword) throws JSONException {
        for (String field : new String[] {"User_Name", "Phone"}) {
            JSONObject user = user(state, field, keyword);
            if (user != null) {
                return user;
            }
        }
        JSONObject all = state.optJSONObject("security");
        for (java.util.Iterator<String> it = all == null ? null : all.keys(); it != null && it.hasNext();) {
            String userId = it.next();
            JSONObject sec = all.getJSONObject(userId);
            if ("1".equals(sec.optString("Email_Status")) && sec.optString("Email").equalsIgnoreCase(keyword)) {
                return user(state, "User_ID", userId);
            }
        }
        return null;
    }

    /** {KeyWord (name, phone or e-mail), Password md5} → Data{User_ID, User_Name, Guid, User_Image}. */
    static Object login(Request r) throws JSONException {
        JSONObject user = byKeyword(r.state, r.get("KeyWord"));
        if (user == null || !user.getString("Password").equalsIgnoreCase(r.get("Password"))) {
            return StubServer.fail("1", "用户名或密码错误");
        }
        JSONObject data = new JSONObject();
        data.put("User_ID", user.getString("User_ID"));
        data.put("User_Name", user.getString("User_Name"));
        data.put("Guid", user.getString("Guid"));
        String image = user.optString("User_Image");
        data.put("User_Image", image.isEmpty() ? "" : r.server.absoluteUrl(image));
        return StubServer.ok(data, "登录成功");
    }

    /**
     * {method: phone|name|email, inputstr} → Data "1" taken / "0" free (the phone callers test it;
     * the e-mail caller reads only the Code, so a taken e-mail is a non-zero Code).
     */
    static Object isRepeat(Request r) throws JSONException {
        String method = r.get("method");
        String field = "phone".equals(method) ? "Phone" : "name".equals(method) ? "User_Name"
                : "email".equals(method) ? "Email" : null;
        if (field == null) {
            return StubServer.fail("1", "参数错误：method");
        }
        boolean taken = user(r.state, field, r.get("inputstr")) != null;
        if ("email".equals(method)) {
            return taken || SecurityActions.emailOwner(r, r.get("inputstr")) != null
                    ? StubServer.fail("1", "该邮箱已被使用") : StubServer.ok("0", "该邮箱可以使用");
        }
        String what = "phone".equals(method) ? "手机号" : "用户名";
        return StubServer.ok(taken ? "1" : "0", taken ? "该" + what + "已注册" : "该" + what + "未注册");
    }

    /** {id: registerphone|loginpwd|transpwd|…, phone[, User_ID, Guid]}: issues a 6-digit code. */
    static Object checkPhone(Request r) throws JSONException {
        String id = r.get("id");
        String phone = r.get("phone");
        if (id.isEmpty() || !phone.matches("1\\d{10}")) {
            return StubServer.fail("1", "请输入正确的手机号");
        }
        JSONObject owner = user(r.state, "Phone", phone);
        if ("registerphone".equals(id) && owner != null) {
            return StubServer.fail("1", "手机号已存在");
        }
        if ("loginpwd".equals(id) && owner == null) {
            return StubServer.fail("1", "该手机号未注册");
        }
        if ("newphone".equals(id) && owner != null) {
            return StubServer.fail("1", "手机号已存在");
        }
        if (!r.get("User_ID").isEmpty() && r.user() == null) {
            return StubServer.fail("2", "登录已失效，请重新登录");
        }
        if (!r.get("User_ID").isEmpty() && !"newphone".equals(id) && !phone.equals(r.user().optString("Phone"))) {
            return StubServer.fail("1", "手机号与账户不符");
        }
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        codes(r.state).put(phone, code);
        return StubServer.ok("", "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7));
    }

    /**
     * {id, phone, Setyzm[, User_ID, Guid]}: checks the code; for loginpwd Data{User_ID, Guid}. The
     * security center's and the other logged-in checks go to SecurityActions.
     */
    static Object phoneAttestation(Request r) throws JSONException {
        if (!"registerphone".equals(r.get("id")) && !"loginpwd".equals(r.get("id"))) {
            return SecurityActions.phoneAttestation(r);
        }
        String key = r.get("phone");
        JSONObject codes = codes(r.state);
        if (!r.get("User_ID").isEmpty() && r.user() == null) {
            return StubServer.fail("2", "登录已失效，请重新登录");
        }
        if (r.get("Setyzm").isEmpty() || !r.get("Setyzm").equals(codes.optString(key))) {
            return StubServer.fail("1", "验证码错误");
        }
        codes.remove(key);
        Object data = "";
        if ("loginpwd".equals(r.get("id"))) {
            JSONObject user = user(r.state, "Phone", r.get("phone"));
            data = new JSONObject().put("User_ID", user.getString("User_ID")).put("Guid", user.getString("Guid"));
        } else if ("registerphone".equals(r.get("id"))) {
            codes.put("verified:" + r.get("phone"), "1");
        }
        return StubServer.ok(data, "验证成功");
    }

    /** {invitename}: Code 0 when such a user exists. */
    static Object checkUserInfo(Request r) throws JSONException {
        return byKeyword(r.state, r.get("invitename")) == null
                ? StubServer.fail("1", "推荐人不存在") : StubServer.ok("", "推荐人存在");
    }

    /** {User_Name, Password md5, Phone (checked by SMS), Invitename}: adds the user → Data{Guid, User_ID}. */
    static Object userRegister(Request r) throws JSONException {
        String name = r.get("User_Name");
        String phone = r.get("Phone");
        if (name.isEmpty() || r.get("Password").isEmpty()) {
            return StubServer.fail("1", "用户名和密码不能为空");
        }
        if (user(r.state, "User_Name", name) != null) {
            return StubServer.fail("1", "用户名已存在");
        }
        if (user(r.state, "Phone", phone) != null || codes(r.state).remove("verified:" + phone) == null) {
            return StubServer.fail("1", "手机号未验证");
        }
        if (!r.get("Invitename").isEmpty() && byKeyword(r.state, r.get("Invitename")) == null) {
            return StubServer.fail("1", "推荐人不存在");
        }
        JSONArray users = r.state.getJSONArray("users");
        int last = 0;
        for (int i = 0; i < users.length(); i++) {
            last = Math.max(last, (int) StubServer.num(users.getJSONObject(i).opt("User_ID")));
        }
        StringBuilder guid = new StringBuilder();
        while (guid.length() < 32) {
            guid.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        JSONObject user = new JSONObject();
        user.put("User_ID", String.valueOf(last + 1));
        user.put("Guid", guid.toString());
        user.put("User_Name", name);
        user.put("Password", r.get("Password").toLowerCase(Locale.ROOT));
        user.put("PayPassword", "");
        user.put("Phone", phone);
        user.put("Invitename", r.get("Invitename"));
        user.put("Use_Money", "0.00");
        user.put("CREATE_DATE", StubServer.now());
        users.put(user);
        return StubServer.ok(new JSONObject().put("Guid", user.get("Guid")).put("User_ID", user.get("User_ID")), "注册成功");
    }

    /**
     * {PasswordFoundType: phone|encrypted, keyword} → Data{htData{"User.User_ID", "User.Phone",
     * "User.SecureQuestion1..3" (encrypted only)}}.
     */
    static Object passwordFound(Request r) throws JSONException {
        JSONObject user = byKeyword(r.state, r.get("keyword"));
        if (user == null) {
            return StubServer.fail("1", "用户不存在");
        }
        JSONObject ht = new JSONObject();
        ht.put("User.User_ID", user.getString("User_ID"));
        ht.put("User.Phone", user.optString("Phone"));
        if ("phone".equals(r.get("PasswordFoundType"))) {
            if (user.optString("Phone").isEmpty()) {
                return StubServer.fail("1", "该用户未绑定手机");
            }
        } else {
            JSONObject secure = questions(r.state, user.getString("User_ID"));
            if (secure == null) {
                return StubServer.fail("1", "该用户未设置密保问题");
            }
            for (int i = 1; i <= 3; i++) {
                ht.put("User.SecureQuestion" + i, secure.getString("SecureQuestion" + i));
            }
        }
        return StubServer.ok(new JSONObject().put("htData", ht));
    }

    /** {User_ID, Answer1..3} → Data{User_ID, Guid} when all three answers match. */
    static Object rePasswordSecure(Request r) throws JSONException {
        JSONObject user = user(r.state, "User_ID", r.get("User_ID"));
        JSONObject secure = user == null ? null : questions(r.state, user.getString("User_ID"));
        for (int i = 1; secure != null && i <= 3; i++) {
            if (!secure.getString("SecureAnswer" + i).equals(r.get("Answer" + i).trim())) {
                secure = null;
            }
        }
        if (secure == null) {
            return StubServer.fail("1", "密保答案错误");
        }
        return StubServer.ok(new JSONObject().put("User_ID", user.getString("User_ID")).put("Guid", user.getString("Guid")));
    }

    /** {User_ID, Guid, Password md5, ConfirmPassword md5}: sets the login password. */
    static Object setPassword(Request r) throws JSONException {
        JSONObject user = r.user();
        if (user == null) {
            return StubServer.fail("2", "用户信息已失效，请重新找回密码");
        }
        if (r.get("Password").isEmpty() || !r.get("Password").equals(r.get("ConfirmPassword"))) {
            return StubServer.fail("1", "两次密码不一致");
        }
        user.put("Password", r.get("Password").toLowerCase(Locale.ROOT));
        return StubServer.ok("", "设置成功");
    }

    private static JSONObject codes(JSONObject state) throws JSONException {
        if (!state.has("smsCodes")) {
            state.put("smsCodes", new JSONObject());
        }
        return state.getJSONObject("smsCodes");
    }

    /** The security center's record of the user when it holds security questions, else null. */
    private static JSONObject questions(JSONObject state, String userId) {
        JSONObject all = state.optJSONObject("security");
        JSONObject sec = all == null ? null : all.optJSONObject(userId);
        return sec == null || sec.optString("SecureQuestion1").isEmpty() ? null : sec;
    }
}
