package esdserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wealth zone actions (WealthZoneActivity and its three step fragments): may the user publish,
 * the options of a bid type, and publishing the borrow.
 *
 * <p>State: {@code borrowTypes.<type code>} holds each bid type's limits and option lists
 * (BorrowMoneyLow, eMoney_BorrowCost, BorrowRate, BorrowRate1_6, BorrowRate7_12, RepaymentStyle
 * codes, LimitMonth and LimitDay numbers, InvestHeight and InvestLow amounts (0 = 无限), ValidDay
 * numbers); a user may carry Borrow_Status ("0" may not borrow), Prepayment_Status, Cash_Status
 * and IsShareholder ("N" = not a shareholder), else "1", "1", "1", "N". A published borrow is
 * added to {@code borrows} bidding (strStatus "10"), as the borrow list and details read them.
 */
final class WealthActions {

    /** Repayment style names by code, as the borrow details name them. */
    private static final String[] STYLES = {"月等额本息", "季等额本息", "月到期还款", "天到期还本息", "月还息到期还本"};

    private WealthActions() {
    }

    static void register(StubServer s) {
        s.register("Ajax_AddToBorrowCheck", WealthActions::check);
        s.register("Ajax_BorrowBeforeType", WealthActions::typeOptions);
        s.register("Ajax_AddToBorrow", WealthActions::addBorrow);
    }

    /** The user's borrow still bidding, else null. */
    private static JSONObject bidding(Request r, JSONObject u) throws JSONException {
        JSONArray borrows = r.state.getJSONArray("borrows");
        for (int i = 0; i < borrows.length(); i++) {
            JSONObject b = borrows.getJSONObject(i);
            if (b.getString("User_ID").equals(u.getString("User_ID")) && "10".equals(b.getString("strStatus"))) {
                return b;
            }
        }
        return null;
    }

    /** What the user may still borrow: the available balance less the borrows still bidding. */
    private static double quota(Request r, JSONObject u) throws JSONException {
        double quota = StubServer.num(u.opt("Use_Money"));
        JSONArray borrows = r.state.getJSONArray("borrows");
        for (int i = 0; i < borrows.length(); i++) {
            JSONObject b = borrows.getJSONObject(i);
            if (b.getString("User_ID").equals(u.getString("User_ID")) && "10".equals(b.getString("strStatus"))) {
                quota -= StubServer.num(b.get("Valid_Money"));
            }
        }
        return Math.max(0, quota);
    }

    /**
     * Data{Userlist{User.Borrow_Status, User.Prepayment_Status, User.Cash_Status}, IsShareholder,
     * UserInfo.Data.User_IDCardNumber}; 790001 without identity, 790004 without trade password,
     * 790009 with Data.BorrowID while a borrow of the user is still bidding.
     */
    static Object check(Request r) throws JSONException {
        JSONObject u = r.user();
        if (u == null) {
            return SecurityActions.notLoggedIn();
        }
        JSONObject all = r.state.optJSONObject("security");
        JSONObject sec = all == null ? null : all.optJSONObject(u.getString("User_ID"));
        JSONObject open = bidding(r, u);
        if (sec == null || !"1".equals(sec.optString("Realname_Status"))) {
            return StubServer.fail("790001", "请先进行实名认证");
        } else if (u.optString("PayPassword").isEmpty()) {
            return StubServer.fail("790004", "请先设置交易密码");
        } else if (open != null) {
            return StubServer.ok(new JSONObject().put("BorrowID", open.getString("Borrow_ID")), "您有正在招标中的借款")
                    .put("Code", "790009");
        }
        JSONObject d = new JSONObject();
        d.put("Userlist", new JSONObject().put("User.Borrow_Status", u.optString("Borrow_Status", "1"))
                .put("User.Prepayment_Status", u.optString("Prepayment_Status", "1"))
                .put("User.Cash_Status", u.optString("Cash_Status", "1")));
        d.put("IsShareholder", u.optString("IsShareholder", "N"));
        d.put("UserInfo", new JSONObject().put("Data", new JSONObject().put("User_IDCardNumber", sec.optString("IDCardNumber"))));
        return StubServer.ok(d);
    }

