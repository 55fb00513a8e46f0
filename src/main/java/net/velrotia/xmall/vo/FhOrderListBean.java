/*
 * Serializable order row with logistics details, a list of image strings and a list of line items,
 * each item itself Serializable. Under Gson, fields map to JSON keys by their names, except
 * statusX, which is mapped to the key status. The select flag is the only mutable field;
 * canSelected, isOverDueUnPay and isXiuXiuLogistics stay as parsed.
 */
package net.velrotia.xmall.vo;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class FhOrderListBean implements Serializable {

    private int id;
    /**
     * double amount; absent means 0.0, and binary rounding applies, e.g. summing 0.1 and 0.2 gives
     * 0.30000000000000004.
     */
    private double collectAmount;
    private List<String> goodsImgList;
    private String logisticsFirmName;
    private List<OrderItemInfoListBean> orderItemInfoList;
    private String overDueDate;
    private int pkgNum;
    private String shipType;
    private String signImg;
    private String sn;
    private String statusName;
    /**
     * Renamed through SerializedName, so the JSON key status lands here; renaming the Java field
     * does not change the key.
     */
    @SerializedName("status")
    private String statusX;
    private boolean canSelected;
    /**
     * These field names start with is, so Gson expects keys isOverDueUnPay and isXiuXiuLogistics,
     * and the getters come out as isIsOverDueUnPay and isIsXiuXiuLogistics.
     */
    private boolean isOverDueUnPay;
    private boolean isXiuXiuLogistics;
    private boolean select;

    public int getId() {
        return id;
    }

    public double getCollectAmount() {
        return collectAmount;
    }

    public List<String> getGoodsImgList() {
        return goodsImgList;
    }

    public String getLogisticsFirmName() {
        return logisticsFirmName;
    }

    public List<OrderItemInfoListBean> getOrderItemInfoList() {
        return orderItemInfoList;
    }

    public String getOverDueDate() {
        return overDueDate;
    }

    public int getPkgNum() {
        return pkgNum;
    }

    public String getShipType() {
        return shipType;
    }

    public String getSignImg() {
        return signImg;
    }

    public String getSn() {
        return sn;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getStatusX() {
        return statusX;
    }

    public boolean isCanSelected() {
        return canSelected;
    }

    public boolean isIsOverDueUnPay() {
        return isOverDueUnPay;
    }

    public boolean isIsXiuXiuLogistics() {
        return isXiuXiuLogistics;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Only setter in the class; the value is not checked against canSelected.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Serializable so the item list serializes along with the order; a non-serializable element
     * would make writing the order fail.
     */
    public static class OrderItemInfoListBean implements Serializable {

        private String brand;
        private String img;
        private String name;
        private double price;
        private String quality;
        private int quantity;
        private int reservePeriod;
        private String sn;
        private String statusName;
        private String warrantyName;
        /**
         * Same is-prefix naming: the key is isReserve and the getter isIsReserve.
         */
        private boolean isReserve;

        public String getBrand() {
            return brand;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public String getQuality() {
            return quality;
        }

        public int getQuantity() {
            return quantity;
        }

        public int getReservePeriod() {
            return reservePeriod;
        }

        public String getSn() {
            return sn;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getWarrantyName() {
            return warrantyName;
        }

        public boolean isIsReserve() {
            return isReserve;
        }
    }
}
