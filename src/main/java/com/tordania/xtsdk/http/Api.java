/*
 * Holds the platform HTTP endpoint URLs as static strings. The base comes from the system property
 * xtsdk.api.url and falls back to a default host. Each endpoint joins that base with a path once,
 * when the class initializes.
 */
package com.tordania.xtsdk.http;

public class Api {
    /**
     * The endpoint fields below are computed from url only once, so the property must be set
     * before this class first loads. Reassigning url later does not change them.
     */
    public static String url = System.getProperty("xtsdk.api.url", "https://sdk.gamehost.example/api/");

    public static String getSplash = url + "platform/Index/getSdkConfigs";
    public static String initializer = url + "platform/Init/index";
    public static String identify = url + "platform/Identify/realNameAuth";
    public static String login= url + "platform/User/Login";
    public static String sendCode=url+"platform/Sms/getPhoneCode";
    public static String gamerRole= url + "platform/Gamerole/index";
    public static String bindPhone=url+"platform/Phonebind/authPhoneCode";
    public static String forgetPassword=url+"platform/Passwordgetback/authPhoneCode";
    public static String accountRegister =url+"platform/Register/AccountRegistration";
    public static String phoneRegister =url+"platform/Register/PhoneRegistration";
    public static String getTrumpetList =url+"platform/Trumpet/index";
    public static String checkAccount= url + "platform/Trumpet/checkAccount";
    public static String addAccount= url + "platform/Trumpet/addAccount";
    public static String updateAccount= url + "platform/Trumpet/updateAccount";
    public static String createOrder= url + "platform/Order/index";
    //隐私政策,用户协议
    public static String PRIVACY_POLICY_URL = "https://sdk.gamehost.example/index.php/api/platform/Contract/index?type=policy";
    /**
     * These two contract pages are full literal URLs rather than built from url, so the
     * xtsdk.api.url property does not move them.
     */
    public static String USER_POLICY_URL = "https://sdk.gamehost.example/index.php/api/platform/Contract/index?type=agreement";
}
