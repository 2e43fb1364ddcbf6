/*
 * Serves account-record requests from one shared JSON state. register maps five request names to
 * handlers. Each handler first resolves the logged-in user, then filters rows of the state by
 * user, day range and keyword. It sorts the matches and returns one page of them with totals, or a
 * fail with code 00011 when nothing matches. Only executeRepayment changes the state. It debits
 * the borrower, credits each investor his share of the instalment and appends fund-log rows. It
 * then marks the instalment paid, and sets the borrow's strStatus to 7 once none of its
 * instalments is left unpaid.
 */
package esdserver;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of the account: the fund log and its search (FundRecordSearchRequestFragment), the
 * investment management lists (ongoing tenders, due and received collections), the borrowing
 * management lists and the repayment itself.
 *
 * <p>Data: "accountLog" rows (with "transactionTypes"), "investRecords", and "repayments" (one
 * row per instalment of a borrow, paid by its borrower). A collection is an investor's share of
 * an instalment: the instalment times his invested money over all the money invested in that
 * borrow, received when the instalment is repaid. A tender is "ongoing" while its borrow has no
 * instalments yet.
 */
final class RecordsActions {

    private RecordsActions() {
    }

    static void register(StubServer s) {
        s.register("Ajax_AccountLog", RecordsActions::accountLog);
        s.register("Ajax_BorrowTendering", RecordsActions::tendering);
        s.register("Ajax_BorrowCollection", RecordsActions::collection);
        s.register("Ajax_BorrowRepayment", RecordsActions::repayment);
        s.register("Ajax_ExecuteToRepayment", RecordsActions::executeRepayment);
    }

    /** {pagesize, pageindex, timestart, timestop, typeid ("" = all)} → Data{list{page}, type_list}. */
    static Object accountLog(Request r) throws JSONException {
        JSONObject user = r.user();
        if (user == null) {
            return denied();
        }
        JSONArray types = r.state.getJSONArray("transactionTypes");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject log : rows(r.state, "accountLog")) {
            if (log.getString("User_ID").equals(user.getString("User_ID"))
                    && (r.get("typeid").isEmpty() || r.get("typeid").equals(log.getString("Type_ID")))
                    && inRange(log.getString("CREATE_DATE"), r.get("timestart"), r.get("timestop"))) {
                JSONObject row = new JSONObject();
                row.put("TransactionType.Type_Name", find(types, "Type_ID", log.getString("Type_ID")).getString("Type_Name"));
                row.put("AccountUserLog.CREATE_DATE", log.getString("CREATE_DATE"));
                row.put("AccountUserLog.Money", log.getString("Money"));
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            return StubServer.fail("00011", "暂无数据");
        }
        rows.sort(Comparator.comparing((JSONObject o) -> o.optString("AccountUserLog.CREATE_DATE")).reversed());
        JSONArray typeList = new JSONArray();
        for (int i = 0; i < types.length(); i++) {
            typeList.put(new JSONObject().put("TransactionType.Type_ID", types.getJSONObject(i).getString("Type_ID"))
                    .put("TransactionType.Type_Name", types.getJSONObject(i).getString("Type_Name")));
        }
        return StubServer.ok(new JSONObject().put("list", page(r, rows)).put("type_list", typeList));
    }

