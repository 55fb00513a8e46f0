/*
 * Describes one phone call. The callee fields come from the constructor or a factory method, and
 * the caller fields are filled from stored preferences. Each factory fixes the pickType for one
 * kind of callee, and the admin factories also supply fixed company and display names. The full
 * constructor reads preferences at once, so XmallApplication.applicationContext must already be
 * set. toString renders every field as one string.
 */
package net.velrotia.xmall.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.util.PreferenceUtil;

public class CallEvent {
    long callUserId;
    String callUserName;
    String callType;//Member
    long callCompanyId;
    String callCompanyName;
    String phone;
    Integer phoneUserId;
    String phoneUserName;
    long phoneCompanyId;
    String phoneCompanyName;
    /**
     * Holds one of the PICK_ constants and names the kind of party being called.
     */
    String pickType;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PickType {
    }

    public static final String PICK_MEMBER = "Member";
    public static final String PICK_SUPPLIER = "Supplier";
    public static final String PICK_OWNER = "Owner";
    public static final String PICK_MECHANIC = "Mechanic";
    public static final String PICK_ADMIN = "Admin";


    /**
     * Leaves every field at its default because initialize is not run, so the caller ids stay 0
     * and the caller names stay null.
     */
    public CallEvent() {

    }

    public CallEvent(Integer phoneUserId, String phone, String phoneUserName, long phoneCompanyId, String phoneCompanyName, @PickType String pickType) {
        this.phoneUserId = phoneUserId;
        this.phone = phone;
        this.phoneUserName = phoneUserName;
        this.phoneCompanyId = phoneCompanyId;
        this.phoneCompanyName = phoneCompanyName;
        this.pickType = pickType;
        // Runs after the callee fields are assigned and touches only the caller fields.
        initialize();
    }


    private void initialize() {
        // callType is always Member, whatever the pickType is.
        callType = "Member";
            // Caller name defaults to null and caller company id to 0 when those preference keys
            // are absent.
            callUserId = PreferenceUtil.getInstance(XmallApplication.applicationContext).getUserId();
            callUserName = PreferenceUtil.getInstance(XmallApplication.applicationContext).get().getString("realName", null);


            callCompanyId = PreferenceUtil.getInstance(XmallApplication.applicationContext).get().getLong("garageId", 0L);
            callCompanyName = PreferenceUtil.getInstance(XmallApplication.applicationContext).get().getString("garageName", null);
    }

    public static CallEvent createAdmin400Event(final String phone) {
        // Passes 0 as both the callee user id and the company id, along with fixed display names,
        // so only the phone number varies.
        return new CallEvent(0, phone, "示例商城客服", 0, "示例商城有限公司", PICK_ADMIN);
    }

    public static CallEvent createAdminEvent(final int phoneUserId, final String phone, final String phoneUserName) {
        return new CallEvent(phoneUserId, phone, phoneUserName, 0, "示例商城有限公司", PICK_ADMIN);
    }

    public static CallEvent createSupplierEvent(final Integer phoneUserId, final String phone, final String phoneUserName, final long phoneCompanyId, final String phoneCompanyName) {
        return new CallEvent(phoneUserId, phone, phoneUserName, phoneCompanyId, phoneCompanyName, PICK_SUPPLIER);
    }


    public static CallEvent createOwnerEvent(final Integer phoneUserId, final String phone, final String phoneUserName) {
        // Owner callees have no company, so company id is 0 and company name is null.
        return new CallEvent(phoneUserId, phone, phoneUserName, 0, null, PICK_OWNER);
    }


    public static CallEvent createGarageEvent(final int phoneUserId, String phone, final String phoneUserName, final long phoneCompanyId, final String phoneCompanyName) {
        // Garage callees are tagged PICK_MEMBER, because there is no separate garage pick type.
        return new CallEvent(phoneUserId, phone, phoneUserName, phoneCompanyId, phoneCompanyName, PICK_MEMBER);
    }


    @Override
    public String toString() {
        return "CallEvent{" +
                "callUserId=" + callUserId +
                ", callUserName='" + callUserName + '\'' +
                ", callType='" + callType + '\'' +
                ", callCompanyId=" + callCompanyId +
                ", callCompanyName='" + callCompanyName + '\'' +
                ", phone='" + phone + '\'' +
                ", phoneUserId=" + phoneUserId +
                ", phoneUserName='" + phoneUserName + '\'' +
                ", phoneCompanyId=" + phoneCompanyId +
                ", phoneCompanyName='" + phoneCompanyName + '\'' +
                ", pickType='" + pickType + '\'' +
                '}';
    }
}
