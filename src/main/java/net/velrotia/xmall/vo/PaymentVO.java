/*
 * Response wrapper listing payment options, where DataBean holds a list of Pament entries, the
 * same type OrderpayTimeVO uses. Each Pament carries a description, fee, payment id and name,
 * plugin id, mode, text fields and two flags. Every field except fee, paymentId and description
 * has a setter, so callers can rewrite entries after parsing.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class PaymentVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<Pament> services;

        public List<Pament> getServices() {
            return services;
        }
    }

    public static class Pament {

        private String description;
        /**
         * fee is a primitive double that reads 0.0 when absent, so a free option and a missing fee
         * look the same.
         */
        private double fee;
        private String freeDays;
        private String messgeText;
        private String nameSuffix;
        private String payMode;
        private int paymentId;
        private String paymentName;
        private String pluginId;
        /**
         * canCheck and isCheck are set independently. Nothing here stops isCheck being true while
         * canCheck is false, so callers must keep them consistent.
         */
        private boolean canCheck;
        private boolean isCheck;

        public String getDescription() {
            return description;
        }

        public double getFee() {
            return fee;
        }

        public String getFreeDays() {
            return freeDays;
        }

        public void setFreeDays(String freeDays) {
            this.freeDays = freeDays;
        }

        public String getMessgeText() {
            return messgeText;
        }

        public void setMessgeText(String messgeText) {
            this.messgeText = messgeText;
        }

        public String getNameSuffix() {
            return nameSuffix;
        }

        public void setNameSuffix(String nameSuffix) {
            this.nameSuffix = nameSuffix;
        }

        public String getPayMode() {
            return payMode;
        }

        public void setPayMode(String payMode) {
            this.payMode = payMode;
        }

        public int getPaymentId() {
            return paymentId;
        }

        public String getPaymentName() {
            return paymentName;
        }

        public void setPaymentName(String paymentName) {
            this.paymentName = paymentName;
        }

        public String getPluginId() {
            return pluginId;
        }

        public void setPluginId(String pluginId) {
            this.pluginId = pluginId;
        }

        public boolean isCanCheck() {
            return canCheck;
        }

        public void setCanCheck(boolean canCheck) {
            this.canCheck = canCheck;
        }

        /**
         * Returns the isCheck field, which stays false until setIsCheck is called or the payload
         * sets it.
         */
        public boolean isCheck() {
            return isCheck;
        }

        public void setIsCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }
    }
}
