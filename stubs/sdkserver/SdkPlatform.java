/*
 * Stand-in for the game's sign-in and billing server, part 2 of 3 (see SdkServer): the platform/* endpoints
 * and their in-memory state - accounts (name -> password, bound phone, real-name flag, sub-accounts), login
 * sessions (userToken), SMS codes and orders. Written from the requests the app sends and the beans it reads.
 */
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tordania.xtsdk.utils.AESUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class SdkPlatform {
    /** SMS code types of Sms/getPhoneCode. */
    private static final String TYPE_REGISTER = "1";
    private static final String TYPE_BIND = "2";
    private static final String TYPE_FORGET = "3";

    static class Reply {
        final boolean found;
        final String json;

        Reply(boolean found, String json) {
            this.found = found;
            this.json = json;
        }
    }

    private static class Account {
        String name;
        String password;
        String phone = "";
        boolean realName;
        final List<Sub> subs = new ArrayList<>();
    }

    private static class Sub {
        String remark;
        String trumpetToken;
        String openId;
    }

    private static class Order {
        String orderNum;
        String account;
        int moneyFen;
        String product;
        String roleName;
        String payUrl;
    }

    /** Thrown by a handler to reply code 0 with this message. */
    private static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    private final SdkServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** phone -> {type, code} of the unused code sent to it last; lastCodes keeps it after use too. */
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int serial;

    SdkPlatform(SdkServer server) {
        this.server = server;
    }

    void clear() {
        accounts.clear();
        sessions.clear();
        smsCodes.clear();
        lastCodes.clear();
        orders.clear();
        serial = 0;
    }

    void addAccount(String name, String password, String phone, boolean realName) {
        newAccount(name, password, phone).realName = realName;
    }

    String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    Reply call(String endpoint, Map<String, String> p) {
        try {
            Object data;
            String msg;
            switch (endpoint) {
                case "Index/getSdkConfigs": {
                    Map<String, Object> d = new LinkedHashMap<>();
                    // Splash and floating-button images are this server's placeholder PNGs: a
                    // plain colour each, or the app's own logo.
                    d.put("openPageImageHeng", server.imageUrl("splash_heng"));
                    d.put("openPageImageShu", server.imageUrl("splash_shu"));
                    d.put("suspensionImage", server.imageUrl("logo"));
                    d.put("channelName", isEmpty(p.get("channelCode")) ? "官方" : p.get("channelCode"));
                    data = d;
                    msg = "获取成功";
                    break;
                }
                case "Init/index":
                    data = init(p);
                    msg = "初始化成功";
                    break;
                case "User/Login":
                    data = login(p);
                    msg = "登录成功";
                    break;
                case "Register/AccountRegistration":
                    data = registerAccount(p);
                    msg = "注册成功";
                    break;
                case "Register/PhoneRegistration":
                    data = registerPhone(p);
                    msg = "注册成功";
                    break;
                case "Sms/getPhoneCode":
                    data = sendCode(p);
                    msg = "验证码已发送";
                    break;
                case "Phonebind/authPhoneCode":
                    data = bindPhone(p);
                    msg = "绑定成功";
                    break;
                case "Passwordgetback/authPhoneCode":
                    data = resetPassword(p);
                    msg = "密码修改成功";
                    break;
                case "Identify/realNameAuth":
                    data = identify(p);
                    msg = "实名认证成功";
                    break;
                case "Trumpet/index":
                    data = map("trumpetList", subList(user(p)));
                    msg = "获取成功";
                    break;
                case "Trumpet/addAccount":
                    data = addSub(p);
                    msg = "添加成功";
                    break;
                case "Trumpet/updateAccount":
                    data = renameSub(p);
                    msg = "修改成功";
                    break;
                case "Trumpet/checkAccount":
                    data = enterSub(p);
                    msg = "进入游戏";
                    break;
                case "Order/index":
                    data = createOrder(p);
                    msg = "下单成功";
                    break;
                case "Gamerole/index":
                    // Role reports only need a signed-in session; the role itself is neither
                    // stored nor shown on any page.
                    user(p);
                    data = null;
                    msg = "上报成功";
                    break;
                default:
                    return new Reply(false, reply(0, "接口不存在", null));
            }
            return new Reply(true, reply(1, msg, data));
        } catch (Refused refused) {
            return new Reply(true, reply(0, refused.getMessage(), null));
        }
    }

    private String reply(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return gson.toJson(body);
    }

    private Object init(Map<String, String> p) {
        if (isEmpty(p.get("appId")) || isEmpty(p.get("appKey"))) {
            throw new Refused("appId或appKey不能为空");
        }
        Map<String, Object> upGame = new LinkedHashMap<>();
        upGame.put("dUrl", server.dUrl);
        upGame.put("isUp", server.isUp);
        String contract = server.url() + "platform/Contract/index?type=";
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("sdkTitle", server.sdkTitle);
        d.put("upGame", server.isUp != 0 ? upGame : null);
        d.put("xyUrl", contract + "agreement");
        d.put("ysUrl", contract + "policy");
        d.put("fcmUrl", contract + "fcm");
        d.put("notice", server.notice);
        d.put("noticeimage", server.noticeimage);
        d.put("noticeimagecode", server.noticeimagecode);
        d.put("kfcode", server.kfcode);
        return d;
    }

    private Object login(Map<String, String> p) {
        String name = decryptParam(p, "userName", "请输入账号");
        Account account = accounts.get(name);
        if (account == null) {
            account = byPhone(name);
        }
        if (account == null) {
            throw new Refused("账号不存在");
        }
        if (!account.password.equals(p.get("userTemp"))) {
            throw new Refused("密码错误");
        }
        return loginResult(account);
    }

    private Object registerAccount(Map<String, String> p) {
        String name = decryptParam(p, "userName", "请输入账号");
        String password = required(p, "userTemp", "请输入密码");
        if (accounts.containsKey(name) || byPhone(name) != null) {
            throw new Refused("账号已存在");
        }
        return loginResult(newAccount(name, password, ""));
    }

    private Object registerPhone(Map<String, String> p) {
        String phone = phone(p);
        String password = required(p, "userTemp", "请输入密码");
        if (accounts.containsKey(phone) || byPhone(phone) != null) {
            throw new Refused("该手机号已注册");
        }
        useCode(phone, TYPE_REGISTER, p.get("phoneCode"));
        return loginResult(newAccount(phone, password, phone));
    }

    private Object sendCode(Map<String, String> p) {
        String phone = phone(p);
        String type = p.get("type");
        if (TYPE_REGISTER.equals(type)) {
            if (accounts.containsKey(phone) || byPhone(phone) != null) {
                throw new Refused("该手机号已注册");
            }
        } else if (TYPE_BIND.equals(type)) {
            Account account = user(p);
            Account owner = byPhone(phone);
            if (owner != null && owner != account) {
                throw new Refused("该手机号已被绑定");
            }
        } else if (TYPE_FORGET.equals(type)) {
            if (byPhone(phone) == null) {
                throw new Refused("该手机号未绑定账号");
            }
        } else {
            throw new Refused("验证码类型错误");
        }
        // No SMS goes out: the six-digit code (42 becomes 000042) is printed to standard output
        // and kept in lastCodes for lastSmsCode.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[]{type, code});
        lastCodes.put(phone, code);
        System.out.println("[SdkServer] SMS to " + phone + " (type " + type + "): " + code);
        return null;
    }

    private Object bindPhone(Map<String, String> p) {
        Account account = user(p);
        String phone = phone(p);
        Account owner = byPhone(phone);
        if (owner != null && owner != account) {
            throw new Refused("该手机号已被绑定");
        }
        useCode(phone, TYPE_BIND, p.get("phoneCode"));
        account.phone = phone;
        return map("phone", phone);
    }

    private Object resetPassword(Map<String, String> p) {
        String phone = phone(p);
        Account account = byPhone(phone);
        if (account == null) {
            throw new Refused("该手机号未绑定账号");
        }
        String password = required(p, "userTemp", "请输入新密码");
        useCode(phone, TYPE_FORGET, p.get("phoneCode"));
        account.password = password;
        return null;
    }

    private Object identify(Map<String, String> p) {
        Account account = user(p);
        required(p, "realName", "请输入真实姓名");
        String id = p.get("identify");
        // Only the ID's form is checked, 17 digits then a digit or X; nothing is verified against
        // a register, and any non-empty name passes.
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            throw new Refused("身份证号格式不正确");
        }
        account.realName = true;
        return null;
    }

    private Object addSub(Map<String, String> p) {
        Account account = user(p);
        String remark = required(p, "remark", "请输入小号名称");
        if (subByRemark(account, remark) != null) {
            throw new Refused("小号名称已存在");
        }
        return subJson(newSub(account, remark));
    }

    private Object renameSub(Map<String, String> p) {
        Account account = user(p);
        Sub sub = sub(account, p.get("mTrumpetToken"));
        String remark = required(p, "remark", "请输入小号名称");
        Sub same = subByRemark(account, remark);
        if (same != null && same != sub) {
            throw new Refused("小号名称已存在");
        }
        sub.remark = remark;
        return subJson(sub);
    }

    private Object enterSub(Map<String, String> p) {
        Sub sub = sub(user(p), p.get("trumpetToken"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("openId", sub.openId);
        d.put("token", token());
        d.put("trumpetToken", sub.trumpetToken);
        return d;
    }

    private Object createOrder(Map<String, String> p) {
        Account account = user(p);
        if (isEmpty(p.get("trumpetToken")) || subByToken(account, p.get("trumpetToken")) == null) {
            throw new Refused("请先进入游戏");
        }
        int fen;
        try {
            fen = Integer.parseInt(p.get("orderMoneyFen"));
        } catch (NumberFormatException e) {
            fen = 0;
        }
        if (fen <= 0) {
            throw new Refused("订单金额错误");
        }
        Order order = new Order();
        order.orderNum = String.format("XT%tY%<tm%<td%04d", new java.util.Date(), ++serial);
        order.account = account.name;
        order.moneyFen = fen;
        order.product = p.get("product");
        order.roleName = p.get("roleName");
        // The pay URL leads to this server's own payPage, which takes no money, so an order never
        // becomes paid.
        order.payUrl = server.root() + "pay/" + order.orderNum;
        orders.put(order.orderNum, order);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderNum", order.orderNum);
        d.put("orderMoneyFen", fen);
        d.put("mainPayData", map("payUrl", order.payUrl));
        // No app-store payment data is ever offered: always an empty list.
        d.put("appstorePayData", new ArrayList<>());
        return d;
    }

    // ---- pages that show this state ----

    String payPage(String orderNum) {
        Order order = orders.get(orderNum);
        if (order == null) {
            return null;
        }
        return SdkPages.page("订单支付",
                "<p>订单号：" + SdkPages.esc(order.orderNum) + "</p>"
                        + "<p>商品：" + SdkPages.esc(order.product) + "</p>"
                        + "<p>角色：" + SdkPages.esc(order.roleName) + "</p>"
                        + "<p>金额：" + String.format("%d.%02d", order.moneyFen / 100, order.moneyFen % 100) + " 元</p>"
                        + "<p id=\"status\">状态：未支付</p>"
                        + "<p>此收银台不收款，订单始终未支付。</p>");
    }

    String accountPage(String userToken) {
        Account account = accounts.get(sessions.get(userToken));
        if (account == null) {
            return SdkPages.page("账号", "<p>请先登录</p>");
        }
        return SdkPages.page("账号",
                "<p>账号：" + SdkPages.esc(account.name) + "</p>"
                        + "<p>手机：" + (account.phone.isEmpty() ? "未绑定" : SdkPages.esc(account.phone)) + "</p>"
                        + "<p>实名：" + (account.realName ? "已实名" : "未实名") + "</p>"
                        + SdkPages.button("修改密码", "appAndroidJS.onPwdChangeJS()")
                        + SdkPages.button("切换账号", "appAndroidJS.changeAccountJS()"));
    }

    String ordersPage(String userToken) {
        Account account = accounts.get(sessions.get(userToken));
        if (account == null) {
            return SdkPages.page("充值", "<p>请先登录</p>");
        }
        StringBuilder rows = new StringBuilder();
        for (Order order : orders.values()) {
            if (order.account.equals(account.name)) {
                // Every order is listed as unpaid, since nothing here marks one paid.
                rows.append("<p>").append(SdkPages.esc(order.orderNum)).append(" ")
                        .append(SdkPages.esc(order.product)).append(" 未支付 ")
                        .append(SdkPages.button("去支付", "appAndroidJS.getPayredUrlJS('" + order.payUrl + "')"))
                        .append("</p>");
            }
        }
        return SdkPages.page("充值", rows.length() > 0 ? rows.toString() : "<p>暂无订单</p>");
    }

    // ---- helpers ----

    private Map<String, Object> loginResult(Account account) {
        String userToken = token();
        sessions.put(userToken, account.name);
        Map<String, Object> userData = new LinkedHashMap<>();
        userData.put("account", account.name);
        userData.put("userToken", userToken);
        userData.put("phone", account.phone);
        userData.put("isRealName", account.realName ? 1 : 0);
        String center = server.root() + "center/";
        List<Map<String, String>> floatItems = new ArrayList<>();
        floatItems.add(floatItem("账号", center + "account?userToken=" + userToken, "account"));
        floatItems.add(floatItem("充值", center + "pay?userToken=" + userToken, "pay"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("userData", userData);
        result.put("gameData", map("gameName", server.gameName));
        result.put("floatItemData", floatItems);
        return result;
    }

    private Map<String, String> floatItem(String name, String url, String icon) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("name", name);
        item.put("url", url);
        item.put("iconA", server.imageUrl("icon_" + icon + "_a"));
        item.put("iconB", server.imageUrl("icon_" + icon + "_b"));
        return item;
    }

    /** A new account starts with one sub-account, so the login flow can enter the game. */
    private Account newAccount(String name, String password, String phone) {
        Account account = new Account();
        account.name = name;
        account.password = password;
        account.phone = phone;
        accounts.put(name, account);
        newSub(account, "小号1");
        return account;
    }

    private Sub newSub(Account account, String remark) {
        Sub sub = new Sub();
        sub.remark = remark;
        sub.trumpetToken = token();
        sub.openId = String.valueOf(100000 + ++serial);
        account.subs.add(sub);
        return sub;
    }

    private List<Map<String, String>> subList(Account account) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Sub sub : account.subs) {
            list.add(subJson(sub));
        }
        return list;
    }

    private Map<String, String> subJson(Sub sub) {
        Map<String, String> d = new LinkedHashMap<>();
        d.put("remark", sub.remark);
        d.put("trumpetToken", sub.trumpetToken);
        return d;
    }

    private Sub sub(Account account, String trumpetToken) {
        Sub sub = subByToken(account, trumpetToken);
        if (sub == null) {
            throw new Refused("小号不存在");
        }
        return sub;
    }

    private static Sub subByToken(Account account, String trumpetToken) {
        for (Sub sub : account.subs) {
            if (sub.trumpetToken.equals(trumpetToken)) {
                return sub;
            }
        }
        return null;
    }

    private static Sub subByRemark(Account account, String remark) {
        for (Sub sub : account.subs) {
            if (sub.remark.equals(remark)) {
                return sub;
            }
        }
        return null;
    }

    /** The signed-in account of the userToken common param. */
    private Account user(Map<String, String> p) {
        Account account = accounts.get(sessions.get(p.get("userToken")));
        if (account == null) {
            throw new Refused("请先登录");
        }
        return account;
    }

    private Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (!account.phone.isEmpty() && account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    private String phone(Map<String, String> p) {
        String phone = decryptParam(p, "phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new Refused("手机号格式不正确");
        }
        return phone;
    }

    /** A code is good once, for the phone and type it was sent for. */
    private void useCode(String phone, String type, String code) {
        String[] sent = smsCodes.get(phone);
        if (sent == null || !sent[0].equals(type) || !sent[1].equals(code)) {
            throw new Refused("验证码错误");
        }
        smsCodes.remove(phone);
    }

    private String decryptParam(Map<String, String> p, String key, String missing) {
        String value = decrypt(required(p, key, missing));
        if (isEmpty(value)) {
            throw new Refused(missing);
        }
        return value;
    }

    private static String required(Map<String, String> p, String key, String missing) {
        String value = p.get(key);
        if (isEmpty(value)) {
            throw new Refused(missing);
        }
        return value;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** AES/ECB/PKCS5Padding with AESUtils.KEY over Base64; null when the value does not decrypt. */
    static String decrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AESUtils.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
