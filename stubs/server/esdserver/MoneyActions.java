package esdserver;

import java.util.ArrayList;
import java.util.List;

import com.drasator.esd.pay.ResultChecker;
import com.drasator.esd.util.Md5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * My e-account, top-up, withdrawal, cash lock and internal letters (data.json: moneyConfig,
 * recharges, cashes, letters; the cards are the security center's userBanks, the holder's name and
 * ID number its security records; a user's CashLock "1" = the cash lock is on). The cash lock's
 * SMS code is the one Ajax_CheckPhone (AuthActions) keeps in smsCodes[phone];
 * Ajax_PhoneAttestationEdit with id "cashlock" is answered here, other ids go on to the earlier
 * registration.
 */
final class MoneyActions {

    private MoneyActions() {
    }

    static void register(StubServer s) {
        s.register("Ajax_GetUserFunds", MoneyActions::userFunds);
        s.register("Ajax_NewerTaskAndStationLatterCount", r -> withUser(r, u -> StubServer.ok(unread(r, u))));
        s.register("Ajax_AddToRechargeCheck", MoneyActions::rechargeCheck);
        s.register("Ajax_AddToRecharge", MoneyActions::recharge);
        s.register("Ajax_RechargeNotify", MoneyActions::rechargeNotify);
        s.register("Ajax_UserRecharge", MoneyActions::rechargeList);
        s.register("Ajax_AddCashInfo", MoneyActions::cashInfo);
        s.register("Ajax_AddCash", MoneyActions::addCash);
        s.register("Ajax_CashLockChang", MoneyActions::lockOn);
        cashLock(s, "Ajax_PhoneAttestationEdit", MoneyActions::lockOff);
        s.register("Ajax_UserCash", MoneyActions::cashList);
        s.register("Ajax_ExecuteToCancelCash", MoneyActions::cancelCash);
        s.register("Ajax_StationLetterIndex", MoneyActions::letterList);
        s.register("Ajax_SetStationLetter", MoneyActions::setLetter);
        s.register("Ajax_StationLetter", MoneyActions::letter);
    }

    private interface UserAction {
        Object handle(JSONObject user) throws Exception;
    }

    private static void cashLock(StubServer s, final String name, final Action action) {
        final Action earlier = s.action(name);
        s.register(name, r -> "cashlock".equals(r.get("id")) ? action.handle(r)
                : earlier != null ? earlier.handle(r) : StubServer.fail("-1", "未知的接口：" + name));
    }

    /** Runs the action for the user of User_ID + Guid; the security center's "-2" when there is none. */
    private static Object withUser(Request r, UserAction action) throws Exception {
        JSONArray users = r.state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getString("User_ID").equals(r.get("User_ID")) && u.getString("Guid").equals(r.get("Guid"))) {
                return action.handle(u);
            }
        }
        return SecurityActions.notLoggedIn();
    }

    private static JSONArray rows(Request r, String key, String userId) throws JSONException {
        JSONArray all = r.state.optJSONArray(key);
        JSONArray mine = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).optString("User_ID").equals(userId)) {
                mine.put(all.getJSONObject(i));
            }
        }
        return mine;
    }

    private static JSONObject find(Request r, String key, String userId, String id) throws JSONException {
        JSONArray mine = rows(r, key, userId);
        for (int i = 0; i < mine.length(); i++) {
            if (mine.getJSONObject(i).optString("ID").equals(id)) {
                return mine.getJSONObject(i);
            }
        }
        return null;
    }

    /** One page {PageCount (at least 1), PageIndex, list} of the rows, by pagesize / pageindex. */
    private static JSONObject page(Request r, JSONArray rows, Mapper mapper) throws JSONException {
        int size = Math.max(1, (int) StubServer.num(r.get("pagesize")));
        int index = Math.max(1, (int) StubServer.num(r.get("pageindex")));
        JSONArray list = new JSONArray();
        for (int i = (index - 1) * size; i < rows.length() && i < index * size; i++) {
            list.put(mapper.map(rows.getJSONObject(i)));
        }
        return new JSONObject().put("PageCount", Math.max(1, (rows.length() + size - 1) / size))
                .put("PageIndex", index).put("list", list);
    }

    private interface Mapper {
        JSONObject map(JSONObject row) throws JSONException;
    }

    /** The rows newest first. */
    private static JSONArray newestFirst(JSONArray rows) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            list.add(rows.getJSONObject(i));
        }
        list.sort((a, b) -> b.optString("CREATE_DATE").compareTo(a.optString("CREATE_DATE")));
        return new JSONArray(list);
    }

    private static String bankName(Request r, String bankId) throws JSONException {
        JSONArray banks = r.state.getJSONArray("cashBanks");
        for (int i = 0; i < banks.length(); i++) {
            if (banks.getJSONObject(i).getString("BankCode").equals(bankId)) {
                return banks.getJSONObject(i).getString("BankName");
            }
        }
        return "";
    }

    private static String nextId(Request r, String key, int first) throws JSONException {
        JSONArray rows = r.state.optJSONArray(key);
        int max = first - 1;
        for (int i = 0; rows != null && i < rows.length(); i++) {
            max = Math.max(max, (int) StubServer.num(rows.getJSONObject(i).opt("ID")));
        }
        return String.valueOf(max + 1);
    }

    private static void add(Request r, String key, JSONObject row) throws JSONException {
        if (!r.state.has(key)) {
            r.state.put(key, new JSONArray());
        }
        r.state.getJSONArray(key).put(row);
    }

    private static boolean payPasswordOk(Request r, JSONObject user) {
        return user.optString("PayPassword").equalsIgnoreCase(r.get("password"));
    }

    private static JSONObject unread(Request r, JSONObject user) throws JSONException {
        JSONArray letters = rows(r, "letters", user.getString("User_ID"));
        int n = 0;
        for (int i = 0; i < letters.length(); i++) {
            n += letters.getJSONObject(i).optString("Status").equals("0") ? 1 : 0;
        }
        return new JSONObject().put("Count.StationLatter", n);
    }

    private static JSONObject config(Request r) throws JSONException {
        return r.state.getJSONObject("moneyConfig");
    }

    // ---------------------------------------------------------------- account

    /**
     * Data.FundsCount of the user (MyEAccountActivity → AccountInfoHandler): the balance from the
     * user; avatar, level, membership, points and e元 from the account area's accounts[User_ID].
     */
    static Object userFunds(Request r) throws Exception {
        return withUser(r, u -> {
            JSONObject a = AccountActions.account(r, u);
            JSONObject funds = new JSONObject().put("UserName", u.getString("User_Name"))
                    .put("UserImage", a.getString("UserImage").isEmpty() ? "" : r.server.absoluteUrl(a.getString("UserImage")))
                    .put("UserLeverImage", AccountActions.levelImage(r, a))
                    .put("VIP_Status", a.getString("VIP_Status"))
                    .put("UserVIP.Stop_Time", a.getString("VIP_Stop_Time"))
                    .put("integral_use", a.getString("Integral_Use"))
                    .put("emoney_use", a.getString("eMoney_Use"))
                    .put("Use_Money", StubServer.money(StubServer.num(u.opt("Use_Money"))));
            return StubServer.ok(new JSONObject().put("FundsCount", funds));
        });
    }

    // ---------------------------------------------------------------- top-up

    static Object rechargeCheck(Request r) throws Exception {
        return withUser(r, u -> {
            JSONObject c = config(r);
            JSONObject data = new JSONObject().put("App_RechargeSys", c.getString("App_RechargeSys"))
                    .put("App_RechargeMoney", c.getString("App_RechargeMoney"))
                    .put("App_RechargeSysMessage", c.getString("App_RechargeSysMessage"));
            return StubServer.ok(data).put("HelpRule", c.getString("RechargeRule"));
        });
    }

    /**
     * Makes a recharge order (Status "0") and answers what the payment SDK takes: PData (the
     * order, paid to the default card, notify_url = Ajax_RechargeNotify here) and SData (the
     * card holder).
     */
    static Object recharge(Request r) throws Exception {
        return withUser(r, u -> {
            JSONObject c = config(r);
            double money = StubServer.num(r.get("money"));
            if (!c.getString("App_RechargeSys").equals("1")) {
                return StubServer.fail("1", c.getString("App_RechargeSysMessage"));
            }
            if (money < StubServer.num(c.get("App_RechargeMoney"))) {
                return StubServer.fail("1", "最低" + c.getString("App_RechargeMoney") + "元起充值");
            }
            JSONObject card = defaultCard(r, u);
            if (card == null) {
                return StubServer.fail("1", "请先绑定银行卡");
            }
            String id = nextId(r, "recharges", 6001);
            String date = StubServer.now();
            add(r, "recharges", new JSONObject().put("ID", id).put("User_ID", u.getString("User_ID"))
                    .put("no_order", "R" + id).put("Money", StubServer.money(money)).put("Factorage", "0.00")
                    .put("Remark", "连连支付充值").put("Way", "online").put("Status", "0").put("CREATE_DATE", date));
            JSONObject order = new JSONObject().put("busi_partner", "101001").put("info_order", "账户充值")
                    .put("no_order", "R" + id).put("dt_order", date.replaceAll("[^0-9]", ""))
                    .put("name_goods", "账户充值").put("notify_url", r.server.baseUrl() + "Phoneapp/Ajax_RechargeNotify")
                    .put("risk_item", "{\"user_info_mercht_userno\":\"" + u.getString("User_ID") + "\"}")
                    .put("valid_order", "30").put("money_order", StubServer.money(money))
                    .put("card_no", card.getString("BankCard_ID")).put("oid_partner", "201408071000001543");
            order.put("sign", Md5Util.md5Hex(order.toString()));
            JSONObject sec = SecurityActions.security(r, u);
            JSONObject holder = new JSONObject().put("IDCardNumber", sec.optString("IDCardNumber"))
                    .put("Realname", sec.optString("Realname"));
            boolean named = sec.optString("Realname_Status").equals("1");
            JSONObject data = new JSONObject().put("PData", new JSONObject().put("Code", "0").put("Data", order))
                    .put("SData", new JSONObject().put("Code", named ? "0" : "1").put("Data", holder));
            return StubServer.ok(data, named ? "订单已生成" : "请先进行实名认证");
        });
    }

    private static JSONObject defaultCard(Request r, JSONObject u) throws JSONException {
        JSONArray cards = rows(r, "userBanks", u.getString("User_ID"));
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).optString("Status").equals("1")) {
                return cards.getJSONObject(i);
            }
        }
        return cards.length() > 0 ? cards.getJSONObject(0) : null;
    }

    /**
     * The payment service's notice {no_order, money_order, result_pay, sign}: signed as
     * ResultChecker checks the payer's result, it settles the order once; a paid order credits the
     * user (a 充值 row in the fund log).
     */
    static Object rechargeNotify(Request r) throws Exception {
        if (new ResultChecker(r.msg.toString()).checkSign() != ResultChecker.RESULT_CHECK_SIGN_SUCCEED) {
            return new JSONObject().put("ret_code", "9999").put("ret_msg", "签名错误");
        }
        JSONArray all = r.state.getJSONArray("recharges");
        for (int i = 0; i < all.length(); i++) {
            JSONObject rec = all.getJSONObject(i);
            if (rec.getString("no_order").equals(r.get("no_order")) && rec.getString("Status").equals("0")) {
                boolean paid = "SUCCESS".equalsIgnoreCase(r.get("result_pay"));
                rec.put("Status", paid ? "1" : "2");
                JSONArray users = r.state.getJSONArray("users");
                for (int j = 0; paid && j < users.length(); j++) {
                    if (users.getJSONObject(j).getString("User_ID").equals(rec.getString("User_ID"))) {
                        AccountActions.addMoney(r, users.getJSONObject(j), StubServer.num(rec.get("Money")), "1");
                    }
                }
                return new JSONObject().put("ret_code", "0000").put("ret_msg", "交易成功");
            }
        }
        return new JSONObject().put("ret_code", "9999").put("ret_msg", "订单不存在");
    }

    /** Data.UserRechargeList (paged, newest first) and Data.count totals; "00011" when none. */
    static Object rechargeList(Request r) throws Exception {
        return withUser(r, u -> {
            JSONArray mine = newestFirst(rows(r, "recharges", u.getString("User_ID")));
            if (mine.length() == 0) {
                return StubServer.fail("00011", "暂无数据");
            }
            double total = 0, fee = 0, online = 0, offline = 0;
            for (int i = 0; i < mine.length(); i++) {
                JSONObject rec = mine.getJSONObject(i);
                if (rec.getString("Status").equals("1")) {
                    double m = StubServer.num(rec.get("Money"));
                    total += m;
                    fee += StubServer.num(rec.opt("Factorage"));
                    online += rec.optString("Way").equals("offline") ? 0 : m;
                    offline += rec.optString("Way").equals("offline") ? m : 0;
                }
            }
            JSONObject list = page(r, mine, rec -> new JSONObject().put("Recharge.Remark", rec.optString("Remark"))
                    .put("Recharge.Factorage", rec.optString("Factorage")).put("Recharge.CREATE_DATE", rec.getString("CREATE_DATE"))
                    .put("Recharge.Money", rec.getString("Money")).put("Recharge.Status", rec.getString("Status")));
            JSONObject count = new JSONObject().put("Tender.Money", StubServer.money(total))
                    .put("Tender.Factorage", StubServer.money(fee)).put("Tender.ShangMoney", StubServer.money(online))
                    .put("Tender.XiaMoney", StubServer.money(offline));
            return StubServer.ok(new JSONObject().put("UserRechargeList", list).put("count", count));
        });
    }

    // ---------------------------------------------------------------- withdrawal and cash lock

    private static JSONObject card(Request r, JSONObject c) throws JSONException {
        return new JSONObject().put("CashBank.BankID", c.getString("BankID"))
                .put("CashBank.BankName", bankName(r, c.getString("BankID")))
                .put("CashUserBank.Branch_Province", c.optString("Branch_Province"))
                .put("CashUserBank.Branch_City", c.optString("Branch_City"))
                .put("CashUserBank.Branch", c.optString("Branch"))
                .put("CashUserBank.BankCard_ID", c.getString("BankCard_ID"));
    }

    /** The form's data: the default card first, the limits, the usable money; "50007" while the lock is on. */
    static Object cashInfo(Request r) throws Exception {
        return withUser(r, u -> {
            if (u.optString("CashLock").equals("1")) {
                return StubServer.fail("50007", "您已开启提现锁");
            }
            JSONObject first = defaultCard(r, u);
            if (first == null) {
                return StubServer.fail("1", "请先绑定银行卡");
            }
            JSONArray cards = rows(r, "userBanks", u.getString("User_ID"));
            JSONArray list = new JSONArray().put(card(r, first));
            for (int i = 0; i < cards.length(); i++) {
                if (cards.getJSONObject(i) != first) {
                    list.put(card(r, cards.getJSONObject(i)));
                }
            }
            String vip = AccountActions.account(r, u).getString("VIP_Status");
            JSONObject data = new JSONObject().put("UserBanklist", list)
                    .put("VIPModulelist", new JSONObject()
                            .put("Account.CashAppointment", vip.equals("2") || vip.equals("4") ? "Y" : "N")
                            .put("Account.CashOneMoney", config(r).getString("CashOneMoney")))
                    .put("NetValuelist", new JSONObject().put("User.netvalueonly", StubServer.money(StubServer.num(u.opt("Use_Money")))));
            return StubServer.ok(data).put("HelpRule", config(r).getString("CashRule"));
        });
    }

    /**
     * A withdrawal to the default card: checks the lock, the trade password and the amount, holds
     * the amount (out of Use_Money, a 提现 row in the fund log) and adds a record ("-1" when
     * appointed, else "0").
     */
    static Object addCash(Request r) throws Exception {
        return withUser(r, u -> {
            double money = StubServer.num(r.get("cashmoney"));
            double usable = StubServer.num(u.opt("Use_Money"));
            if (u.optString("CashLock").equals("1")) {
                return StubServer.fail("50007", "您已开启提现锁，请关闭提现锁后方可提现！");
            }
            if (!payPasswordOk(r, u)) {
                return StubServer.fail("1", "交易密码错误");
            }
            if (money < 100 || money > StubServer.num(config(r).get("CashOneMoney"))) {
                return StubServer.fail("1", "提现金额不在允许范围内");
            }
            if (money > usable) {
                return StubServer.fail("1", "可用余额不足");
            }
            JSONObject card = defaultCard(r, u);
            boolean urgentFee = r.get("urgentflag").equals("1") && r.get("type").equals("borrow")
                    && AccountActions.account(r, u).getString("VIP_Status").equals("4");
            AccountActions.addMoney(r, u, -money, "2");
            add(r, "cashes", new JSONObject().put("ID", nextId(r, "cashes", 7001)).put("User_ID", u.getString("User_ID"))
                    .put("BankCard_ID", card.getString("BankCard_ID")).put("BankID", card.getString("BankID"))
                    .put("Money", StubServer.money(money)).put("Factorage", "0.00")
                    .put("Factorage_Urgent", StubServer.money(urgentFee ? money * 0.1 : 0)).put("eMoney", "0.00")
                    .put("Phone", r.get("phone")).put("Type", r.get("type")).put("Urgent", r.get("urgentflag"))
                    .put("Status", r.get("cashappointment").equals("true") ? "-1" : "0")
                    .put("Appointment", r.get("cashappointmentstarttime") + "-" + r.get("cashappointmentstoptime"))
                    .put("CREATE_DATE", StubServer.now()));
            return StubServer.ok("", "提现申请已提交");
        });
    }

    static Object lockOn(Request r) throws Exception {
        return withUser(r, u -> {
            if (!payPasswordOk(r, u)) {
                return StubServer.fail("1", "交易密码错误");
            }
            u.put("CashLock", "1");
            return StubServer.ok("", "提现锁已开启");
        });
    }

    /** {id "cashlock", Setyzm (the code sent to the user's phone), password}: turns the lock off. */
    static Object lockOff(Request r) throws Exception {
        return withUser(r, u -> {
            if (!SecurityActions.smsOk(r, u.optString("Phone"), r.get("Setyzm"))) {
                return StubServer.fail("1", "验证码错误");
            }
            if (!payPasswordOk(r, u)) {
                return StubServer.fail("1", "交易密码错误");
            }
            u.put("CashLock", "0");
            return StubServer.ok("", "提现锁已关闭");
        });
    }

    /**
     * The user's withdrawals (paged, newest first; timestart / timestop "yyyy-MM-dd" bound the
     * date when given) in Data.list.Data, with the totals in Data.count.Data; "00011" when none.
     */
    static Object cashList(Request r) throws Exception {
        return withUser(r, u -> {
            JSONArray all = newestFirst(rows(r, "cashes", u.getString("User_ID")));
            JSONArray mine = new JSONArray();
            String from = r.get("timestart");
            String to = r.get("timestop");
            double paid = 0, applied = 0, fee = 0, urgent = 0, eMoney = 0;
            for (int i = 0; i < all.length(); i++) {
                JSONObject c = all.getJSONObject(i);
                String day = c.getString("CREATE_DATE").substring(0, 10);
                if ((from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                    mine.put(c);
                }
                String status = c.getString("Status");
                if (!status.equals("2") && !status.equals("4") && !status.equals("5") && !status.equals("7")) {
                    double m = StubServer.num(c.get("Money"));
                    applied += m;
                    paid += status.equals("3") ? m : 0;
                    fee += StubServer.num(c.opt("Factorage"));
                    urgent += StubServer.num(c.opt("Factorage_Urgent"));
                    eMoney += StubServer.num(c.opt("eMoney"));
                }
            }
            if (mine.length() == 0) {
                return StubServer.fail("00011", "暂无数据");
            }
            JSONObject list = page(r, mine, c -> new JSONObject().put("Cash.ID", c.getString("ID"))
                    .put("CashBank.BankName", bankName(r, c.optString("BankID")))
                    .put("Cash.BankCard_ID", c.getString("BankCard_ID")).put("Cash.CREATE_DATE", c.getString("CREATE_DATE"))
                    .put("Cash.CashMoney", c.getString("Money")).put("Cash.Status", c.getString("Status")));
            JSONObject count = new JSONObject().put("Tender.SucffulMoney", StubServer.money(paid))
                    .put("Tender.Money", StubServer.money(applied)).put("Tender.Factorage", StubServer.money(fee))
                    .put("Tender.Factorage_Urgent", StubServer.money(urgent)).put("Tender.eMoney", StubServer.money(eMoney))
                    .put("Tender.eMoney_Largess", "0.00");
            return StubServer.ok(new JSONObject().put("list", new JSONObject().put("Data", list))
                    .put("count", new JSONObject().put("Data", count)));
        });
    }

    /** Cancels an applied or appointed withdrawal (Status "5") and gives the money back (a 提现 row of it). */
    static Object cancelCash(Request r) throws Exception {
        return withUser(r, u -> {
            JSONObject c = find(r, "cashes", u.getString("User_ID"), r.get("ID"));
            if (c == null || !(c.getString("Status").equals("0") || c.getString("Status").equals("-1"))) {
                return StubServer.fail("1", "该提现申请不能取消");
            }
            c.put("Status", "5");
            AccountActions.addMoney(r, u, StubServer.num(c.get("Money")), "2");
            return StubServer.ok("", "取消提现成功");
        });
    }

    // ---------------------------------------------------------------- letters

    /** Data.Letterlist: the user's letters but deleted ones, paged, newest first; "00011" when none. */
    static Object letterList(Request r) throws Exception {
        return withUser(r, u -> {
            JSONArray all = newestFirst(rows(r, "letters", u.getString("User_ID")));
            JSONArray shown = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (!all.getJSONObject(i).optString("Status").equals("2")) {
                    shown.put(all.getJSONObject(i));
                }
            }
            if (shown.length() == 0) {
                return StubServer.fail("00011", "暂无数据");
            }
            return StubServer.ok(new JSONObject().put("Letterlist", page(r, shown, MoneyActions::letterRow)));
        });
    }

    private static JSONObject letterRow(JSONObject l) throws JSONException {
        return new JSONObject().put("StationLetter.ID", l.getString("ID")).put("StationLetter.Title", l.getString("Title"))
                .put("StationLetterType.Type_Name", l.getString("Type_Name"))
                .put("StationLetter.CREATE_DATE", l.getString("CREATE_DATE")).put("StationLetter.Status", l.getString("Status"));
    }

    /** Sets Status ("1" read, "2" deleted) of the letters in AllCheckValue (ids, comma-separated); Data = the unread count. */
    static Object setLetter(Request r) throws Exception {
        return withUser(r, u -> {
            String status = r.get("Status");
            if (!status.equals("1") && !status.equals("2")) {
                return StubServer.fail("1", "参数错误：Status");
            }
            int changed = 0;
            for (String id : r.get("AllCheckValue").split(",")) {
                JSONObject l = find(r, "letters", u.getString("User_ID"), id.trim());
                if (l != null && !l.getString("Status").equals("2")) {
                    l.put("Status", status);
                    changed++;
                }
            }
            if (changed == 0) {
                return StubServer.fail("1", "站内信不存在");
            }
            return StubServer.ok(unread(r, u), status.equals("2") ? "删除成功" : "成功");
        });
    }

    /** One letter for the detail page's initContent: the list's keys plus StationLetter.Content. */
    static Object letter(Request r) throws Exception {
        return withUser(r, u -> {
            JSONObject l = find(r, "letters", u.getString("User_ID"), r.get("id"));
            if (l == null || l.getString("Status").equals("2")) {
                return StubServer.fail("1", "站内信不存在");
            }
            return StubServer.ok(letterRow(l).put("StationLetter.Content", l.optString("Content")));
        });
    }
}
