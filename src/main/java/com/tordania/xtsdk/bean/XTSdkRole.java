/*
 * Describes a game role: identity, level, server, party, balance and similar values, all held as
 * strings, plus a Gender and an Event tag. The text fields start with placeholder values, so the
 * object can be read before every setter has run, while sex and uploadType start null. Each setter
 * returns this so calls can be chained, and the nested enums map each constant to a fixed integer
 * through value().
 */
package com.tordania.xtsdk.bean;

public class XTSdkRole {

    /**
     * Number-like fields default to "0" and name fields to "无"; all of them are strings, so
     * callers convert numbers themselves.
     */
    private String roleId = "0";

    private String roleName = "无";

    private String roleLevel = "0";

    private String roleVip = "0";

    private String serverId = "0";

    private String serverName = "无";

    private String balance = "0";

    private String partyName = "无";

    private String partyId = "0";

    private String fightingCapacity = "0";

    private String reincarnation = "0";

    private String profession = "无";

    /**
     * Null until setSex is called, so getSex can return null rather than Gender.unknown; callers
     * must check before calling value().
     */
    private Gender sex = null;

    /**
     * Also null until its setter runs, so getUploadType().value() without a check would throw.
     */
    private Event uploadType = null;


    public XTSdkRole setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public XTSdkRole setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public XTSdkRole setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public XTSdkRole setRoleVip(String roleVip) {
        this.roleVip = roleVip;
        return this;
    }

    public XTSdkRole setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public XTSdkRole setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public XTSdkRole setBalance(String balance) {
        this.balance = balance;
        return this;
    }


    public XTSdkRole setPartyId(String partyId) {
        this.partyId = partyId;
        return this;
    }

    public XTSdkRole setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public XTSdkRole setFightingCapacity(String fightingCapacity) {
        this.fightingCapacity = fightingCapacity;
        return this;
    }

    public XTSdkRole setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
        return this;
    }

    public XTSdkRole setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    public XTSdkRole setSex(Gender sex) {
        this.sex = sex;
        return this;
    }


    public XTSdkRole setUploadType(Event uploadType) {
        this.uploadType = uploadType;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getBalance() {
        return balance;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getFightingCapacity() {
        return fightingCapacity;
    }

    public String getReincarnation() {
        return reincarnation;
    }

    public String getProfession() {
        return profession;
    }

    public Gender getSex() {
        return sex;
    }

    public enum Gender {
        /**
         * value() gives 0, 1 or 2, which match the ordinals here; reading value() rather than
         * ordinal() keeps the number fixed even if the constants are reordered.
         */
        unknown(0), male(1), female(2);

        private final int value;

        Gender(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    public enum Event {
        /**
         * Numbers start at 1, so value() differs from ordinal(): levelUp has ordinal 3 but value
         * 4.
         */
        unknown(1),     // 未知
        online(2),      // 上线
        create(3),      // 创建角色
        levelUp(4),     // 升级 角色等级改变的时候
        toParty(5),     // 加入帮会的时候
        offline(6),     // 下线
        other(7);       // 其他

        private final int value;

        Event(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    public Event getUploadType() {
        return uploadType;
    }
}
