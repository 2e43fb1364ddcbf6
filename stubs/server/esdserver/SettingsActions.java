package esdserver;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings and profile-step actions: feedback (SettingsFeedbackActivity), the about-us page
 * (SettingsAboutUsActivity), a promotion's details (ActionDetailsActivity, opened from a push
 * notification). The profile steps' actions are SecurityActions', the version check HomeActions'.
 */
final class SettingsActions {

    private SettingsActions() {
    }

    static void register(StubServer s) {
        s.register("Ajax_OpinionFeedback", SettingsActions::feedback);
        s.register("AboutMe_HelpRule", SettingsActions::aboutUs);
        s.register("Ajax_ActivityDetail", SettingsActions::activityDetail);
    }

    private static JSONArray list(Request r, String key) throws JSONException {
        if (!r.state.has(key)) {
            r.state.put(key, new JSONArray());
        }
        return r.state.getJSONArray(key);
    }

    /** {User_ID, Guid, Content, Delivered}: stored in "feedbacks". */
    static Object feedback(Request r) throws JSONException {
        JSONObject u = r.user();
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
}