    private static JSONArray named(JSONArray from, String key, String unit) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < from.length(); i++) {
            String v = from.getString(i);
            out.put(new JSONObject().put(key, unit.equals("元") && StubServer.num(v) == 0 ? "无限" : v + unit));
        }
        return out;
    }

    /** Request {type}. Data: the type's limits, the user's quota and the option lists. */
    static Object typeOptions(Request r) throws JSONException {
        JSONObject u = r.user();
        JSONObject t = r.state.getJSONObject("borrowTypes").optJSONObject(r.get("type"));
        if (u == null) {
            return SecurityActions.notLoggedIn();
        } else if (t == null) {
            return StubServer.fail("-1", "标类型不存在");
        }
        JSONObject d = new JSONObject();
        d.put("strBorrowAmount", StubServer.money(quota(r, u)));
        for (String key : new String[] {"BorrowMoneyLow", "eMoney_BorrowCost", "BorrowRate", "BorrowRate1_6", "BorrowRate7_12"}) {
            d.put(key, t.getString(key));
        }
        JSONArray styles = new JSONArray();
        JSONArray codes = t.getJSONArray("RepaymentStyle");
        for (int i = 0; i < codes.length(); i++) {
            styles.put(new JSONObject().put("RepaymentStyleName", STYLES[codes.getInt(i)])
                    .put("RepaymentStyleValue", codes.getString(i)));
        }
        d.put("RepaymentStyle", styles);
        d.put("dt_LimitMonth", named(t.getJSONArray("LimitMonth"), "MonthsName", "个月"));
        d.put("dt_LimitDay", named(t.getJSONArray("LimitDay"), "DayName", "天"));
        d.put("dt_InvestHeight", named(t.getJSONArray("InvestHeight"), "Name", "元"));
        d.put("dt_InvestLow", named(t.getJSONArray("InvestLow"), "Name", "元"));
        d.put("dt_Day", named(t.getJSONArray("ValidDay"), "DayName", "天"));
        return StubServer.ok(d);
    }

    /**
     * Request {borrowtype, repaymentstyle, borrowlimit, waitmoney, yearrate, borrowname,
     * borrowcontent, maxmoney, minmoney, validtime, prepaymentstatus, euse, [cashflag],
     * [password], copyborrow, copyborrownums}. Adds the borrow (copyborrownums more copies,
     * the amount split evenly) to "borrows".
     */
    static Object addBorrow(Request r) throws JSONException {
        JSONObject u = r.user();
        String type = r.get("borrowtype");
        JSONObject t = r.state.getJSONObject("borrowTypes").optJSONObject(type);
        double money = StubServer.num(r.get("waitmoney"));
        double rate = StubServer.num(r.get("yearrate"));
        int limit = (int) StubServer.num(r.get("borrowlimit"));
        boolean days = r.get("repaymentstyle").equals("3");
        if (u == null) {
            return SecurityActions.notLoggedIn();
        } else if (t == null) {
            return StubServer.fail("-1", "标类型不存在");
        } else if (!type.equals("3") && !r.get("password").equalsIgnoreCase(u.optString("PayPassword"))) {
            return StubServer.fail("-1", "交易密码错误");
        } else if (!("," + t.getJSONArray("RepaymentStyle").join(",").replace("\"", "") + ",").contains("," + r.get("repaymentstyle") + ",")) {
            return StubServer.fail("-1", "还款方式不存在");
        } else if (money < StubServer.num(t.get("BorrowMoneyLow")) || (!type.equals("6") && money > quota(r, u))) {
            return StubServer.fail("-1", "借款金额超出可借范围");
        } else if (limit <= 0 || rate < 0.12 || rate > StubServer.num(t.get(!days && limit <= 6 ? "BorrowRate1_6" : "BorrowRate7_12"))) {
            return StubServer.fail("-1", "借款期限或利率超出范围");
        } else if (r.get("borrowname").trim().isEmpty() || r.get("borrowcontent").trim().isEmpty()) {
            return StubServer.fail("-1", "请填写项目名称和描述");
        }
        JSONArray borrows = r.state.getJSONArray("borrows");
        int copies = r.get("copyborrow").equals("true") ? (int) StubServer.num(r.get("copyborrownums")) : 0;
        for (int c = 0; c <= copies; c++) {
            int id = 0;
            for (int i = 0; i < borrows.length(); i++) {
                id = Math.max(id, (int) StubServer.num(borrows.getJSONObject(i).get("Borrow_ID")));
            }
            JSONObject b = new JSONObject();
            b.put("Borrow_ID", String.valueOf(id + 1)).put("User_ID", u.getString("User_ID"));
            b.put("Borrow_Name", r.get("borrowname")).put("Borrow_Type", type);
            b.put("Repayment_Style", r.get("repaymentstyle")).put("Borrow_Limit", String.valueOf(limit));
            b.put("Year_Rate", StubServer.money(rate)).put("Valid_Money", StubServer.money(money / (copies + 1)));
            b.put("Invest_Money", "0.00").put("Min_Money", StubServer.money(StubServer.num(r.get("minmoney"))));
            b.put("Max_Money", StubServer.money(StubServer.num(r.get("maxmoney")))).put("Auto_Verify", "0");
            b.put("Prepayment_Status", r.get("prepaymentstatus").equals("true") ? "1" : "0");
            b.put("strStatus", "10").put("CREATE_DATE", StubServer.now());
            b.put("Borrow_Content", r.get("borrowcontent")).put("Valid_Time", r.get("validtime"));
            b.put("Cash_Flag", r.get("cashflag")).put("Use_eMoney", r.get("euse"));
            borrows.put(b);
        }
        return StubServer.ok("", "发标成功");
    }
}
