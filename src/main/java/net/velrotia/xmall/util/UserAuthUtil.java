/*
 * Saves boolean account permission flags through PreferenceUtils and reads them back. Each call
 * uses the activity returned by XmallApplication.xmallApplication.getCurrActivity() as its
 * context. Each setter writes one fixed key, and the getter with the same name reads that key with
 * a default of false. A flag therefore reads as not granted until its setter has run. The two
 * sides stay in step only while both use the identical key string.
 */
package net.velrotia.xmall.util;

import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.xmall.XmallApplication;

public class UserAuthUtil {

    /**
     * 订单查看权限
     *
     * @param result
     */
    public static void setUserAuthOrderView(boolean result) {
        // Writes under "orderViewAuth", the key that getUserAuthOrderView reads. Changing the key
        // on one side only would make the getter fall back to false.
        PreferenceUtils.setParam(XmallApplication.xmallApplication.getCurrActivity(), "orderViewAuth", result);
    }

    /**
     * 找单权限
     *
     * @param result
     */
    public static void setUserAuthEnquiry(boolean result) {
        // Key "enquiryAuth" is shared with getUserAuthEnquiry.
        PreferenceUtils.setParam(XmallApplication.xmallApplication.getCurrActivity(), "enquiryAuth", result);
    }

    /**
     * 收款管理权限
     *
     * @param result
     */
    public static void setUserAuthChargeUpManage(boolean result) {
        // Key "chargeUpManageAuth" is shared with getUserAuthChargeUpManage.
        PreferenceUtils.setParam(XmallApplication.xmallApplication.getCurrActivity(), "chargeUpManageAuth", result);
    }

    /**
     * 付款权限
     *
     * @param result
     */
    public static void setUserAuthPay(boolean result) {
        // Key "payAuth" pairs with getUserAuthPay, which returns false until this has stored true.
        PreferenceUtils.setParam(XmallApplication.xmallApplication.getCurrActivity(), "payAuth", result);
    }

    /**
     * 基础信息管理权限
     *
     * @param result
     */
    public static void setUserAuthBaseInfoManage(boolean result) {
        PreferenceUtils.setParam(XmallApplication.xmallApplication.getCurrActivity(), "baseInfoManageAuth", result);
    }

    /**
     * 订单管理权限
     *
     * @param result
     */
    public static void setUserAuthOrderManage(boolean result) {
        // Key "orderManageAuth" pairs with getUserAuthOrderManage.
        PreferenceUtils.setParam(XmallApplication.xmallApplication.getCurrActivity(), "orderManageAuth", result);
    }

    /**
     * 报价查看权限
     *
     * @param result
     */
    public static void setUserAuthQuotationView(boolean result) {
        PreferenceUtils.setParam(XmallApplication.xmallApplication.getCurrActivity(), "quotationViewAuth", result);
    }

    /**
     * 是否开通保险
     *
     * @param result
     */
    public static void setOpenInsurance(boolean result) {
        // Key "isOpenInsurance" pairs with getOpenInsurance.
        PreferenceUtils.setParam(XmallApplication.xmallApplication.getCurrActivity(), "isOpenInsurance", result);
    }

    /**
     * 供应商菜单权限
     *
     * @param result
     */
    public static void setBlockSupplierMenu(boolean result) {
        // Key "isBlockSupplierMenu" pairs with getBlockSupplierMenu.
        PreferenceUtils.setParam(XmallApplication.xmallApplication.getCurrActivity(), "isBlockSupplierMenu", result);
    }

    /**
     * 订单查看权限
     */
    public static boolean getUserAuthOrderView() {
        //返回： true-拥有权限，false-没有权限，第一次都是没有权限
        return (boolean) PreferenceUtils.getParam(XmallApplication.xmallApplication.getCurrActivity(), "orderViewAuth", false);
    }

    /**
     * 找单权限
     */
    public static boolean getUserAuthEnquiry() {
        // The Object result is cast to boolean by unboxing. A value of another type stored under
        // this key would make the cast throw ClassCastException.
        return (boolean) PreferenceUtils.getParam(XmallApplication.xmallApplication.getCurrActivity(), "enquiryAuth", false);
    }

    /**
     * 收款管理权限
     */
    public static boolean getUserAuthChargeUpManage() {
        return (boolean) PreferenceUtils.getParam(XmallApplication.xmallApplication.getCurrActivity(), "chargeUpManageAuth", false);
    }

    /**
     * 付款权限
     */
    public static boolean getUserAuthPay() {
        return (boolean) PreferenceUtils.getParam(XmallApplication.xmallApplication.getCurrActivity(), "payAuth", false);
    }

    /**
     * 基础信息管理权限
     */
    public static boolean getUserAuthBaseInfoManage() {
        return (boolean) PreferenceUtils.getParam(XmallApplication.xmallApplication.getCurrActivity(), "baseInfoManageAuth", false);
    }

    /**
     * 订单管理权限
     */
    public static boolean getUserAuthOrderManage() {
        // Returns the saved "orderManageAuth" value, or false when nothing has been saved yet.
        return (boolean) PreferenceUtils.getParam(XmallApplication.xmallApplication.getCurrActivity(), "orderManageAuth", false);
    }

    /**
     * 报价查看权限
     */
    public static boolean getUserAuthQuotationView() {
        return (boolean) PreferenceUtils.getParam(XmallApplication.xmallApplication.getCurrActivity(), "quotationViewAuth", false);
    }

    /**
     * 是否开通保险
     */
    public static boolean getOpenInsurance() {
        return (boolean) PreferenceUtils.getParam(XmallApplication.xmallApplication.getCurrActivity(), "isOpenInsurance", false);
    }

    /**
     * 供应商 菜单权限
     */
    public static boolean getBlockSupplierMenu() {
        // Because the default is false, an unset flag and a stored false cannot be told apart
        // here.
        return (boolean) PreferenceUtils.getParam(XmallApplication.xmallApplication.getCurrActivity(), "isBlockSupplierMenu", false);
    }

}
