/*
 * Read-only data holders filled by Gson from the reply JSON. The nested UserData, GameData and
 * FloatItemData have getters only, so every value comes from parsing. A key absent from the JSON
 * leaves its field null, or 0 for the int isRealName.
 */
package com.tordania.xtsdk.bean;

import java.util.List;

/**
 * Data of a login or registration reply: the user, the game, and the user-centre tabs.
 */
public class XtLoginResult {

    /**
     * Null when the reply has no userData. BindPhoneStep and IdentifyStep check for this before
     * reading phone or isRealName.
     */
    private UserData userData;
    private GameData gameData;
    /**
     * Tabs keep the order of the JSON array. The list is null, not empty, when the key is missing.
     */
    private List<FloatItemData> floatItemData;

    public UserData getUserData() {
        return userData;
    }

    public GameData getGameData() {
        return gameData;
    }

    public List<FloatItemData> getFloatItemData() {
        return floatItemData;
    }

    /**
     * Has no setters or constructor arguments, so only Gson reflection fills these fields.
     */
    public static class UserData {
        private String account;
        private String userToken;
        /**
         * 绑定的手机号，未绑定时为空
         */
        private String phone;
        /**
         * 实名认证：1 已认证
         */
        private int isRealName;

        public String getAccount() {
            return account;
        }

        public String getUserToken() {
            return userToken;
        }

        public String getPhone() {
            return phone;
        }

        public int getIsRealName() {
            return isRealName;
        }
    }

    public static class GameData {
        private String gameName;

        public String getGameName() {
            return gameName;
        }
    }

    /**
     * 悬浮球用户中心的标签页：名称、网页地址、未选中和选中的图标
     */
    public static class FloatItemData {
        private String name;
        private String url;
        private String iconA;
        private String iconB;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getIconA() {
            return iconA;
        }

        public String getIconB() {
            return iconB;
        }
    }
}
