package esdserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Browsing and investing: announcements (AnnouncementActivity, AnnounecmentDetailsActivity), the
 * invest ranking, the borrow list (InvestListActivity) and its help page, a borrow's details with
 * cancel / end (ProjectDetailsActivity), and investing (InvestActivity: the personal borrow info and
 * the investment itself; its top-up button's Ajax_GetUserStatus is SecurityActions').
 *
 * <p>State: "announcements", "borrows" (optional "Images": small image URLs), "investRecords",
 * "users", "repayments" (a borrow's instalments), "investHelp"; an investment adds to
 * "investRecords" and to the fund log "accountLog" (Type_ID "3" 投标冻结).
 */
final class BrowseActions {

    private BrowseActions() {
    }

    static void register(StubServer s) {
        s.register("Ajax_AnnouncementList", BrowseActions::announcementList);
        s.register("Ajax_AnnouncementDetail", BrowseActions::announcementDetail);
        s.register("Ajax_RealInvestRanking", BrowseActions::ranking);
        s.register("Ajax_BorrowList", BrowseActions::borrowList);
        s.register("Invest_HelpRule", BrowseActions::helpRule);
        s.register("Ajax_BorrowInfo", BrowseActions::borrowInfo);
        s.register("Ajax_BorrowCancel", r -> closeBorrow(r, false));
        s.register("Ajax_ExecuteToEndBorrow", r -> closeBorrow(r, true));
        s.register("Ajax_PersonalBorrowInfo", BrowseActions::personalBorrowInfo);
        s.register("Ajax_ExecuteToInvest", BrowseActions::invest);
    }

    /** Data[{tid, fid, subject, dateline (Unix seconds), lastpos}], newest first; "00011" when none. */
    static Object announcementList(Request r) throws JSONException {
        if (!r.get("Module").equals("AnnouncementList")) {
            return StubServer.fail("1", "参数错误：Module");
        }
        JSONArray all = r.state.optJSONArray("announcements");
        JSONArray list = new JSONArray();
        for (int i = all == null ? -1 : all.length() - 1; i >= 0; i--) {
            JSONObject a = all.getJSONObject(i);
            list.put(new JSONObject().put("tid", a.getString("tid")).put("fid", a.getString("fid"))
                    .put("subject", a.getString("subject")).put("dateline", a.getString("dateline"))
                    .put("lastpos", a.getString("lastpos")));
        }
        return list.length() == 0 ? StubServer.fail("00011", "暂无数据") : StubServer.ok(list);
    }

    /** Request {tid}. Data = the whole announcement (subject, dateline, message ...). */
    static Object announcementDetail(Request r) throws JSONException {
        JSONObject a = find(r.state.optJSONArray("announcements"), "tid", r.get("tid"));
        return a == null ? StubServer.fail("1", "公告不存在") : StubServer.ok(new JSONObject(a.toString()));
    }

    /** No request. Data[{User_Name, Integral}]: each investor's invested sum, largest first. */
    static Object ranking(Request r) throws JSONException {
        Map<String, Double> sums = new LinkedHashMap<>();
        JSONArray records = r.state.optJSONArray("investRecords");
        for (int i = 0; records != null && i < records.length(); i++) {
            JSONObject rec = records.getJSONObject(i);
            String user = rec.getString("User_ID");
            sums.put(user, (sums.containsKey(user) ? sums.get(user) : 0) + StubServer.num(rec.opt("Valid_Money")));
        }
        List<Map.Entry<String, Double>> entries = new ArrayList<>(sums.entrySet());
        entries.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Double> e : entries) {
            list.put(new JSONObject().put("User_Name", user(r, e.getKey()).getString("User_Name"))
                    .put("Integral", e.getValue()));
        }
        return list.length() == 0 ? StubServer.fail("00011", "暂无数据") : StubServer.ok(list);
    }

    /**
     * Request {pagesize, pageindex, [borrowtype "1,3,5"], [borrowlimit "0" day loans, "a,b" months
     * a..b, "12" twelve months and more], [OrderBy RateHightToLow / LimitLongToShort /
     * LimitShortToLong / anything else given: newest first]}. Data{PageCount, PageIndex, list}.
     */
    static Object borrowList(Request r) throws JSONException {
        JSONArray borrows = r.state.getJSONArray("borrows");
        List<JSONObject> found = new ArrayList<>();
        String types = "," + r.get("borrowtype") + ",";
        String[] limit = r.get("borrowlimit").split(",");
        for (int i = 0; i < borrows.length(); i++) {
            JSONObject b = borrows.getJSONObject(i);
            boolean days = "3".equals(b.getString("Repayment_Style"));
            double months = StubServer.num(b.get("Borrow_Limit"));
            if (!r.get("borrowtype").isEmpty() && !types.contains("," + b.getString("Borrow_Type") + ",")) {
                continue;
            }
            if (!r.get("borrowlimit").isEmpty()) {
                double from = StubServer.num(limit[0]);
                double to = limit.length > 1 ? StubServer.num(limit[1]) : Double.MAX_VALUE;
                boolean dayLoans = from == 0;
                if (dayLoans != days || (!days && (months < from || months > to))) {
                    continue;
                }
            }
            found.add(b);
        }
        final String order = r.get("OrderBy");
        Comparator<JSONObject> by;
        if (order.equals("RateHightToLow")) {
            by = Comparator.comparingDouble(b -> -StubServer.num(b.opt("Year_Rate")));
        } else if (order.startsWith("Limit")) {
            by = Comparator.comparingDouble(b -> months(b) * (order.equals("LimitLongToShort") ? -1 : 1));
        } else if (!order.isEmpty()) {
            by = Comparator.comparing((JSONObject b) -> b.optString("CREATE_DATE")).reversed();
        } else {
            by = Comparator.comparing((JSONObject b) -> b.optString("Borrow_ID"));
        }
        Collections.sort(found, by);
        if (found.isEmpty()) {
            return StubServer.fail("00011", "暂无数据");
        }
        int size = Math.max(1, (int) StubServer.num(r.get("pagesize")));
        int pages = (found.size() + size - 1) / size;
        int page = Math.min(Math.max(1, (int) StubServer.num(r.get("pageindex"))), pages);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            JSONObject b = found.get(i);
            JSONObject item = new JSONObject();
            for (String key : new String[] {"Borrow_ID", "Borrow_Type", "Borrow_Name", "Repayment_Style",
                    "Borrow_Limit", "Year_Rate", "Valid_Money", "Invest_Money", "Auto_Verify"}) {
                item.put(key, b.getString(key));
            }
            list.put(item);
        }
        return StubServer.ok(new JSONObject().put("PageCount", pages).put("PageIndex", page).put("list", list));
    }

    /** The borrow list's help page (GET), from "investHelp". */
    static Object helpRule(Request r) throws JSONException {
        JSONObject help = r.state.getJSONObject("investHelp");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(help.getString("title")).append("</title></head><body><h3>")
                .append(help.getString("title")).append("</h3><ol>");
        JSONArray items = help.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            html.append("<li>").append(items.getString(i)).append("</li>");
        }
        html.append("</ol></body></html>");
        return new StubServer.Raw("text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Request {Borrow_ID, [User_ID, Guid]}. Data: the borrow with the borrower's name and assets,
     * strStatusOperater ("0" invest while bidding; for its borrower "1" cancel while nothing is
     * invested, "2" end after; "-1" none), flag (the number of its investments, checked by cancel
     * and end), its images, content, investments and repayment plan.
     */
    static Object borrowInfo(Request r) throws JSONException {
        JSONObject b = find(r.state.getJSONArray("borrows"), "Borrow_ID", r.get("Borrow_ID"));
        if (b == null) {
            return StubServer.fail("1", "标的不存在");
        }
        JSONObject d = new JSONObject(b.toString());
        d.remove("Images");
        JSONObject owner = user(r, b.getString("User_ID"));
        JSONObject me = r.get("User_ID").isEmpty() ? null : loggedIn(r);
        boolean bidding = "10".equals(b.getString("strStatus"));
        double invested = StubServer.num(b.get("Invest_Money"));
        String operator = "-1";
        if (bidding && me != null && me == owner) {
            operator = invested > 0 ? "2" : "1";
        } else if (bidding && invested < StubServer.num(b.get("Valid_Money"))) {
            operator = "0";
        }
        d.put("User_Name", owner.getString("User_Name"));
        d.put("strStatusOperater", operator);
        JSONArray invests = new JSONArray();
        JSONArray records = r.state.getJSONArray("investRecords");
        double ownerInvest = 0;
        for (int i = 0; i < records.length(); i++) {
            JSONObject rec = records.getJSONObject(i);
            if (rec.getString("User_ID").equals(owner.getString("User_ID"))) {
                ownerInvest += StubServer.num(rec.get("Valid_Money"));
            }
            if (rec.getString("Borrow_ID").equals(b.getString("Borrow_ID"))) {
                invests.put(new JSONObject().put("User_Name", user(r, rec.getString("User_ID")).getString("User_Name"))
                        .put("Valid_Money", rec.getString("Valid_Money")).put("CREATE_DATE", rec.getString("CREATE_DATE"))
                        .put("Invest_Type", rec.getString("Invest_Type")));
            }
        }
        d.put("flag", String.valueOf(invests.length()));
        d.put("Invest", invests);
        d.put("Repayment_Info", plan(r, b));

        double borrowed = 0;
        double repaid = 0;
        double waiting = 0;
        JSONArray borrows = r.state.getJSONArray("borrows");
        for (int i = 0; i < borrows.length(); i++) {
            JSONObject ob = borrows.getJSONObject(i);
            if (ob.getString("User_ID").equals(owner.getString("User_ID"))) {
                borrowed += StubServer.num(ob.get("Valid_Money"));
                JSONArray p = plan(r, ob);
                for (int k = 0; k < p.length(); k++) {
                    JSONObject row = p.getJSONObject(k);
                    double sum = StubServer.num(row.get("Valid_Repayment_Capital")) + StubServer.num(row.get("Valid_Repayment_Interest"));
                    if (row.getString("Status").equals("0")) {
                        waiting += sum;
                    } else {
                        repaid += sum;
                    }
                }
            }
        }
        d.put("AssetDetails", new JSONObject().put("Borrow_Invest", StubServer.money(ownerInvest))
                .put("Borrow_Valid_Money", StubServer.money(borrowed))
                .put("User.netvalue", StubServer.money(StubServer.num(owner.get("Use_Money")) + ownerInvest - waiting))
                .put("Borrow_Repayment", StubServer.money(repaid)).put("Borrow_WaitRepayment", StubServer.money(waiting))
                .put("Borrow_Duein", StubServer.money(ownerInvest)));
        JSONArray images = new JSONArray();
        JSONArray small = b.optJSONArray("Images");
        for (int i = 0; small != null && i < small.length(); i++) {
            String url = small.getString(i);
            HomeActions.served(r.server, url.replace("_s", ""), b.getString("Borrow_Name"));
            images.put(new JSONObject().put("SmallImageUrl", HomeActions.served(r.server, url, b.getString("Borrow_Name"))));
        }
        d.put("Borrow_Image", images);
        d.put("ContentFlag", false);
        d.put("Borrow_Content", b.optString("Borrow_Content", "<p>借款用途：" + b.getString("Borrow_Name")
                + "</p><p>借款金额￥" + b.getString("Valid_Money") + "，年利率" + b.getString("Year_Rate") + "%。</p>"));
        return StubServer.ok(d);
    }

    /**
     * Request {User_ID, Guid, ID, flag}: the borrower cancels (status "5" 无效标) or ends (status
     * "3" 待复审中, the loan becomes what was invested) a borrow still bidding.
     */
    static Object closeBorrow(Request r, boolean end) throws JSONException {
        JSONObject me = loggedIn(r);
        JSONObject b = find(r.state.getJSONArray("borrows"), "Borrow_ID", r.get("ID"));
        if (me == null) {
            return StubServer.fail("2", "登录已失效，请重新登录");
        } else if (b == null || !b.getString("User_ID").equals(me.getString("User_ID"))) {
            return StubServer.fail("1", "不是您的借款");
        } else if (!"10".equals(b.getString("strStatus")) || !r.get("flag").equals(String.valueOf(count(r, b)))) {
            return StubServer.fail("1", "标的状态已变化，请刷新后重试");
        } else if (end == (StubServer.num(b.get("Invest_Money")) == 0)) {
            return StubServer.fail("1", end ? "尚无投资，不能结标" : "已有投资，不能撤标");
        }
        b.put("strStatus", end ? "3" : "5");
        if (end) {
            b.put("Valid_Money", b.getString("Invest_Money"));
        }
        return StubServer.ok("", end ? "结标成功" : "撤标成功");
    }

    /**
     * Request {User_ID, Guid, Borrow_ID}. Data{Borrow_ID, Valid_Money, Invest_Money, Min_Money,
     * Max_Money, Use_Money, TotalInvest}: TotalInvest = the most this user may invest now.
     */
    static Object personalBorrowInfo(Request r) throws JSONException {
        JSONObject me = loggedIn(r);
        JSONObject b = find(r.state.getJSONArray("borrows"), "Borrow_ID", r.get("Borrow_ID"));
        if (me == null) {
            return StubServer.fail("2", "登录已失效，请重新登录");
        } else if (b == null) {
            return StubServer.fail("1", "标的不存在");
        }
        double most = Math.min(remaining(b), StubServer.num(me.get("Use_Money")));
        if (StubServer.num(b.get("Max_Money")) > 0) {
            most = Math.min(most, StubServer.num(b.get("Max_Money")));
        }
        JSONObject d = new JSONObject();
        for (String key : new String[] {"Borrow_ID", "Valid_Money", "Invest_Money", "Min_Money", "Max_Money"}) {
            d.put(key, b.getString(key));
        }
        d.put("Use_Money", me.getString("Use_Money"));
        d.put("TotalInvest", StubServer.money(Math.max(0, most)));
        return StubServer.ok(d);
    }

    /**
     * Request {User_ID, Guid, ID, money, password (MD5 of the trade password), invest_type}. Invests
     * min(money, remaining): the borrow's Invest_Money grows (full: status "3" 待复审中), the user's
     * Use_Money drops, an invest record and a fund log row are added. Data{Borrow_Type,
     * Borrow_Name, Invest_Money (applied), Valid_Money (actual)}.
     */
    static Object invest(Request r) throws JSONException {
        JSONObject me = loggedIn(r);
        JSONObject b = find(r.state.getJSONArray("borrows"), "Borrow_ID", r.get("ID"));
        double money = StubServer.num(r.get("money"));
        if (me == null) {
            return StubServer.fail("2", "登录已失效，请重新登录");
        } else if (b == null || !"10".equals(b.getString("strStatus")) || remaining(b) <= 0) {
            return StubServer.fail("1", "该标已不能投资");
        } else if (!r.get("password").equalsIgnoreCase(me.optString("PayPassword"))) {
            return StubServer.fail("3", "交易密码错误");
        } else if (money <= 0 || (money < StubServer.num(b.get("Min_Money")) && money < remaining(b))) {
            return StubServer.fail("1", "投资金额不能小于最低投标金额");
        } else if (StubServer.num(b.get("Max_Money")) > 0 && money > StubServer.num(b.get("Max_Money"))) {
            return StubServer.fail("1", "投资金额不能大于最高投标金额");
        } else if (money > StubServer.num(me.get("Use_Money"))) {
            return StubServer.fail("1", "可用余额不足, 请充值");
        }
        double actual = Math.min(money, remaining(b));
        b.put("Invest_Money", StubServer.money(StubServer.num(b.get("Invest_Money")) + actual));
        if (remaining(b) <= 0) {
            b.put("strStatus", "3");
        }
        me.put("Use_Money", StubServer.money(StubServer.num(me.get("Use_Money")) - actual));
        JSONArray records = r.state.getJSONArray("investRecords");
        records.put(new JSONObject().put("Invest_ID", String.valueOf(3001 + records.length()))
                .put("Borrow_ID", b.getString("Borrow_ID")).put("User_ID", me.getString("User_ID"))
                .put("Valid_Money", StubServer.money(actual)).put("Invest_Type", r.get("invest_type"))
                .put("CREATE_DATE", StubServer.now()));
        JSONArray logs = r.state.getJSONArray("accountLog");
        logs.put(new JSONObject().put("ID", String.valueOf(5001 + logs.length())).put("User_ID", me.getString("User_ID"))
                .put("Type_ID", "3").put("Money", StubServer.money(actual)).put("CREATE_DATE", StubServer.now()));
        JSONObject d = new JSONObject().put("Borrow_Type", b.getString("Borrow_Type"))
                .put("Borrow_Name", b.getString("Borrow_Name")).put("Invest_Money", StubServer.money(money))
                .put("Valid_Money", StubServer.money(actual));
        return StubServer.ok(d, "投资成功");
    }

    // ---------------------------------------------------------------- helpers

    /** The borrow's instalments ("repayments") as Repayment_Info rows. */
    private static JSONArray plan(Request r, JSONObject b) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray repayments = r.state.optJSONArray("repayments");
        for (int i = 0; repayments != null && i < repayments.length(); i++) {
            JSONObject p = repayments.getJSONObject(i);
            if (p.getString("Borrow_ID").equals(b.getString("Borrow_ID"))) {
                rows.put(new JSONObject().put("Borrow_Name", b.getString("Borrow_Name"))
                        .put("Valid_Repayment_Capital", p.getString("Capital")).put("Valid_Repayment_Interest", p.getString("Interest"))
                        .put("Wait_Repayment_Time", p.getString("Wait_Repayment_Time")).put("Status", p.getString("Status")));
            }
        }
        return rows;
    }

    private static double months(JSONObject b) {
        double limit = StubServer.num(b.opt("Borrow_Limit"));
        return "3".equals(b.optString("Repayment_Style")) ? limit / 30 : limit;
    }

    private static double remaining(JSONObject b) throws JSONException {
        return StubServer.num(b.get("Valid_Money")) - StubServer.num(b.get("Invest_Money"));
    }

    private static int count(Request r, JSONObject b) throws JSONException {
        JSONArray records = r.state.getJSONArray("investRecords");
        int n = 0;
        for (int i = 0; i < records.length(); i++) {
            n += records.getJSONObject(i).getString("Borrow_ID").equals(b.getString("Borrow_ID")) ? 1 : 0;
        }
        return n;
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject user(Request r, String userId) throws JSONException {
        JSONObject user = find(r.state.getJSONArray("users"), "User_ID", userId);
        return user == null ? new JSONObject().put("User_ID", userId).put("User_Name", "?").put("Use_Money", "0") : user;
    }

    /** The user of the request's User_ID and Guid, or null. */
    private static JSONObject loggedIn(Request r) throws JSONException {
        JSONObject user = find(r.state.getJSONArray("users"), "User_ID", r.get("User_ID"));
        return user != null && user.getString("Guid").equals(r.get("Guid")) ? user : null;
    }
}
