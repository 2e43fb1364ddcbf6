package esdserver;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings and profile-step actions: feedback (SettingsFeedbackActivity), the about-us page
 * (SettingsAboutUsActivity), a promotion's details (ActionDetailsActivity, opened from a push
 * notification) and the profile steps after registration (PerfectInformationActivity's identity,
 * e-mail and trade password fragments). The version check is HomeActions'.
 */
final class SettingsActions {

    private SettingsActions() {
    }

    static void register(StubServer s) {
        s.register("Ajax_OpinionFeedback", SettingsActions::feedback);
        s.register("AboutMe_HelpRule", SettingsActions::aboutUs);
        s.register("Ajax_ActivityDetail", SettingsActions::activityDetail);
        s.register("Ajax_RealnameAttestationAuto", SettingsActions::realname);
        s.register("Ajax_isRepeat", SettingsActions::isRepeat);
        s.register("Ajax_EmailSend", SettingsActions::emailSend);
        s.register("Ajax_EditPayPassword", SettingsActions::editPayPassword);
    }

    /** The user the request's User_ID and Guid name, or null. */
    static JSONObject user(Request r) throws JSONException {
        JSONArray users = r.state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getString("User_ID").equals(r.get("User_ID")) && u.getString("Guid").equals(r.get("Guid"))) {
                return u;
            }
        }
        return null;
    }

    /** Another user than {@code self} whose field holds the value, or null. */
    private static JSONObject holder(Request r, String field, String value, JSONObject self) throws JSONException {
        JSONArray users = r.state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u != self && !value.isEmpty() && value.equalsIgnoreCase(u.optString(field))) {
                return u;
            }
        }
        return null;
    }

    private static JSONArray list(Request r, String key) throws JSONException {
        if (!r.state.has(key)) {
            r.state.put(key, new JSONArray());
        }
        return r.state.getJSONArray(key);
    }

    /** {User_ID, Guid, Content, Delivered}: stored in "feedbacks". */
    static Object feedback(Request r) throws JSONException {
        JSONObject u = user(r);
        if (u == null) {
            return StubServer.fail("1", "请先登录");
        }
        if (r.get("Content").trim().isEmpty()) {
            return StubServer.fail("1", "说点什么吧");
        }
        list(r, "feedbacks").put(new JSONObject().put("User_ID", u.getString("User_ID"))
                .put("Content", r.get("Content")).put("Delivered", r.get("Delivered"))
                .put("CREATE_DATE", StubServer.now()));
        return StubServer.ok("", "意见反馈成功");
    }

    /** GET: the "about" page of the data as HTML (a WebView shows it). */
    static Object aboutUs(Request r) throws JSONException {
        JSONObject about = r.state.getJSONObject("about");
        String html = "<html><head><meta charset=\"utf-8\"><title>" + about.getString("Title") + "</title></head><body><h1>"
                + about.getString("Title") + "</h1><p>" + about.getString("Content") + "</p><p>客服电话："
                + about.getString("Phone") + "</p></body></html>";
        return new StubServer.Raw("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** {tid}: Data is the promotion as JSON text (the app parses it a second time). */
    static Object activityDetail(Request r) throws JSONException {
        JSONArray activities = list(r, "activities");
        for (int i = 0; i < activities.length(); i++) {
            JSONObject a = activities.getJSONObject(i);
            if (a.getString("tid").equals(r.get("tid"))) {
                return StubServer.ok(a.toString());
            }
        }
        return StubServer.fail("00011", "该活动不存在");
    }

    /** {User_ID, Guid, Realname, IDCardNumber}: the user's identity is certified. */
    static Object realname(Request r) throws JSONException {
        JSONObject u = user(r);
        String number = r.get("IDCardNumber");
        if (u == null) {
            return StubServer.fail("1", "请先登录");
        } else if (r.get("Realname").isEmpty() || !number.matches("\\d{15}|\\d{17}[\\dXx]")) {
            return StubServer.fail("1", "姓名或身份证号不正确");
        } else if ("1".equals(u.optString("Realname_Status"))) {
            return StubServer.fail("1", "您已通过实名认证");
        } else if (holder(r, "IDCardNumber", number, u) != null) {
            return StubServer.fail("1", "该身份证号已被认证");
        }
        u.put("Realname", r.get("Realname")).put("IDCardNumber", number).put("Realname_Status", "1");
        return StubServer.ok("", "实名认证成功");
    }

    /**
     * {method phone|name|email, inputstr}. Phone and name: Data "1" when a user has it, else "0".
     * E-mail (read by Code only): Code "1" when another user has it.
     */
    static Object isRepeat(Request r) throws JSONException {
        String method = r.get("method");
        String field = "phone".equals(method) ? "Phone" : "name".equals(method) ? "User_Name" : "email".equals(method) ? "Email" : null;
        if (field == null) {
            return StubServer.fail("1", "参数错误：method");
        }
        boolean taken = holder(r, field, r.get("inputstr"), user(r)) != null;
        if ("email".equals(method)) {
            return taken ? StubServer.fail("1", "该邮箱已被使用") : StubServer.ok("0", "邮箱可以使用");
        }
        return StubServer.ok(taken ? "1" : "0");
    }

    /** {User_ID, Guid, Email}: the mail is "sent" and the address taken as the user's. */
    static Object emailSend(Request r) throws JSONException {
        JSONObject u = user(r);
        String email = r.get("Email");
        if (u == null) {
            return StubServer.fail("1", "请先登录");
        } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return StubServer.fail("1", "邮箱格式不正确");
        } else if (holder(r, "Email", email, u) != null) {
            return StubServer.fail("1", "该邮箱已被使用");
        }
        u.put("Email", email).put("Email_Status", "1");
        return StubServer.ok("", "验证邮件已发送至" + email);
    }

    /**
     * {User_ID, Guid, id Add|Edit, OldTradePassword, TradePassword, ConfirmTradePassword} (MD5):
     * Add checks the login password, Edit the old trade password.
     */
    static Object editPayPassword(Request r) throws JSONException {
        JSONObject u = user(r);
        if (u == null) {
            return StubServer.fail("1", "请先登录");
        }
        boolean add = "Add".equals(r.get("id"));
        if (!r.get("OldTradePassword").equals(u.optString(add ? "Password" : "PayPassword"))) {
            return StubServer.fail("1", add ? "登录密码错误" : "原交易密码错误");
        } else if (r.get("TradePassword").isEmpty() || !r.get("TradePassword").equals(r.get("ConfirmTradePassword"))) {
            return StubServer.fail("1", "两次交易密码不一致");
        } else if (r.get("TradePassword").equals(u.getString("Password"))) {
            return StubServer.fail("1", "交易密码不能与登录密码相同");
        }
        u.put("PayPassword", r.get("TradePassword"));
        return StubServer.ok("", add ? "交易密码设置成功" : "交易密码修改成功");
    }
}
