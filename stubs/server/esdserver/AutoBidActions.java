package esdserver;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auto-bid actions: the master switch (AutoBidActivity, AutoBidDetailsAdd/AlterFragment) and the
 * bid rules (AutoBidRulesAdd/Alter/ViewFragment), kept per user in "autoTenders" and
 * "autoTenderRules", with the option lists, the rule limit and the help text in
 * "autoTenderOptions". Also the rules page (AutoBidRulesDescribeActivity), and the user's funds
 * and security state that MyEAccountActivity loads before opening auto-bid, where no other area
 * serves them.
 */
final class AutoBidActions {

    private AutoBidActions() {
    }

    static void register(StubServer s) {
        s.register("Ajax_GetAutoTenderUserRule", AutoBidActions::getRules);
        s.register("Ajax_SetAutoTenderMasterSwitch", AutoBidActions::setMaster);
        s.register("Ajax_MakeOneUserRuleBefore", AutoBidActions::ruleOptions);
        s.register("Ajax_GetOneUserRule", AutoBidActions::getRule);
        s.register("Ajax_SetAutoTenderUserRule", AutoBidActions::setRule);
        s.register("AutoTender_HelpRule", AutoBidActions::helpPage);
        // The account and security areas own these; they replace these when registered later.
        if (!s.has("Ajax_GetUserFunds")) {
            s.register("Ajax_GetUserFunds", AutoBidActions::userFunds);
        }
    }

    private static JSONObject options(Request r) throws JSONException {
        return r.state.getJSONObject("autoTenderOptions");
    }