    /** The user's tenders in borrows still being bid; {tendertimestart, tendertimestop, keyword}. Data = page. */
    static Object tendering(Request r) throws JSONException {
        JSONObject user = r.user();
        if (user == null) {
            return denied();
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject invest : rows(r.state, "investRecords")) {
            JSONObject borrow = find(r.state.getJSONArray("borrows"), "Borrow_ID", invest.getString("Borrow_ID"));
            if (invest.getString("User_ID").equals(user.getString("User_ID")) && borrow != null
                    && find(r.state.getJSONArray("repayments"), "Borrow_ID", borrow.getString("Borrow_ID")) == null
                    && inRange(invest.getString("CREATE_DATE"), r.get("tendertimestart"), r.get("tendertimestop"))
                    && borrow.getString("Borrow_Name").contains(r.get("keyword"))) {
                JSONObject row = new JSONObject();
                row.put("Borrow.Borrow_ID", borrow.getString("Borrow_ID"));
                row.put("Borrow.Borrow_Name", borrow.getString("Borrow_Name"));
                row.put("BorrowInvest.Valid_Money", invest.getString("Valid_Money"));
                row.put("BorrowInvest.Invest_Type", invest.getString("Invest_Type"));
                row.put("BorrowInvest.CREATE_DATE", invest.getString("CREATE_DATE"));
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            return StubServer.fail("00011", "暂无数据");
        }
        rows.sort(Comparator.comparing((JSONObject o) -> o.optString("BorrowInvest.CREATE_DATE")).reversed());
        return StubServer.ok(page(r, rows));
    }

    /**
     * id "NOT" (due) or "OK" (received); {waitcollectiontimestart, waitcollectiontimestop,
     * keyword}, the dates on the due day ("NOT") or the day received ("OK").
     * Data{CollectionList{page}, CollectionCount{totals}}.
     */
    static Object collection(Request r) throws JSONException {
        JSONObject user = r.user();
        if (user == null) {
            return denied();
        }
        boolean received = "OK".equals(r.get("id"));
        List<JSONObject> rows = new ArrayList<>();
        double capital = 0;
        double interest = 0;
        for (JSONObject rep : rows(r.state, "repayments")) {
            JSONObject borrow = find(r.state.getJSONArray("borrows"), "Borrow_ID", rep.getString("Borrow_ID"));
            String when = received ? rep.getString("Repayment_Time") : rep.getString("Wait_Repayment_Time");
            if ("1".equals(rep.getString("Status")) != received
                    || !inRange(when, r.get("waitcollectiontimestart"), r.get("waitcollectiontimestop"))
                    || !borrow.getString("Borrow_Name").contains(r.get("keyword"))) {
                continue;
            }
            for (JSONObject invest : invests(r.state, rep.getString("Borrow_ID"))) {
                if (!invest.getString("User_ID").equals(user.getString("User_ID"))) {
                    continue;
                }
                double share = share(r.state, invest);
                double c = StubServer.num(rep.get("Capital")) * share;
                double i = StubServer.num(rep.get("Interest")) * share;
                capital += c;
                interest += i;
                JSONObject row = new JSONObject();
                row.put("Borrow.Borrow_Name", borrow.getString("Borrow_Name"));
                row.put("BorrowInvest.Invest_Type", invest.getString("Invest_Type"));
                row.put("BorrowCollection.Valid_Duein_Capital", StubServer.money(c));
                row.put("BorrowCollection.Valid_Duein_Interest", StubServer.money(i));
                row.put("BorrowCollection.Collection_Interest", received ? StubServer.money(i) : "0.00");
                row.put("BorrowCollection.Late_Interest", "0.00");
                row.put("BorrowCollection.Late_Days", String.valueOf(lateDays(rep)));
                row.put("BorrowCollection.Wait_Collection_Time", rep.getString("Wait_Repayment_Time"));
                row.put("BorrowCollection.Collection_Time", rep.getString("Repayment_Time"));
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            return StubServer.fail("00011", "暂无数据");
        }
        final String order = received ? "BorrowCollection.Collection_Time" : "BorrowCollection.Wait_Collection_Time";
        rows.sort(Comparator.comparing((JSONObject o) -> o.optString(order)));
        JSONObject count = new JSONObject();
        if (received) {
            count.put("Tender.Collection_All", StubServer.money(capital + interest));
            count.put("Tender.Collection_Capital", StubServer.money(capital));
            count.put("Tender.Collection_Interest", StubServer.money(interest));
            count.put("Tender.InterestCost", "0.00");
        } else {
            count.put("Tender.Wait_Collection_All", StubServer.money(capital + interest));
            count.put("Tender.Duein_Capital", StubServer.money(capital));
            count.put("Tender.Duein_Interest", StubServer.money(interest));
        }
        count.put("Tender.Late_Interest", "0.00");
        return StubServer.ok(new JSONObject().put("CollectionList", page(r, rows)).put("CollectionCount", count));
    }

    /**
     * The borrower's instalments: id "WaitRepayMent" (to repay) or "Repayment" (repaid, whose
     * Wait_Repayment_Time carries the day repaid); {waitrepaymenttimestart, waitrepaymenttimestop,
     * keyword}. Data{RepaymentList{page}, RepaymentCount{totals}}.
     */
    static Object repayment(Request r) throws JSONException {
        JSONObject user = r.user();
        if (user == null) {
            return denied();
        }
        boolean repaid = "Repayment".equals(r.get("id"));
        List<JSONObject> rows = new ArrayList<>();
        double capital = 0;
        double interest = 0;
        for (JSONObject rep : rows(r.state, "repayments")) {
            JSONObject borrow = find(r.state.getJSONArray("borrows"), "Borrow_ID", rep.getString("Borrow_ID"));
            String when = repaid ? rep.getString("Repayment_Time") : rep.getString("Wait_Repayment_Time");
            if (rep.getString("User_ID").equals(user.getString("User_ID"))
                    && "1".equals(rep.getString("Status")) == repaid
                    && inRange(when, r.get("waitrepaymenttimestart"), r.get("waitrepaymenttimestop"))
                    && borrow.getString("Borrow_Name").contains(r.get("keyword"))) {
                capital += StubServer.num(rep.get("Capital"));
                interest += StubServer.num(rep.get("Interest"));
                JSONObject row = new JSONObject();
                row.put("BorrowRepayment.ID", rep.getString("ID"));
                row.put("Borrow.Borrow_ID", borrow.getString("Borrow_ID"));
                row.put("Borrow.Borrow_Name", borrow.getString("Borrow_Name"));
                row.put("BorrowRepayment.Valid_Repayment_Capital", rep.getString("Capital"));
                row.put("BorrowRepayment.Valid_Repayment_Interest", rep.getString("Interest"));
                row.put("BorrowRepayment.Wait_Repayment_Time", when);
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            return StubServer.fail("00011", "暂无数据");
        }
        rows.sort(Comparator.comparing((JSONObject o) -> o.optString("BorrowRepayment.Wait_Repayment_Time")));
        String prefix = repaid ? "Borrow.Repayment_" : "Borrow.Valid_Repayment_";
        JSONObject count = new JSONObject();
        count.put(prefix + (repaid ? "Capitalbb" : "Capitalaa"), StubServer.money(capital + interest));
        count.put(prefix + "Capital", StubServer.money(capital));
        count.put(prefix + "Interest", StubServer.money(interest));
        return StubServer.ok(new JSONObject().put("RepaymentList", page(r, rows)).put("RepaymentCount", count));
    }

    /**
     * {ID (instalment), Time, BorrowRepayment_Type}: the borrower pays the instalment from his
     * Use_Money, each investor of the borrow gets his share, both get a fund-log row, the
     * instalment is marked repaid (and the borrow "7" 已还清 once none is left). Data{Status "1"}.
     */
    static Object executeRepayment(Request r) throws JSONException {
        JSONObject user = r.user();
        if (user == null) {
            return denied();
        }
        JSONObject rep = find(r.state.getJSONArray("repayments"), "ID", r.get("ID"));
        if (rep == null || !rep.getString("User_ID").equals(user.getString("User_ID"))) {
            return StubServer.fail("1", "还款记录不存在");
        }
        if ("1".equals(rep.getString("Status"))) {
            return StubServer.fail("1", "该期已还款");
        }
        double amount = StubServer.num(rep.get("Capital")) + StubServer.num(rep.get("Interest"));
        if (StubServer.num(user.get("Use_Money")) < amount) {
            return StubServer.fail("1", "可用余额不足，请先充值");
        }
        String now = StubServer.now();
        addMoney(r.state, user, -amount, "5", now);
        for (JSONObject invest : invests(r.state, rep.getString("Borrow_ID"))) {
            JSONObject investor = find(r.state.getJSONArray("users"), "User_ID", invest.getString("User_ID"));
            addMoney(r.state, investor, amount * share(r.state, invest), "4", now);
        }
        rep.put("Status", "1");
        rep.put("Repayment_Time", now);
        boolean left = false;
        for (JSONObject other : rows(r.state, "repayments")) {
            left |= other.getString("Borrow_ID").equals(rep.getString("Borrow_ID")) && !"1".equals(other.getString("Status"));
        }
        if (!left) {
            find(r.state.getJSONArray("borrows"), "Borrow_ID", rep.getString("Borrow_ID")).put("strStatus", "7");
        }
        return StubServer.ok(new JSONObject().put("Status", "1"), "还款成功");
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject denied() {
        return StubServer.fail("1", "用户验证失败，请重新登录");
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static List<JSONObject> rows(JSONObject state, String key) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray array = state.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            rows.add(array.getJSONObject(i));
        }
        return rows;
    }

    private static List<JSONObject> invests(JSONObject state, String borrowId) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject invest : rows(state, "investRecords")) {
            if (invest.getString("Borrow_ID").equals(borrowId)) {
                rows.add(invest);
            }
        }
        return rows;
    }

    /** The invest record's part of all the money invested in its borrow. */
    private static double share(JSONObject state, JSONObject invest) throws JSONException {
        double all = 0;
        for (JSONObject other : invests(state, invest.getString("Borrow_ID"))) {
            all += StubServer.num(other.get("Valid_Money"));
        }
        return StubServer.num(invest.get("Valid_Money")) / all;
    }

    /** Days past the due day: till the day repaid, or till today while unpaid. */
    private static long lateDays(JSONObject rep) throws JSONException {
        String paid = rep.getString("Repayment_Time");
        LocalDate end = paid.isEmpty() ? LocalDate.now() : LocalDate.parse(paid.substring(0, 10));
        return Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse(rep.getString("Wait_Repayment_Time").substring(0, 10)), end));
    }

    /** Changes the user's Use_Money and writes the fund-log row of that type. */
    private static void addMoney(JSONObject state, JSONObject user, double amount, String type, String now)
            throws JSONException {
        user.put("Use_Money", StubServer.money(StubServer.num(user.get("Use_Money")) + amount));
        JSONArray log = state.getJSONArray("accountLog");
        log.put(new JSONObject().put("ID", String.valueOf(5001 + log.length())).put("User_ID", user.getString("User_ID"))
                .put("Type_ID", type).put("Money", StubServer.money(Math.abs(amount))).put("CREATE_DATE", now));
    }

    /** A day-or-time text within [start, stop] by its day; an empty bound is open. */
    private static boolean inRange(String date, String start, String stop) {
        String day = date.length() >= 10 ? date.substring(0, 10) : date;
        return (start.isEmpty() || day.compareTo(start) >= 0) && (stop.isEmpty() || (!day.isEmpty() && day.compareTo(stop) <= 0));
    }

    /** {PageCount, PageIndex, list} of the page asked by pagesize/pageindex. */
    private static JSONObject page(Request r, List<JSONObject> rows) throws JSONException {
        int size = Math.max(1, (int) StubServer.num(r.get("pagesize")));
        int index = Math.max(1, (int) StubServer.num(r.get("pageindex")));
        JSONArray list = new JSONArray();
        for (int i = (index - 1) * size; i < rows.size() && i < index * size; i++) {
            list.put(rows.get(i));
        }
        return new JSONObject().put("PageCount", Math.max(1, (rows.size() + size - 1) / size))
                .put("PageIndex", index).put("list", list);
    }
}
