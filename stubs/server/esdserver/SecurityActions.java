package esdserver;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Security center actions (SecurityCenterActivity and the screens it opens): the user's security
 * state, identity, e-mail, phone, trade and login passwords, security questions and bank cards.
 *
 * <p>State: {@code security.<User_ID>} holds Realname/IDCardNumber/Realname_Status, Email/Email_Status,
 * Phone_Status, SecureQuestion1..3 and SecureAnswer1..3 (the phone and the passwords stay on the
 * user); {@code userBanks[]} the bound cards; {@code cashBanks[]} the banks one can bind;
 * {@code smsCodes.<phone>} the last SMS code Ajax_CheckPhone (AuthActions) issued to that phone.
 */
final class SecurityActions {

    private static final String BANK_HELP = "<p>1. 手机app平台只支持绑定1张银行卡。</p><p>2. 充值与提现只能使用该银行卡。</p>";

    private SecurityActions() {
    }

    static void register(StubServer s) {
        s.register("Ajax_GetUserStatus", SecurityActions::userStatus);
        s.register("Ajax_RealnameAttestationAuto", SecurityActions::realnameAuto);
        s.register("Ajax_RealnameAttestationOther", SecurityActions::realnameOther);
        s.register("Ajax_EmailSend", SecurityActions::emailSend);
        s.register("Ajax_EditPayPassword", SecurityActions::editPayPassword);
        s.register("Ajax_SetPayPassword", SecurityActions::setPayPassword);
        s.register("Ajax_SetSecure", SecurityActions::setSecure);
        s.register("Ajax_EditPassword", SecurityActions::editPassword);
        s.register("Ajax_CashUserBankList", SecurityActions::bankList);
        s.register("Ajax_GetCashBank", SecurityActions::cashBanks);
        s.register("Ajax_AddToCashUserBank", SecurityActions::addBank);
        s.register("Ajax_DeleteToCashUserBank", SecurityActions::deleteBank);
        s.register("UserBank_HelpRule", r -> new StubServer.Raw("text/html; charset=UTF-8",
                ("<html><body><h3>银行卡绑定说明</h3>" + BANK_HELP + "</body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    // ---------------------------------------------------------------- helpers

    /** The user's security record, made (all "0") on first use. */
    static JSONObject security(Request r, JSONObject user) throws JSONException {
        JSONObject all = r.state.optJSONObject("security");
        if (all == null) {
            all = new JSONObject();
            r.state.put("security", all);
        }
        JSONObject sec = all.optJSONObject(user.getString("User_ID"));
        if (sec == null) {
            sec = new JSONObject().put("Realname_Status", "0").put("Email_Status", "0").put("Phone_Status", "0");
            all.put(user.getString("User_ID"), sec);
        }
        return sec;
    }

    static JSONArray array(Request r, String key) throws JSONException {
        JSONArray a = r.state.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            r.state.put(key, a);
        }
        return a;
    }

    /** Whether code is the last SMS code issued to phone; a matching code is used up. */
    static boolean smsOk(Request r, String phone, String code) throws JSONException {
        JSONObject codes = r.state.optJSONObject("smsCodes");
        if (codes == null || code.isEmpty() || !code.equals(codes.optString(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    static JSONObject notLoggedIn() {
        return StubServer.fail("-2", "用户未登录或登录已过期");
    }

    static JSONObject withHelp(JSONObject reply) throws JSONException {
        return reply.put("HelpRule", BANK_HELP);
    }

    // ---------------------------------------------------------------- status

    /** Data{StrProcess, the states "0"/"1"/"2", Realname, Email, Phone, SecureQuestion1..3}. */
    static Object userStatus(Request r) throws JSONException {
        JSONObject u = r.user();
        if (u == null) {
            return notLoggedIn();
        }
        JSONObject sec = security(r, u);
        String pay = u.optString("PayPassword").isEmpty() ? "0" : "1";
        String bank = bankCount(r, u) > 0 ? "1" : "0";
        String questions = sec.optString("SecureQuestion1").isEmpty() ? "0" : "1";
        int done = 0;
        for (String state : new String[] {sec.optString("Realname_Status"), sec.optString("Email_Status"),
                sec.optString("Phone_Status"), pay, bank, questions}) {
            done += "1".equals(state) ? 1 : 0;
        }
        JSONObject d = new JSONObject();
        d.put("StrProcess", done <= 2 ? "低" : done <= 4 ? "中" : "高");
        d.put("Realname_Status", sec.optString("Realname_Status", "0"));
        d.put("Email_Status", sec.optString("Email_Status", "0"));
        d.put("Phone_Status", sec.optString("Phone_Status", "0"));
        d.put("PayPassword", pay);
        d.put("Bank_Status", bank);
        d.put("SecureQuestions", questions);
        d.put("Realname", sec.optString("Realname"));
        d.put("Email", sec.optString("Email"));
        d.put("Phone", u.optString("Phone"));
        for (int i = 1; i <= 3; i++) {
            d.put("SecureQuestion" + i, sec.optString("SecureQuestion" + i));
        }
        return StubServer.ok(d);
    }

    // ---------------------------------------------------------------- identity, e-mail

    static boolean idNumberOk(String id) {
        return id.matches("\\d{15}|\\d{18}|\\d{17}[Xx]");
    }

    /** {Realname, IDCardNumber}: certified at once when the number is well formed and unused. */
    static Object realnameAuto(Request r) throws JSONException {
        JSONObject u = r.user();
        if (u == null) {
            return notLoggedIn();
        }
        JSONObject sec = security(r, u);
        String name = r.get("Realname");
        String id = r.get("IDCardNumber");
        if (name.isEmpty() || !idNumberOk(id)) {
            return StubServer.fail("1", "姓名或身份证号不正确");
        }
        if ("1".equals(sec.optString("Realname_Status"))) {
            return StubServer.fail("1", "您已通过实名认证");
        }
        JSONObject all = r.state.getJSONObject("security");
        for (java.util.Iterator<String> it = all.keys(); it.hasNext();) {
            String key = it.next();
            if (!key.equals(u.getString("User_ID")) && id.equals(all.getJSONObject(key).optString("IDCardNumber"))) {
                return StubServer.fail("1", "该身份证号已被认证");
            }
        }
        sec.put("Realname", name).put("IDCardNumber", id).put("Realname_Status", "1");
        return StubServer.ok("", "实名认证成功");
    }

    /** Multipart: SendMsg{Realname, IDCardNumber, CertificateNote?} + files UploadPicA, UploadPicB: waits for review ("2"). */
    static Object realnameOther(Request r) throws JSONException {
        JSONObject u = r.user();
        if (u == null) {
            return notLoggedIn();
        }
        if (r.files.get("UploadPicA") == null || r.files.get("UploadPicB") == null) {
            return StubServer.fail("1", "请上传身份证正反面图片");
        }
        if (r.get("Realname").isEmpty() || !idNumberOk(r.get("IDCardNumber"))) {
            return StubServer.fail("1", "姓名或身份证号不正确");
        }
        security(r, u).put("Realname", r.get("Realname")).put("IDCardNumber", r.get("IDCardNumber"))
                .put("CertificateNote", r.get("CertificateNote")).put("Realname_Status", "2");
        return StubServer.ok("", "资料已提交，请等待审核");
    }

    /** The User_ID whose record holds that e-mail, other than the caller's, else null. */
    static String emailOwner(Request r, String email) throws JSONException {
        JSONObject all = r.state.optJSONObject("security");
        for (java.util.Iterator<String> it = all == null ? null : all.keys(); it != null && it.hasNext();) {
            String key = it.next();
            if (!key.equals(r.get("User_ID")) && email.equalsIgnoreCase(all.getJSONObject(key).optString("Email"))) {
                return key;
            }
        }
        return null;
    }

    /** {Email}: the verification mail is "sent"; the address waits for the link ("2"). */
    static Object emailSend(Request r) throws JSONException {
        JSONObject u = r.user();
        if (u == null) {
            return notLoggedIn();
        }
        String email = r.get("Email");
        if (!email.matches("[\\w.]+@[\\w]+\\.[\\w.]+")) {
            return StubServer.fail("1", "邮箱格式不正确");
        }
        if (emailOwner(r, email) != null) {
            return StubServer.fail("1", "该邮箱已被使用");
        }
        security(r, u).put("Email", email).put("Email_Status", "2");
        return StubServer.ok("", "认证邮件已发送至" + email + "，请登录邮箱完成认证");
    }

    // ---------------------------------------------------------------- phone and SMS codes

    /**
     * {id, phone, Setyzm}: checks the code. firstphone → phone certified; oldphone → may change to
     * a new phone; newphone → the user's phone becomes it; transpwd → may reset the trade password.
     */
    static Object phoneAttestation(Request r) throws JSONException {
        JSONObject u = r.user();
        if (u == null) {
            return notLoggedIn();
        }
        JSONObject sec = security(r, u);
        String id = r.get("id");
        String phone = r.get("phone");
        if (!"newphone".equals(id) && !phone.equals(u.optString("Phone"))) {
            return StubServer.fail("1", "手机号与账户不符");
        }
        if ("newphone".equals(id) && !sec.optBoolean("oldPhoneChecked")) {
            return StubServer.fail("1", "请先验证原手机");
        }
        if (!smsOk(r, phone, r.get("Setyzm"))) {
            return StubServer.fail("1", "验证码错误");
        }
        switch (id) {
            case "firstphone":
                sec.put("Phone_Status", "1");
                return StubServer.ok("", "手机认证成功");
            case "oldphone":
                sec.put("oldPhoneChecked", true);
                return StubServer.ok("", "验证成功");
            case "newphone":
                u.put("Phone", phone);
                sec.put("Phone_Status", "1").remove("oldPhoneChecked");
                return StubServer.ok("", "手机修改成功");
            case "transpwd":
                sec.put("payResetChecked", true);
                return StubServer.ok("", "验证成功");
            default: // other screens' checks (e.g. "cashlock"): the code alone
                return StubServer.ok("", "验证成功");
        }
    }

    // ---------------------------------------------------------------- passwords, questions

    /** Module PayPassword {id "Add" (Old = login password) | "Edit" (Old = trade password), TradePassword, ConfirmTradePassword}. */
    static Object editPayPassword(Request r) throws JSONException {
        JSONObject u = r.user();
        if (u == null) {
            return notLoggedIn();
        }
        boolean add = "Add".equals(r.get("id"));
        String old = r.get("OldTradePassword");
        if (add && !u.optString("PayPassword").isEmpty()) {
            return StubServer.fail("1", "交易密码已设置");
        }
        if (!old.equals(u.optString(add ? "Password" : "PayPassword"))) {
            return StubServer.fail("1", add ? "登录密码错误" : "原交易密码错误");
        }
        String pay = r.get("TradePassword");
        if (pay.isEmpty() || !pay.equals(r.get("ConfirmTradePassword"))) {
            return StubServer.fail("1", "两次交易密码不一致");
        }
        if (pay.equals(u.optString("Password"))) {
            return StubServer.fail("1", "交易密码不能与登录密码相同");
        }
        u.put("PayPassword", pay);
        return StubServer.ok("", add ? "交易密码设置成功" : "交易密码修改成功");
    }

    /** {Password, ConfirmPassword}: only after the "transpwd" SMS check. */
    static Object setPayPassword(Request r) throws JSONException {
        JSONObject u = r.user();
        if (u == null) {
            return notLoggedIn();
        }
        JSONObject sec = security(r, u);
        if (!sec.optBoolean("payResetChecked")) {
            return StubServer.fail("1", "请先进行手机验证");
        }
        String pay = r.get("Password");
        if (pay.isEmpty() || !pay.equals(r.get("ConfirmPassword"))) {
            return StubServer.fail("1", "两次交易密码不一致");
        }
        u.put("PayPassword", pay);
        sec.remove("payResetChecked");
        return StubServer.ok("", "交易密码重置成功");
    }

    /** {Question1..3, Answer1..3, mbpassword (login), Old_Answer1..3 when changing}. */
    static Object setSecure(Request r) throws JSONException {
        JSONObject u = r.user();
        if (u == null) {
            return notLoggedIn();
        }
        JSONObject sec = security(r, u);
        if (!r.get("mbpassword").equals(u.optString("Password"))) {
            return StubServer.fail("1", "登录密码错误");
        }
        for (int i = 1; i <= 3; i++) {
            if (!sec.optString("SecureQuestion" + i).isEmpty()
                    && !sec.optString("SecureAnswer" + i).equals(r.get("Old_Answer" + i))) {
                return StubServer.fail("1", "原密保答案错误");
            }
            if (r.get("Question" + i).isEmpty() || r.get("Answer" + i).isEmpty()) {
                return StubServer.fail("1", "请填写完整的密保问题和答案");
            }
        }
        for (int i = 1; i <= 3; i++) {
            sec.put("SecureQuestion" + i, r.get("Question" + i)).put("SecureAnswer" + i, r.get("Answer" + i));
        }
        return StubServer.ok("", "密保设置成功");
    }

    /** {OldPassword, Password, ConfirmPassword} (MD5): the login password. */
    static Object editPassword(Request r) throws JSONException {
        JSONObject u = r.user();
        if (u == null) {
            return notLoggedIn();
        }
        if (!r.get("OldPassword").equals(u.optString("Password"))) {
            return StubServer.fail("1", "旧密码错误");
        }
        String password = r.get("Password");
        if (password.isEmpty() || !password.equals(r.get("ConfirmPassword"))) {
            return StubServer.fail("1", "两次密码不一致");
        }
        u.put("Password", password);
        return StubServer.ok("", "密码修改成功，请重新登录");
    }

    // ---------------------------------------------------------------- bank cards

    static int bankCount(Request r, JSONObject u) throws JSONException {
        JSONArray cards = array(r, "userBanks");
        int n = 0;
        for (int i = 0; i < cards.length(); i++) {
            n += cards.getJSONObject(i).getString("User_ID").equals(u.getString("User_ID")) ? 1 : 0;
        }
        return n;
    }

    static String bankName(Request r, String bankId) throws JSONException {
        JSONArray banks = array(r, "cashBanks");
        for (int i = 0; i < banks.length(); i++) {
            if (banks.getJSONObject(i).getString("BankCode").equals(bankId)) {
                return banks.getJSONObject(i).getString("BankName");
            }
        }
        return null;
    }

    /** Data{list:{list:[{CashUserBank.*, CashBank.BankID, CashBank.BankName}]}} + top HelpRule; "00011" when none. */
    static Object bankList(Request r) throws JSONException {
        JSONObject u = r.user();
        if (u == null) {
            return notLoggedIn();
        }
        JSONArray cards = array(r, "userBanks");
        JSONArray list = new JSONArray();
        for (int i = 0; i < cards.length(); i++) {
            JSONObject c = cards.getJSONObject(i);
            if (!c.getString("User_ID").equals(u.getString("User_ID"))) {
                continue;
            }
            JSONObject row = new JSONObject();
            row.put("CashBank.BankID", c.getString("BankID"));
            row.put("CashBank.BankName", bankName(r, c.getString("BankID")));
            for (String key : new String[] {"ID", "Branch_Province", "Branch_ProvinceCode", "Branch_City",
                    "Branch_CityCode", "Branch", "BankCard_ID", "Status", "FLAG"}) {
                row.put("CashUserBank." + key, c.optString(key));
            }
            list.put(row);
        }
        if (list.length() == 0) {
            return withHelp(StubServer.fail("00011", "暂无数据"));
        }
        return withHelp(StubServer.ok(new JSONObject().put("list", new JSONObject().put("list", list))));
    }

    /** Data{CashBankList:[{BankName, BankCode}]}. */
    static Object cashBanks(Request r) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray banks = array(r, "cashBanks");
        for (int i = 0; i < banks.length(); i++) {
            JSONObject b = banks.getJSONObject(i);
            list.put(new JSONObject().put("BankName", b.getString("BankName")).put("BankCode", b.getString("BankCode")));
        }
        return StubServer.ok(new JSONObject().put("CashBankList", list));
    }

    /** {BankID, BranchProvince(Code), BranchCity(Code), bankcardid, notice "add", branch, ReSetyzm, password (trade)}. */
    static Object addBank(Request r) throws JSONException {
        JSONObject u = r.user();
        if (u == null) {
            return notLoggedIn();
        }
        if (!"1".equals(security(r, u).optString("Realname_Status"))) {
            return StubServer.fail("1", "请先进行身份认证");
        }
        if (bankName(r, r.get("BankID")) == null) {
            return StubServer.fail("1", "请选择提现银行");
        }
        if (!r.get("bankcardid").matches("\\d{12,19}")) {
            return StubServer.fail("1", "银行账户格式不正确");
        }
        if (!r.get("password").equals(u.optString("PayPassword"))) {
            return StubServer.fail("1", "交易密码错误");
        }
        if (!smsOk(r, u.optString("Phone"), r.get("ReSetyzm"))) {
            return StubServer.fail("1", "手机验证码错误");
        }
        if (bankCount(r, u) > 0) {
            return StubServer.fail("1", "只能绑定一张银行卡");
        }
        JSONArray cards = array(r, "userBanks");
        int next = 5001;
        for (int i = 0; i < cards.length(); i++) {
            next = Math.max(next, (int) StubServer.num(cards.getJSONObject(i).opt("ID")) + 1);
        }
        cards.put(new JSONObject().put("ID", String.valueOf(next)).put("User_ID", u.getString("User_ID"))
                .put("BankID", r.get("BankID")).put("Branch_Province", r.get("BranchProvince"))
                .put("Branch_ProvinceCode", r.get("BranchProvinceCode")).put("Branch_City", r.get("BranchCity"))
                .put("Branch_CityCode", r.get("BranchCityCode")).put("Branch", r.get("branch"))
                .put("BankCard_ID", r.get("bankcardid")).put("Status", "1").put("FLAG", "1")
                .put("CREATE_DATE", StubServer.now()));
        return StubServer.ok("", "银行卡绑定成功");
    }

    /** {id, passwords (trade), ReSetyzm, flag}. */
    static Object deleteBank(Request r) throws JSONException {
        JSONObject u = r.user();
        if (u == null) {
            return notLoggedIn();
        }
        JSONArray cards = array(r, "userBanks");
        for (int i = 0; i < cards.length(); i++) {
            JSONObject c = cards.getJSONObject(i);
            if (c.getString("ID").equals(r.get("id")) && c.getString("User_ID").equals(u.getString("User_ID"))) {
                if (!r.get("passwords").equals(u.optString("PayPassword"))) {
                    return StubServer.fail("1", "交易密码错误");
                }
                if (!smsOk(r, u.optString("Phone"), r.get("ReSetyzm"))) {
                    return StubServer.fail("1", "验证码错误");
                }
                cards.remove(i);
                return StubServer.ok("", "银行卡删除成功");
            }
        }
        return StubServer.fail("1", "银行卡不存在");
    }
}