    /** The records of that list (a top-level key) owned by the user, in their order. */
    private static JSONArray owned(Request r, String key, JSONObject user) throws JSONException {
        JSONArray all = r.state.getJSONArray(key);
        JSONArray mine = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("User_ID").equals(user.getString("User_ID"))) {
                mine.put(all.getJSONObject(i));
            }
        }
        return mine;
    }

    private static JSONObject master(Request r, JSONObject user) throws JSONException {
        JSONArray mine = owned(r, "autoTenders", user);
        return mine.length() == 0 ? null : mine.getJSONObject(0);
    }

    /** A master row as the user has before setting one up: switched off, no limits. */
    private static JSONObject newMaster(JSONObject user) throws JSONException {
        return new JSONObject().put("User_ID", user.getString("User_ID")).put("Status", "0")
                .put("DayTender_Money", "").put("Hold_Money", "").put("Start_Time", "").put("Stop_Time", "")
                .put("FLAG", "0");
    }

    private static String nextFlag(JSONObject record) {
        return String.valueOf((int) StubServer.num(record.optString("FLAG")) + 1);
    }

    /** The AutoTender.* row the callers read. */
    private static JSONObject masterRow(JSONObject m) throws JSONException {
        JSONObject row = new JSONObject();
        for (String key : new String[] {"Status", "DayTender_Money", "Hold_Money", "Start_Time", "Stop_Time", "FLAG"}) {
            row.put("AutoTender." + key, m.getString(key));
        }
        return row;
    }

    private static JSONObject ruleRow(JSONObject rule) throws JSONException {
        return new JSONObject().put("AutoTenderUserRule.ID", rule.getString("ID"))
                .put("AutoTenderUserRule.Status", rule.getString("Status"))
                .put("AutoTenderUserRule.FLAG", rule.getString("FLAG"));
    }

    /** The user's place among the switched-on masters (queue order), "0" when switched off. */
    private static String rank(Request r, JSONObject m) throws JSONException {
        if (m == null || !m.getString("Status").equals("1")) {
            return "0";
        }
        JSONArray all = r.state.getJSONArray("autoTenders");
        int place = 0;
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("Status").equals("1")) {
                place++;
            }
            if (all.getJSONObject(i) == m) {
                break;
            }
        }
        return String.valueOf(place);
    }

    /**
     * Request {User_ID, Guid}. Reply: top-level HelpRule (read before Code), Data{list:[the
     * master row, none while the user has not set one up], AutoTenderUserRuleSet (int),
     * AutotenderUserRuleRank, ulist:{list:[rule rows]}}.
     */
    static Object getRules(Request r) throws JSONException {
        JSONObject reply;
        JSONObject user = r.user();
        if (user == null) {
            reply = StubServer.fail("2", "登录已失效，请重新登录");
        } else {
            JSONObject m = master(r, user);
            JSONArray list = new JSONArray();
            if (m != null) {
                list.put(masterRow(m));
            }
            JSONArray rules = owned(r, "autoTenderRules", user);
            JSONArray rows = new JSONArray();
            for (int i = 0; i < rules.length(); i++) {
                rows.put(ruleRow(rules.getJSONObject(i)));
            }
            JSONObject data = new JSONObject().put("list", list)
                    .put("AutoTenderUserRuleSet", options(r).getInt("AutoTenderUserRuleSet"))
                    .put("AutotenderUserRuleRank", rank(r, m)).put("ulist", new JSONObject().put("list", rows));
            reply = StubServer.ok(data);
        }
        reply.put("HelpRule", options(r).getString("HelpRule"));
        return reply;
    }

    /** Null when the user and trade password are right, else the refusal to send. */
    private static JSONObject refuse(Request r, JSONObject user) {
        if (user == null) {
            return StubServer.fail("2", "登录已失效，请重新登录");
        }
        if (!user.optString("PayPassword").equals(r.get("paypassword"))) {
            return StubServer.fail("1", "交易密码错误");
        }
        return null;
    }

    /**
     * Request {paypassword (md5), status "true"/"false", daytendermoney, holdmoney, starttime,
     * stoptime (yyyyMMdd or ""), flag (the row's FLAG, absent the first time)}. Reply Data:[the
     * saved AutoTender.* row].
     */
    static Object setMaster(Request r) throws JSONException {
        JSONObject user = r.user();
        JSONObject refusal = refuse(r, user);
        if (refusal != null) {
            return refusal;
        }
        JSONObject m = master(r, user);
        if (m != null && !r.get("flag").isEmpty() && !r.get("flag").equals(m.getString("FLAG"))) {
            return StubServer.fail("3", "设置已被修改，请刷新后重试");
        }
        if (m == null) {
            m = newMaster(user);
            r.state.getJSONArray("autoTenders").put(m);
        }
        String start = r.get("starttime");
        String stop = r.get("stoptime");
        if (!start.isEmpty() && !stop.isEmpty() && start.compareTo(stop) > 0) {
            return StubServer.fail("1", "开始日期不能晚于结束日期");
        }
        m.put("Status", r.get("status").equals("true") ? "1" : "0");
        m.put("DayTender_Money", r.get("daytendermoney"));
        m.put("Hold_Money", r.get("holdmoney"));
        m.put("Start_Time", start);
        m.put("Stop_Time", stop);
        m.put("FLAG", nextFlag(m));
        return StubServer.ok(new JSONArray().put(masterRow(m)), "自动投标设置成功");
    }

    /** Request {User_ID, Guid}. Reply Data{dt_creditrank, dt_borrowtype}. */
    static Object ruleOptions(Request r) throws JSONException {
        if (r.user() == null) {
            return StubServer.fail("2", "登录已失效，请重新登录");
        }
        return StubServer.ok(new JSONObject().put("dt_creditrank", options(r).getJSONArray("dt_creditrank"))
                .put("dt_borrowtype", options(r).getJSONArray("dt_borrowtype")));
    }

    private static JSONObject ownRule(Request r, JSONObject user, String id) throws JSONException {
        JSONArray rules = owned(r, "autoTenderRules", user);
        for (int i = 0; i < rules.length(); i++) {
            if (rules.getJSONObject(i).getString("ID").equals(id)) {
                return rules.getJSONObject(i);
            }
        }
        return null;
    }

    /** Request {id}. Reply Data{list:[the rule], dt_creditrank, dt_borrowtype}. */
    static Object getRule(Request r) throws JSONException {
        JSONObject user = r.user();
        if (user == null) {
            return StubServer.fail("2", "登录已失效，请重新登录");
        }
        JSONObject rule = ownRule(r, user, r.get("id"));
        if (rule == null) {
            return StubServer.fail("1", "投标规则不存在");
        }
        return StubServer.ok(new JSONObject().put("list", new JSONArray().put(rule))
                .put("dt_creditrank", options(r).getJSONArray("dt_creditrank"))
                .put("dt_borrowtype", options(r).getJSONArray("dt_borrowtype")));
    }

    /**
     * Request {paypassword, status, tendertype, tendermoney, friend 0/1/2, repaymentstyle,
     * borrowtype_N "true"/"false", borrowusemoney, beoverduenumber, creditrank, borrowlimitstart,
     * borrowlimitstop ("0" for 不限), profitstart, profitstop}; an alteration adds id and
     * flag. Reply Data{list:{Data:[AutoTender.* row]}, ulist:{Data:[the saved rule's row]}}.
     */
    static Object setRule(Request r) throws JSONException {
        JSONObject user = r.user();
        JSONObject refusal = refuse(r, user);
        if (refusal != null) {
            return refusal;
        }
        JSONObject rule;
        if (r.get("id").isEmpty()) {
            if (owned(r, "autoTenderRules", user).length() >= options(r).getInt("AutoTenderUserRuleSet")) {
                return StubServer.fail("1", "投标规则已达上限");
            }
            JSONArray all = r.state.getJSONArray("autoTenderRules");
            int id = 900;
            for (int i = 0; i < all.length(); i++) {
                id = Math.max(id, (int) StubServer.num(all.getJSONObject(i).getString("ID")));
            }
            rule = new JSONObject().put("ID", String.valueOf(id + 1)).put("User_ID", user.getString("User_ID")).put("FLAG", "0");
            all.put(rule);
        } else {
            rule = ownRule(r, user, r.get("id"));
            if (rule == null) {
                return StubServer.fail("1", "投标规则不存在");
            }
            if (!r.get("flag").equals(rule.getString("FLAG"))) {
                return StubServer.fail("3", "规则已被修改，请刷新后重试");
            }
        }
        String friend = r.get("friend");
        rule.put("Status", r.get("status").equals("true") ? "1" : "0");
        rule.put("Tender_Type", r.get("tendertype"));
        rule.put("Tender_Money", r.get("tendermoney"));
        rule.put("BorrowUseMoney", r.get("borrowusemoney"));
        rule.put("FriendWhiteList", friend.equals("1") ? "1" : "2");
        rule.put("FriendBlackList", friend.equals("0") ? "2" : "1");
        rule.put("BeOverdue_Number", r.get("beoverduenumber"));
        rule.put("Credit_Rank", r.get("creditrank"));
        rule.put("Repayment_Style", r.get("repaymentstyle"));
        rule.put("BorrowLimit_Start", r.get("borrowlimitstart"));
        rule.put("BorrowLimit_Stop", r.get("borrowlimitstop"));
        rule.put("Profit_Start", r.get("profitstart"));
        rule.put("Profit_Stop", r.get("profitstop"));
        StringBuilder types = new StringBuilder();
        JSONArray borrowTypes = options(r).getJSONArray("dt_borrowtype");
        for (int i = 0; i < borrowTypes.length(); i++) {
            String code = borrowTypes.getJSONObject(i).getString("dt_borrowtypeCode");
            if (r.get(code).equals("true")) {
                types.append(types.length() == 0 ? "" : ",").append(code.replace("borrowtype_", ""));
            }
        }
        rule.put("Borrow_Type", types.toString());
        rule.put("FLAG", nextFlag(rule));
        JSONObject m = master(r, user);
        JSONObject data = new JSONObject()
                .put("list", new JSONObject().put("Data", new JSONArray().put(masterRow(m == null ? newMaster(user) : m))))
                .put("ulist", new JSONObject().put("Data", new JSONArray().put(ruleRow(rule))));
        return StubServer.ok(data, "投标规则保存成功");
    }

    /** GET: the rules description page (AutoBidRulesDescribeActivity's WebView). */
    static Object helpPage(Request r) throws JSONException {
        String html = "<html><head><meta charset=\"utf-8\"><title>自动投标规则</title></head><body>"
                + options(r).getString("HelpRule") + "<p>每人最多可设" + options(r).getInt("AutoTenderUserRuleSet")
                + "条投标规则。</p></body></html>";
        return new StubServer.Raw("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Request {User_ID, Guid}. Reply Data{FundsCount{UserName, VIP_Status, ... Use_Money}}: membership,
     * points and e元 from the account area's accounts[User_ID].
     */
    static Object userFunds(Request r) throws JSONException {
        JSONObject user = r.user();
        if (user == null) {
            return StubServer.fail("2", "登录已失效，请重新登录");
        }
        JSONObject a = AccountActions.account(r, user);
        JSONObject funds = new JSONObject().put("UserName", user.getString("User_Name"))
                .put("UserImage", user.optString("User_Image")).put("UserLeverImage", user.optString("UserLeverImage"))
                .put("VIP_Status", a.getString("VIP_Status")).put("UserVIP.Stop_Time", a.getString("VIP_Stop_Time"))
                .put("integral_use", a.getString("Integral_Use")).put("emoney_use", a.getString("eMoney_Use"))
                .put("Use_Money", user.optString("Use_Money", "0"));
        return StubServer.ok(new JSONObject().put("FundsCount", funds));
    }
}
