/*
 * Response with one freight record under data: deliverer and station strings, preformatted totals,
 * an order date and a list of item rows. Both the record and each item keep their status in
 * statusX, which Gson fills from the JSON key status, beside a separate statusName.
 */
package net.velrotia.xmall.vo;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class FreightThirdDetailVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String delivererName;
        private String delivererPhone;
        private String delivererSupplierName;
        private String freightPayTypeName;
        private List<ItemListBean> itemList;
        /**
         * int count given by the response; it is not derived from the size of itemList.
         */
        private int itemQuantity;
        /**
         * long, so a missing key reads as 0.
         */
        private long orderDate;
        private String remark;
        private String sn;
        private String startStationName;
        private String statusName;
        /**
         * SerializedName binds the JSON key status to this field; the Java name can change without
         * affecting parsing, but the annotation value cannot.
         */
        @SerializedName("status")
        private String statusX;
        /**
         * Totals arrive as strings and are kept as given; nothing here parses them, so arithmetic
         * needs a separate conversion that may fail on unexpected text.
         */
        private String totalAmountStr;
        private String totalFreightStr;
        private String transferMoneyInfo;

        public String getDelivererName() {
            return delivererName;
        }

        public String getDelivererPhone() {
            return delivererPhone;
        }

        public String getDelivererSupplierName() {
            return delivererSupplierName;
        }

        public String getFreightPayTypeName() {
            return freightPayTypeName;
        }

        public List<ItemListBean> getItemList() {
            return itemList;
        }

        public int getItemQuantity() {
            return itemQuantity;
        }

        public long getOrderDate() {
            return orderDate;
        }

        public String getRemark() {
            return remark;
        }

        public String getSn() {
            return sn;
        }

        public String getStartStationName() {
            return startStationName;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getStatusX() {
            return statusX;
        }

        public String getTotalAmountStr() {
            return totalAmountStr;
        }

        public String getTotalFreightStr() {
            return totalFreightStr;
        }

        public String getTransferMoneyInfo() {
            return transferMoneyInfo;
        }

        public static class ItemListBean {

            private String name;
            private int quantity;
            private String remark;
            private String statusName;
            /**
             * Same mapping at item level: the key status fills statusX.
             */
            @SerializedName("status")
            private String statusX;

            public String getName() {
                return name;
            }

            public int getQuantity() {
                return quantity;
            }

            public String getRemark() {
                return remark;
            }

            public String getStatusName() {
                return statusName;
            }

            public String getStatusX() {
                return statusX;
            }
        }
    }
}
