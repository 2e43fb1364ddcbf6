package esdserver;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tools: the earnings calculator (ESDToolsEarningsCalculateFragment → CalculatorActivity →
 * CalculatorDataHandler). It sends plain form fields (no SendMsg) and reads the reply as plain
 * JSON with the lower-case key "data", so the reply goes back as text, not encrypted.
 */
final class ToolsActions {

    private ToolsActions() {
    }

    static void register(StubServer s) {
        s.register("Ajax_Calculator", ToolsActions::calculator);
    }

    /**
     * Fields borrowtype (3 优质标, 4 净值标, 6 娱乐标), repaymentstyle (0 equal monthly instalments,
     * 3 principal and interest at the end of a day loan, 4 monthly interest and the principal at the
     * end), cashflag (0 可提, 1 不可提), validmoney, yearrate (% a year), borrowlimit (months; days
     * for style 3), awardrate (% of the sum), credibilityrank (0..8). Fee rates: state "calculator".
     * Reply {Code, ResultMsg, data{BorrowFactorage, Award, Repayment_ALL, Valid_Money, Bail,
     * InterestFactorage, listHt[{Time, CurrentRepaymentInterest (due), Interest,
     * CurrentRepaymentPrincipal, RemainingPayments}]}}; no periods (limit 0) is Code "00011".
     */
    static Object calculator(Request r) throws JSONException {
        JSONObject rates = r.state.getJSONObject("calculator");
        String type = r.get("borrowtype");
        String style = r.get("repaymentstyle");
        int rank = (int) StubServer.num(r.get("credibilityrank"));
        double money = StubServer.num(r.get("validmoney"));
        double yearRate = StubServer.num(r.get("yearrate"));
        double limit = StubServer.num(r.get("borrowlimit"));
        JSONArray interestFees = rates.getJSONArray("interestFeeRate");
        if (!rates.getJSONObject("borrowFeeRate").has(type) || !style.matches("[034]")
                || rank < 0 || rank >= interestFees.length()) {
            return reply("1", "参数错误", null);
        }
        if (money <= 0 || yearRate < 0 || limit < 0 || limit != Math.floor(limit)) {
            return reply("1", "请输入正确的金额、利率和期限", null);
        }
        int n = (int) limit;
        if (n == 0) {
            return reply("00011", "暂无数据", null);
        }

        // Periods: one at the end of a day loan (interest on a 360-day year), else one a month;
        // the last month pays the principal left, so rounding to cents never leaves a remainder.
        int periods = style.equals("3") ? 1 : n;
        double monthRate = yearRate / 1200;
        double instalment = monthRate == 0 ? money / n
                : money * monthRate * Math.pow(1 + monthRate, n) / (Math.pow(1 + monthRate, n) - 1);
        double[] interest = new double[periods];
        double[] principal = new double[periods];
        double left = money;
        double total = 0;
        for (int i = 0; i < periods; i++) {
            boolean last = i == periods - 1;
            if (style.equals("3")) {
                interest[i] = cents(money * yearRate / 100 * n / 360);
            } else {
                interest[i] = cents(left * monthRate);
            }
            principal[i] = last ? left : style.equals("0") ? cents(instalment) - interest[i] : 0;
            left = cents(left - principal[i]);
            total = cents(total + principal[i] + interest[i]);
        }
        JSONArray list = new JSONArray();
        double remaining = total;
        for (int i = 0; i < periods; i++) {
            remaining = cents(remaining - principal[i] - interest[i]);
            LocalDate due = style.equals("3") ? LocalDate.now().plusDays(n) : LocalDate.now().plusMonths(i + 1);
            list.put(new JSONObject().put("Time", due + " 00:00:00")
                    .put("CurrentRepaymentInterest", StubServer.money(principal[i] + interest[i]))
                    .put("Interest", StubServer.money(interest[i]))
                    .put("CurrentRepaymentPrincipal", StubServer.money(principal[i]))
                    .put("RemainingPayments", StubServer.money(remaining)));
        }

        // The borrow fee is a rate a month (30 days for a day loan) on loans that may be cashed out.
        double months = style.equals("3") ? n / 30.0 : n;
        double borrowFee = r.get("cashflag").equals("0")
                ? cents(money * rates.getJSONObject("borrowFeeRate").getDouble(type) / 100 * months) : 0;
        JSONObject data = new JSONObject();
        data.put("Valid_Money", StubServer.money(money));
        data.put("Repayment_ALL", StubServer.money(total));
        data.put("BorrowFactorage", StubServer.money(borrowFee));
        data.put("Bail", StubServer.money(money * rates.getJSONObject("bailRate").optDouble(type, 0) / 100));
        data.put("Award", StubServer.money(money * StubServer.num(r.get("awardrate")) / 100));
        data.put("InterestFactorage", StubServer.money((total - money) * interestFees.getDouble(rank) / 100));
        data.put("listHt", list);
        return reply("0", "成功", data);
    }

    private static double cents(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** The reply as text: this caller reads it unencrypted, with "data" in lower case. */
    private static String reply(String code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("Code", code).put("ResultMsg", msg).put("data", data == null ? "" : data).toString();
    }
}
