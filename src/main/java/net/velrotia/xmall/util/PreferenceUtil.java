package net.velrotia.xmall.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import net.velrotia.xmall.bean.User;

public class PreferenceUtil {
    public static final String SHARED_KEY_USER_NAME = "username";
    private static final String file_name = "velrotia_xmall";
    private static final String session_cookie_name = "_session_cookie_name";
    private static final String session_cookie_value = "_session_cookie_value";
    private static final String session_cookie_path = "_session_cookie_path";
    private static final String session_cookie_domain = "_session_cookie_domain";

    private static final String SHARED_KEY_SET_MSG_SOUND = "_set_msg_sound";
    private static final String SHARED_KEY_SET_MSG_VIBRATE = "_set_msg_vibrate";
    private static final String SHARED_KEY_SET_MSG_NOTIFICATION = "_set_msg_notification";
    private static final String SHARED_KEY_SET_MSG_SPEAKER = "_set_msg_speaker";
    private static PreferenceUtil preferenceUtil;
    private SharedPreferences mSharedPreferences;

    private PreferenceUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
    }

    public static PreferenceUtil getInstance(Context context) {
        if (preferenceUtil == null) {
            preferenceUtil = new PreferenceUtil(context);
        }
        return preferenceUtil;
    }

    public SharedPreferences get() {
        return mSharedPreferences;
    }

    public SharedPreferences.Editor getEditor() {
        return mSharedPreferences.edit();
    }

    public Long getUserId() {
        return mSharedPreferences.getLong("userId", 0);
    }

    public String getUserName() {
        return mSharedPreferences.getString(SHARED_KEY_USER_NAME, "");
    }

    public String getGarageName() {
        return mSharedPreferences.getString("garageName", "");
    }

    public boolean isLogin() {
        Long userId = mSharedPreferences.getLong("userId", 0);
        return userId != null && userId != 0;
    }

    public boolean putUserInfo(User user) {
        if (user != null) {
            mSharedPreferences.edit()
                    .putString("username", user.getUsername())  //用户名
                    .putLong("userId", user.getUserId())  //用户ID
                    .putLong("garageId", user.getGarageId())  //修理厂ID
                    .putString("realName", user.getRealName())  //用户真实姓名
                    .putString("garageName", user.getGarageName())  //修理厂名称
                    .putString("garageAddress", user.getGarageAddress()) //修理厂地址
                    .putFloat("amountBalance", user.getBalance() != null ? user.getBalance().floatValue() : 0.0F)  //修理厂余额
                    .putLong("coinBalance", user.getCoinBalance())  //修车币余额
                    .putString("stationAssistUser", user.getStationAssistUser())
                    .putString("stationAssistUserMobile", user.getStationAssistUserMobile())
                    .putString("hornBizUsername", user.getHornBizUsername())
                    .putString("vehicleAbbr", user.getVehicleAbbr())
                    .putString("vehiclePrefix", user.getVehiclePrefix())
                    .commit();

        }
        return true;
    }

    public boolean putUserFootImg(String footImg) {
        if (footImg != null && !footImg.equals("")) {
            mSharedPreferences.edit()
                    .putString("footImg", footImg)
                    .commit();

        }
        return true;
    }

    public boolean putServiceShopId(int shopId) {
        if (shopId != 0) {
            mSharedPreferences.edit()
                    .putInt("serviceShopId", shopId)
                    .commit();

        }
        return true;
    }

    public boolean putIsFristOpen(boolean isFristOpen) {
        mSharedPreferences.edit()
                .putBoolean("isOpenGuide_6.0.9", isFristOpen)
                .commit();
        return true;
    }

    public boolean putIsClearLogin(boolean isClear) {
        mSharedPreferences.edit()
                .putBoolean("isClear_4.3.1", isClear)
                .commit();
        return true;
    }

    public void putToken(String token, long date) {
        Date dateNew = new Date();
        long time = dateNew.getTime();
        mSharedPreferences.edit()
                .putString("token", token)
                .putLong("expires_in", date + time)
                .commit();
    }

    public boolean putSplashImg(String splash) {
        if (splash != null) {
            mSharedPreferences.edit()
                    .putString("splash", splash)
                    .commit();

        }
        return true;
    }

    @TargetApi(11)
    public void putSearchHistory(Set<String> searchHistory) {
        if (searchHistory != null && searchHistory.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mSharedPreferences.edit()
                        .putStringSet("search", searchHistory)
                        .commit();
            }
        } else {
            mSharedPreferences.edit()
                    .remove("search")
                    .commit();

        }
    }

    @TargetApi(11)
    public Set<String> getSearchHistory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return mSharedPreferences.getStringSet("search", null);
        }
        return null;
    }

    public void clearUserInfo() {
        mSharedPreferences.edit()
                .remove("userId")
                .remove("realName")
                .remove("garageId")
                .remove("garageName")
                .remove("footImg")
                .remove("serviceShopId")
                .remove("wendaId")
                .commit();
    }

    public void clearFootImg() {
        mSharedPreferences.edit()
                .remove("footImg")
                .commit();
    }

    public void setSettingMsgSound(boolean value) {
        mSharedPreferences.edit().putBoolean(SHARED_KEY_SET_MSG_SOUND, value)
                .commit();
    }

    public boolean getSettingMsgSound() {
        return mSharedPreferences.getBoolean(SHARED_KEY_SET_MSG_SOUND, true);
    }

    public void setSettingMsgVibrate(boolean value) {
        mSharedPreferences.edit().putBoolean(SHARED_KEY_SET_MSG_VIBRATE, value)
                .commit();
    }

    public boolean getSettingMsgVibrate() {
        return mSharedPreferences.getBoolean(SHARED_KEY_SET_MSG_VIBRATE, true);
    }

    public void setSettingMsgNotification(boolean value) {
        mSharedPreferences.edit()
                .putBoolean(SHARED_KEY_SET_MSG_NOTIFICATION, value).commit();
    }

    public boolean getSettingMsgNotification() {
        return mSharedPreferences.getBoolean(SHARED_KEY_SET_MSG_NOTIFICATION,
                true);
    }

    public void setSettingMsgSpeaker(boolean value) {
        mSharedPreferences.edit().putBoolean(SHARED_KEY_SET_MSG_SPEAKER, value)
                .commit();
    }

    public boolean getSettingMsgSpeaker() {
        return mSharedPreferences.getBoolean(SHARED_KEY_SET_MSG_SPEAKER, true);
    }

    public void setInquiryHistory(Set set) {
        mSharedPreferences.edit().putStringSet("inquiryHistory", set)
                .commit();
    }

    public Set getInquiryHistory() {
        return mSharedPreferences.getStringSet("inquiryHistory", new HashSet<String>());
    }

    public String getUrlHead(){
        return "https://www.parts-shop.example/api";
    };
}
