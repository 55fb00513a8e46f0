/*
 * Read-only view of a logged-in account, its garage, balances, session tokens and third-party
 * login details. No setters or constructor are shown, so no method of this class ever changes a
 * field. The primitive fields read as 0 or false when never set, and the object fields read as
 * null.
 */
package net.velrotia.xmall.bean;

import java.util.Map;

/**
 * The logged-in user as the login calls return it, with the session tokens.
 */
public class User {
    private long userId;
    private String username;
    private String realName;
    private long garageId;
    private String garageName;
    private String garageAddress;
    /**
     * Boxed, so unlike the other numbers it can be null when never set; unboxing it into a double
     * would then throw.
     */
    private Double balance;
    /**
     * Primitive, so an unset value reads as 0 rather than null.
     */
    private long coinBalance;
    private String stationAssistUser;
    private String stationAssistUserMobile;
    private String hornBizUsername;
    private String vehicleAbbr;
    private String vehiclePrefix;
    private boolean initPass;
    private String token;
    private String optToken;
    // Third-party login: "unRelated" while no account is bound, with the third party's profile.
    private String verifyStatus;
    private String unionId;
    private String nickName;
    /**
     * Null when never set, so check it before reading entries.
     */
    private Map<String, String> thirdUserInfo;

    public long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getRealName() {
        return realName;
    }

    public long getGarageId() {
        return garageId;
    }

    public String getGarageName() {
        return garageName;
    }

    public String getGarageAddress() {
        return garageAddress;
    }

    public Double getBalance() {
        return balance;
    }

    public long getCoinBalance() {
        return coinBalance;
    }

    public String getStationAssistUser() {
        return stationAssistUser;
    }

    public String getStationAssistUserMobile() {
        return stationAssistUserMobile;
    }

    public String getHornBizUsername() {
        return hornBizUsername;
    }

    public String getVehicleAbbr() {
        return vehicleAbbr;
    }

    public String getVehiclePrefix() {
        return vehiclePrefix;
    }

    public boolean isInitPass() {
        return initPass;
    }

    public String getToken() {
        return token;
    }

    public String getOptToken() {
        return optToken;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getNickName() {
        return nickName;
    }

    public Map<String, String> getThirdUserInfo() {
        return thirdUserInfo;
    }
}
