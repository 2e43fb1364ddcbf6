package esdserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Account area actions: fund summary and log, e元 and points logs, points to e元, the avatar, the
 * e-bag awards, membership (apply, pay, history) and the three help pages. Each user's figures are
 * in state "accounts" under its User_ID (its balance stays users[].Use_Money); logs are kept oldest
 * first and listed newest first.
 */
final class AccountActions {

    private AccountActions() {
    }

    static void register(StubServer s) {
        s.register("Ajax_GetUserFundsInfo", logged(AccountActions::fundsInfo));
        s.register("Ajax_UpdateCamera", logged(AccountActions::updateCamera));
        s.register("Ajax_eMoneyLog", logged(AccountActions::eMoneyLog));
        s.register("Ajax_IntegralLog", logged(AccountActions::integralLog));
        s.register("Ajax_GetIntegralInfo", logged(AccountActions::integralInfo));
        s.register("Ajax_IntegralOperater", logged(AccountActions::integralExchange));
        s.register("Ajax_GetNewerTaskType", logged(AccountActions::taskTypes));
        s.register("Ajax_NewerTaskLog", logged(AccountActions::taskLog));
        s.register("Ajax_ReceiveAward", logged(AccountActions::receiveAward));
        s.register("Ajax_newertasktasteticke", logged(AccountActions::tasteTicket));
        s.register("Ajax_CheckID", logged(AccountActions::checkTicket));
        s.register("Ajax_Before_UserVIPPayment", logged(AccountActions::vipPayments));
        s.register("Ajax_VIPExchange", logged(AccountActions::vipApply));
        s.register("Ajax_UserVIP", logged(AccountActions::vipPay));
        for (final String page : new String[] {"Integral_HelpRule", "IntegralExchange_HelpRule", "UserVIP_HelpRule"}) {
            s.register(page, r -> {
                JSONArray text = r.state.getJSONObject("helpPages").getJSONArray(page);
                return new StubServer.Raw("text/html; charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>"
                        + text.getString(0) + "</title></head><body><h3>" + text.getString(0) + "</h3><p>"
                        + text.getString(1) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            });
        }
    }

    // ---------------------------------------------------------------- users and logs

    /**
     * The user's account: the one place of its membership, points and e元 (the e-account screen,
     * auto-bid and withdrawal read them here too); made on first use. A membership past its stop
     * time has run out.
     */
    static JSONObject account(Request r, JSONObject user) throws JSONException {
        JSONObject accounts = r.state.getJSONObject("accounts");
        if (!accounts.has(user.getString("User_ID"))) {
            accounts.put(user.getString("User_ID"), new JSONObject("{\"UserImage\":\"\",\"UserLeverImage\":\"\","
                    + "\"VIP_Status\":\"0\",\"VIP_Apply\":\"\",\"VIP_Stop_Time\":\"\",\"Integral_Total\":\"0\","
                    + "\"Integral_Use\":\"0\",\"eMoney_Use\":\"0.00\",\"eMoney_Extra\":\"0.00\",\"Rank\":\"1\","
                    + "\"ConvertRatio\":\"200\",\"AccountUserFreeze\":\"0.00\"}"));
        }
        JSONObject a = accounts.getJSONObject(user.getString("User_ID"));
        String status = a.getString("VIP_Status");
        if ((status.equals("2") || status.equals("4")) && stop(a).isBefore(LocalDate.now())) {
            a.put("VIP_Status", status.equals("2") ? "3" : "5"); // the membership ran out
        }
        return a;
    }

    /** An action of the logged-in user the request names. */
    private interface UserAction {
        Object handle(Request r, JSONObject user) throws JSONException;
    }

    private static Action logged(UserAction action) {
        return r -> {
            JSONObject user = r.user();
            return user == null ? StubServer.fail("-2", "请先登录") : action.handle(r, user);
        };
    }

    /** The user's rows of a log, newest first. */
    private static JSONArray rows(Request r, String log, String userId) throws JSONException {
        JSONArray all = r.state.getJSONArray(log);
        JSONArray mine = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).getString("User_ID").equals(userId)) {
                mine.put(all.getJSONObject(i));
            }
        }
        return mine;
    }

    /** {PageCount, PageIndex, list} of the page the request asks for (pagesize, pageindex). */
    private static JSONObject page(Request r, JSONArray items) throws JSONException {
        int size = Math.max(1, (int) StubServer.num(r.get("pagesize")));
        int index = Math.max(1, (int) StubServer.num(r.get("pageindex")));
        JSONArray list = new JSONArray();
        for (int i = (index - 1) * size; i < items.length() && i < index * size; i++) {
            list.put(items.get(i));
        }
        return new JSONObject().put("PageCount", Math.max(1, (items.length() + size - 1) / size))
                .put("PageIndex", index).put("list", list);
    }

    private static String typeName(Request r, String types, String id, String nameKey) throws JSONException {
        JSONArray all = r.state.getJSONArray(types);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("Type_ID").equals(id)) {
                return all.getJSONObject(i).getString(nameKey);
            }
        }
        return "";
    }

    private static void log(Request r, String log, JSONObject row) throws JSONException {
        r.state.getJSONArray(log).put(row.put("CREATE_DATE", StubServer.now()));
    }

    static void addMoney(Request r, JSONObject user, double money, String type) throws JSONException {
        user.put("Use_Money", StubServer.money(StubServer.num(user.get("Use_Money")) + money));
        log(r, "accountLog", new JSONObject().put("User_ID", user.getString("User_ID")).put("Type_ID", type)
                .put("Money", StubServer.money(money)));
    }

    private static void addEMoney(Request r, JSONObject user, JSONObject a, double value, String type) throws JSONException {
        a.put("eMoney_Use", StubServer.money(StubServer.num(a.get("eMoney_Use")) + value));
        log(r, "eMoneyLogs", new JSONObject().put("User_ID", user.getString("User_ID")).put("Type_ID", type)
                .put("Value", StubServer.money(value)).put("Value_Extra", "0.00"));
    }

    private static LocalDate stop(JSONObject a) throws JSONException {
        String stop = a.getString("VIP_Stop_Time");
        return stop.isEmpty() ? LocalDate.now().minusDays(1) : LocalDate.parse(stop.substring(0, 10));
    }

    private static boolean payPasswordWrong(Request r, JSONObject user) throws JSONException {
        return !user.getString("PayPassword").equalsIgnoreCase(r.get("password"));
    }

    // ---------------------------------------------------------------- funds and logs

    /** Data{FundsCount, InvestCount, BorrowCount}: every figure as text. */
    static Object fundsInfo(Request r, JSONObject user) throws JSONException {
        JSONObject a = account(r, user);
        String id = user.getString("User_ID");
        double use = StubServer.num(user.get("Use_Money"));
        double freeze = StubServer.num(a.opt("AccountUserFreeze"));
        double duein = StubServer.num(a.opt("AccountUserDuein"));
        double tender = 0;
        JSONArray invests = r.state.getJSONArray("investRecords");
        for (int i = 0; i < invests.length(); i++) {
            if (invests.getJSONObject(i).getString("User_ID").equals(id)) {
                tender += StubServer.num(invests.getJSONObject(i).get("Valid_Money"));
            }
        }
        double borrowed = 0;
        JSONArray borrows = r.state.getJSONArray("borrows");
        for (int i = 0; i < borrows.length(); i++) {
            if (borrows.getJSONObject(i).getString("User_ID").equals(id)) {
                borrowed += StubServer.num(borrows.getJSONObject(i).get("Invest_Money"));
            }
        }
        JSONObject funds = new JSONObject().put("UserName", user.getString("User_Name"))
                .put("UserImage", a.getString("UserImage").isEmpty() ? "" : r.server.absoluteUrl(a.getString("UserImage")))
                .put("UserLeverImage", levelImage(r, a)).put("VIP_Status", a.getString("VIP_Status"))
                .put("UserVIP.Stop_Time", a.getString("VIP_Stop_Time")).put("integral_use", a.getString("Integral_Use"))
                .put("emoney_use", a.getString("eMoney_Use")).put("Use_Money", StubServer.money(use))
                .put("AccountUserTotal", StubServer.money(use + freeze + duein))
                .put("AccountUserFreeze", StubServer.money(freeze)).put("AccountUserDuein", StubServer.money(duein))
                .put("AccountUserWaitRepayment", StubServer.money(StubServer.num(a.opt("AccountUserWaitRepayment"))));
        JSONObject invest = new JSONObject().put("Tender_Valid_Money", StubServer.money(tender));
        for (String key : new String[] {"TotalCollection_Capital", "TotalAward_Money", "TotalDuein_Capital", "TotalWait_Duein_Capital",
                "InterestCost", "netvalue", "borrow_netvalue_norepayment"}) {
            invest.put(key, StubServer.money(StubServer.num(a.opt(key))));
        }
        // the next collection: in Wait_Collection_In days
        invest.put("Wait_Collection_Time", a.has("Wait_Collection_In") ? StubServer.day(a.getInt("Wait_Collection_In")) + " 00:00:00" : "");
        JSONObject borrow = new JSONObject().put("Borrow_Valid_Money", StubServer.money(borrowed))
                .put("Wait_Repayment_Time", a.optString("Wait_Repayment_Time"));
        for (String key : new String[] {"Repayment", "Repayment_Capital", "Wait_Repayment",
                "Near_Valid_Repayment_Capital_Total", "One_Credit_Use", "One_Credit_Total"}) {
            borrow.put(key, StubServer.money(StubServer.num(a.opt(key))));
        }
        return StubServer.ok(new JSONObject().put("FundsCount", funds).put("InvestCount", invest).put("BorrowCount", borrow));
    }

    /** The level picture, made and served on first use. */
    static String levelImage(Request r, JSONObject a) {
        String url = a.optString("UserLeverImage");
        if (url.startsWith("download/") && r.server.getFile(url.substring(9)) == null) {
            BufferedImage image = new BufferedImage(48, 16, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            r.server.putFile(url.substring(9), out.toByteArray());
        }
        return url.isEmpty() ? "" : r.server.absoluteUrl(url);
    }

    /** Multipart UploadPic: kept as the user's avatar file; Data = its URL. */
    static Object updateCamera(Request r, JSONObject user) throws JSONException {
        Request.FilePart pic = r.files.get("UploadPic");
        if (pic == null || pic.data.length == 0) {
            return StubServer.fail("1", "请选择要上传的头像");
        }
        String name = "avatar_" + user.getString("User_ID") + "_" + System.currentTimeMillis() + ".jpg";
        r.server.putFile(name, pic.data);
        account(r, user).put("UserImage", "download/" + name);
        return StubServer.ok(r.server.absoluteUrl("download/" + name), "头像上传成功");
    }

    /** Data{eMoneyLogList: page, count:{ResultMsg:{balances}}}; each row with the balance after it. */
    static Object eMoneyLog(Request r, JSONObject user) throws JSONException {
        JSONObject a = account(r, user);
        JSONArray mine = rows(r, "eMoneyLogs", user.getString("User_ID"));
        if (mine.length() == 0) {
            return StubServer.fail("00011", "暂无数据");
        }
        double use = StubServer.num(a.get("eMoney_Use"));
        double extra = StubServer.num(a.get("eMoney_Extra"));
        JSONArray items = new JSONArray();
        for (int i = 0; i < mine.length(); i++) {
            JSONObject row = mine.getJSONObject(i);
            items.put(new JSONObject().put("eMoneyType.Type_Name", typeName(r, "eMoneyTypes", row.getString("Type_ID"), "Type_Name"))
                    .put("eMoneyLog.Value", row.getString("Value")).put("eMoneyLog.Value_Extra", row.getString("Value_Extra"))
                    .put("eMoneyLog.eMoney_Use", StubServer.money(use)).put("eMoneyLog.eMoney_Extra", StubServer.money(extra))
                    .put("eMoneyLog.CREATE_DATE", row.getString("CREATE_DATE")));
            use -= StubServer.num(row.get("Value"));
            extra -= StubServer.num(row.get("Value_Extra"));
        }
        JSONObject count = new JSONObject().put("CredibilityUser.eMoney_Use", a.getString("eMoney_Use"))
                .put("CredibilityUser.eMoney_Extra", a.getString("eMoney_Extra"));
        return StubServer.ok(new JSONObject().put("eMoneyLogList", page(r, items)).put("count", new JSONObject().put("ResultMsg", count)));
    }

    /** Data{IntegralLogList: page, count:{ResultMsg:{totals}}}; each row with the usable points after it. */
    static Object integralLog(Request r, JSONObject user) throws JSONException {
        JSONObject a = account(r, user);
        JSONArray mine = rows(r, "integralLogs", user.getString("User_ID"));
        if (mine.length() == 0) {
            return StubServer.fail("00011", "暂无数据");
        }
        long points = (long) StubServer.num(a.get("Integral_Use"));
        JSONArray items = new JSONArray();
        for (int i = 0; i < mine.length(); i++) {
            JSONObject row = mine.getJSONObject(i);
            items.put(new JSONObject().put("IntegralType.Remark", typeName(r, "integralTypes", row.getString("Type_ID"), "Remark"))
                    .put("IntegralLog.Value_Use", row.getString("Value_Use")).put("IntegralLog.Integral_Use", String.valueOf(points))
                    .put("IntegralLog.CREATE_DATE", row.getString("CREATE_DATE")));
            points -= (long) StubServer.num(row.get("Value_Use"));
        }
        JSONObject count = new JSONObject().put("CredibilityUser.Integral_Total", a.getString("Integral_Total"))
                .put("CredibilityUser.Integral_Use", a.getString("Integral_Use"));
        return StubServer.ok(new JSONObject().put("IntegralLogList", page(r, items)).put("count", new JSONObject().put("ResultMsg", count)));
    }

    // ---------------------------------------------------------------- points to e元

    /** Data{balances, CredibilityRank.Rank/ConvertRatio/Wait_eUse}: Wait_eUse = usable points / ratio. */
    static Object integralInfo(Request r, JSONObject user) throws JSONException {
        JSONObject a = account(r, user);
        return StubServer.ok(new JSONObject().put("CredibilityUser.eMoney_Use", a.getString("eMoney_Use"))
                .put("CredibilityUser.eMoney_Extra", a.getString("eMoney_Extra"))
                .put("CredibilityUser.Integral_Use", a.getString("Integral_Use"))
                .put("CredibilityRank.Rank", a.getString("Rank")).put("CredibilityRank.ConvertRatio", a.getString("ConvertRatio"))
                .put("CredibilityRank.Wait_eUse", String.valueOf(canExchange(a))));
    }

    private static long canExchange(JSONObject a) throws JSONException {
        return (long) (StubServer.num(a.get("Integral_Use")) / StubServer.num(a.get("ConvertRatio")));
    }

    /** emoney (= waiteuse) e元 wanted, password md5: takes emoney × ratio points, adds the e元. */
    static Object integralExchange(Request r, JSONObject user) throws JSONException {
        JSONObject a = account(r, user);
        if (payPasswordWrong(r, user)) {
            return StubServer.fail("1", "交易密码错误");
        }
        double wanted = StubServer.num(r.get("emoney"));
        if (wanted <= 0 || wanted != Math.floor(wanted)) {
            return StubServer.fail("2", "请输入正确的兑换e元数量");
        }
        if (wanted > canExchange(a)) {
            return StubServer.fail("3", "可用积分不足，最多可兑换" + canExchange(a) + "e元");
        }
        long points = (long) (wanted * StubServer.num(a.get("ConvertRatio")));
        a.put("Integral_Use", String.valueOf((long) StubServer.num(a.get("Integral_Use")) - points));
        log(r, "integralLogs", new JSONObject().put("User_ID", user.getString("User_ID")).put("Type_ID", "3")
                .put("Value_Use", "-" + points));
        addEMoney(r, user, a, wanted, "1");
        return StubServer.ok(new JSONObject().put("emoney_use", a.getString("eMoney_Use"))
                .put("integral_use", a.getString("Integral_Use")), "兑换成功");
    }

    // ---------------------------------------------------------------- e-bag

    static Object taskTypes(Request r, JSONObject user) throws JSONException {
        JSONArray all = r.state.getJSONArray("newerTaskTypes");
        JSONArray data = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            data.put(new JSONObject().put("NewerTaskType.Type_Name", all.getJSONObject(i).getString("Type_Name"))
                    .put("NewerTaskType.Type_ID", all.getJSONObject(i).getString("Type_ID")));
        }
        return StubServer.ok(data);
    }

    /** The user's awards (of typeid when sent), oldest first: Data{Data: page, TypeData}. */
    static Object taskLog(Request r, JSONObject user) throws JSONException {
        JSONArray all = r.state.getJSONArray("newerTaskAwards");
        JSONArray items = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject award = all.getJSONObject(i);
            if (award.getString("User_ID").equals(user.getString("User_ID"))
                    && (r.get("typeid").isEmpty() || award.getString("Type_ID").equals(r.get("typeid")))) {
                JSONObject item = new JSONObject();
                for (String key : new String[] {"ID", "Worth", "Name", "Type_ID", "Remark", "Receive_Status", "Use_Status"}) {
                    item.put("NewerTaskAward." + key, award.getString(key));
                }
                items.put(item.put("NewerTaskAward.Source", award.getString("Remark")));
            }
        }
        if (items.length() == 0) {
            return StubServer.fail("00011", "暂无数据");
        }
        JSONArray types = new JSONArray();
        JSONArray allTypes = r.state.getJSONArray("newerTaskTypes");
        for (int i = 0; i < allTypes.length(); i++) {
            types.put(new JSONObject().put("TypeID", allTypes.getJSONObject(i).getString("Type_ID"))
                    .put("TypeName", allTypes.getJSONObject(i).getString("Type_Name")));
        }
        return StubServer.ok(new JSONObject().put("Data", page(r, items)).put("TypeData", types));
    }

    private static JSONObject award(Request r, JSONObject user, String key, String value) throws JSONException {
        JSONArray all = r.state.getJSONArray("newerTaskAwards");
        for (int i = 0; i < all.length(); i++) {
            JSONObject award = all.getJSONObject(i);
            if (award.getString("User_ID").equals(user.getString("User_ID")) && !value.isEmpty()
                    && award.getString(key).equals(value)) {
                return award;
            }
        }
        return null;
    }

    /**
     * ID: an experience ticket (type 2) becomes received; a cash award (1) goes to the balance and an
     * e元 award (3) to the e元, both received and used. Data{emoney_use, Use_Money}.
     */
    static Object receiveAward(Request r, JSONObject user) throws JSONException {
        JSONObject a = account(r, user);
        JSONObject award = award(r, user, "ID", r.get("ID"));
        if (award == null) {
            return StubServer.fail("1", "奖励不存在");
        }
        if (!award.getString("Receive_Status").equals("0")) {
            return StubServer.fail("2", "奖励已领取");
        }
        award.put("Receive_Status", "1");
        if (!award.getString("Type_ID").equals("2")) {
            award.put("Use_Status", "1");
            if (award.getString("Type_ID").equals("3")) {
                addEMoney(r, user, a, StubServer.num(award.get("Worth")), "2");
            } else {
                addMoney(r, user, StubServer.num(award.get("Worth")), "7");
            }
        }
        return StubServer.ok(new JSONObject().put("emoney_use", a.getString("eMoney_Use"))
                .put("Use_Money", user.getString("Use_Money")), "领取成功");
    }

    /** ID, Type_Value "NT": the received ticket gets its code; Data = the code. */
    static Object tasteTicket(Request r, JSONObject user) throws JSONException {
        JSONObject award = award(r, user, "ID", r.get("ID"));
        if (award == null || !award.getString("Type_ID").equals("2") || !award.getString("Receive_Status").equals("1")
                || !award.getString("Use_Status").equals("0")) {
            return StubServer.fail("1", "体验券不可使用");
        }
        if (award.getString("Code").isEmpty()) {
            award.put("Code", r.get("Type_Value") + award.getString("ID") + (System.currentTimeMillis() % 100000));
        }
        return StubServer.ok(award.getString("Code"), "体验券口令已生成");
    }

    /** codeid: the ticket's worth goes to the balance and the ticket is used. Data{emoney_use, Use_Money}. */
    static Object checkTicket(Request r, JSONObject user) throws JSONException {
        JSONObject award = award(r, user, "Code", r.get("codeid"));
        if (award == null || !award.getString("Use_Status").equals("0")) {
            return StubServer.fail("1", "体验券口令无效");
        }
        award.put("Use_Status", "1");
        addMoney(r, user, StubServer.num(award.get("Worth")), "7");
        return StubServer.ok(new JSONObject().put("emoney_use", account(r, user).getString("eMoney_Use"))
                .put("Use_Money", user.getString("Use_Money")), "兑换成功");
    }

    // ---------------------------------------------------------------- membership

    private static final String[] KIND = {"普通会员", "普通会员", "VIP会员", "VIP会员", "荣誉会员", "荣誉会员"};

    /**
     * Data{UserVIPPayment:{list: page}, UserData{User.Stop_Time}, UserVIP{VIP_Status}, VIPStatus{message,
     * show_1 apply VIP, show_2 apply honour, show_3_0/3_1 pay VIP (renew/from honour), show_4_0/4_1 pay
     * honour (renew/upgrade)}}.
     */
    static Object vipPayments(Request r, JSONObject user) throws JSONException {
        JSONObject a = account(r, user);
        int status = Integer.parseInt(a.getString("VIP_Status"));
        String stop = a.getString("VIP_Stop_Time").isEmpty() ? "" : a.getString("VIP_Stop_Time").substring(0, 10);
        boolean applied = status == 1;
        boolean appliedHonour = applied && a.getString("VIP_Apply").equals("SVIP");
        String message = status == 0 ? "您还不是会员，可申请VIP会员或荣誉会员"
                : applied ? "您已申请" + (appliedHonour ? "荣誉会员" : "VIP会员") + "，缴费后即可开通"
                : KIND[status] + (status % 2 == 0 ? "将于" + stop + "到期" : "已于" + stop + "到期，请续费");
        JSONArray payments = rows(r, "vipPayments", user.getString("User_ID"));
        for (int i = 0; i < payments.length(); i++) {
            JSONObject row = payments.getJSONObject(i);
            JSONObject item = new JSONObject();
            for (java.util.Iterator<String> keys = row.keys(); keys.hasNext();) {
                String key = keys.next();
                item.put("UserVIPPayment." + key, row.get(key));
            }
            payments.put(i, item);
        }
        JSONObject flags = new JSONObject().put("VIPStatusMessage", message)
                .put("show_1", String.valueOf(status == 0)).put("show_2", String.valueOf(status == 0))
                .put("show_3_0", String.valueOf(applied && !appliedHonour || status == 2 || status == 3))
                .put("show_3_1", String.valueOf(status == 5))
                .put("show_4_0", String.valueOf(appliedHonour || status == 4 || status == 5))
                .put("show_4_1", String.valueOf(status == 2 || status == 3));
        return StubServer.ok(new JSONObject()
                .put("UserVIPPayment", new JSONObject().put("list", page(r, payments)))
                .put("UserData", new JSONObject().put("User.Stop_Time", a.getString("VIP_Stop_Time")))
                .put("UserVIP", new JSONObject().put("VIP_Status", a.getString("VIP_Status"))).put("VIPStatus", flags));
    }

    private static JSONObject membership(JSONObject a) throws JSONException {
        JSONObject m = new JSONObject().put("VIP_Status", a.getString("VIP_Status")).put("VIP_Stop_Time", a.getString("VIP_Stop_Time"));
        return new JSONObject().put("Data", m).put("VIP_Status", m.get("VIP_Status"));
    }

    /** type "0" VIP / "1" honour member: an ordinary member applies (status 1) and then pays. */
    static Object vipApply(Request r, JSONObject user) throws JSONException {
        JSONObject a = account(r, user);
        if (!a.getString("VIP_Status").equals("0") && !a.getString("VIP_Status").equals("1")) {
            return StubServer.fail("1", "您已是会员，请直接续费");
        }
        a.put("VIP_Status", "1").put("VIP_Apply", r.get("type").equals("1") ? "SVIP" : "VIP");
        return StubServer.ok(membership(a), "申请成功，请缴费开通" + (r.get("type").equals("1") ? "荣誉会员" : "VIP会员"));
    }

    /**
     * password md5, Time months, isvip, money (15 or 30 a month), euse: the fee is taken from the e元
     * first when euse, the rest from the balance; the membership runs Time months more from its end
     * (honour from VIP: from today plus half the VIP time left). Data{Data{balances, membership}}.
     */
    static Object vipPay(Request r, JSONObject user) throws JSONException {
        JSONObject a = account(r, user);
        if (payPasswordWrong(r, user)) {
            return StubServer.fail("1", "交易密码错误");
        }
        boolean vip = r.get("isvip").equals("true");
        int months = (int) StubServer.num(r.get("Time"));
        double fee = (vip ? 15 : 30) * months;
        if (months <= 0 || months % 12 != 0 || StubServer.num(r.get("money")) != fee) {
            return StubServer.fail("2", "缴费金额不正确");
        }
        double eMoney = StubServer.num(a.get("eMoney_Use"));
        double fromE = r.get("euse").equals("true") ? Math.min(eMoney, fee) : 0;
        if (StubServer.num(user.get("Use_Money")) < fee - fromE) {
            return StubServer.fail("3", "可用余额不足，请先充值");
        }
        String old = a.getString("VIP_Status");
        LocalDate today = LocalDate.now();
        LocalDate start = today;
        if (old.equals(vip ? "2" : "4")) {
            start = stop(a);
        } else if (!vip && old.equals("2")) {
            start = today.plusDays(ChronoUnit.DAYS.between(today, stop(a)) / 2);
        }
        String newStatus = vip ? "2" : "4";
        String newStop = start.plusMonths(months) + " 00:00:00";
        log(r, "vipPayments", new JSONObject().put("User_ID", user.getString("User_ID")).put("Payment_Dauration", String.valueOf(months))
                .put("Payment_Date", StubServer.now()).put("Old_Stop_Time", a.getString("VIP_Stop_Time"))
                .put("New_StopDate", newStop).put("Payment_Money", StubServer.money(fee))
                .put("Old_VIPStatus", old).put("New_VIPStatus", newStatus));
        if (fromE > 0) {
            addEMoney(r, user, a, -fromE, "3");
        }
        if (fee > fromE) {
            addMoney(r, user, -(fee - fromE), "6");
        }
        a.put("VIP_Status", newStatus).put("VIP_Stop_Time", newStop).put("VIP_Apply", "");
        JSONObject data = membership(a);
        data.getJSONObject("Data").put("emoney_use", a.getString("eMoney_Use")).put("Use_Money", user.getString("Use_Money"));
        return StubServer.ok(data, "缴费成功");
    }
}
