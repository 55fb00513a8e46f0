/*
 * Response model carrying a balance, a service phone, an Android app url and a flag for showing a
 * notice.
 */
package net.velrotia.xmall.vo;

public class BussinessChangeShowVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private double balance;
        private String kzGarageAppAndroidUrl;
        private String servicePhone;
        private boolean isShowNotice;

        public double getBalance() {
            return balance;
        }

        public String getKzGarageAppAndroidUrl() {
            return kzGarageAppAndroidUrl;
        }

        public String getServicePhone() {
            return servicePhone;
        }

        /**
         * The getter is named isIsShowNotice after the field isShowNotice; the flag defaults to
         * false.
         */
        public boolean isIsShowNotice() {
            return isShowNotice;
        }
    }
}
