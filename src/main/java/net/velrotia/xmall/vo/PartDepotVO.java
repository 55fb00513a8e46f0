/*
 * Response wrapper whose data is a list of PartDepot rows, a type PartDetailVO also reuses for a
 * single item. Each row mixes getter-only catalog fields (ids, names, category, unit, brand and
 * prices) with three fields that callers change through setters: select, usedNum and usedPrice.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.List;

public class PartDepotVO extends BaseVO {

    private List<PartDepot> data;

    public List<PartDepot> getData() {
        return data;
    }

    /**
     * Serializable, and every field is a String, boxed number or primitive, so a whole row can
     * pass through Java serialization.
     */
    public static class PartDepot implements Serializable {

        /**
         * amount, clientPrice and purchasePrice are boxed Doubles that stay null when absent.
         * usedPrice, by contrast, is a primitive double that starts at 0.0.
         */
        private Double amount;
        private String brand;
        private Double clientPrice;
        private String code;
        /**
         * id is a nullable Integer, while the category, unit and product ids are ints that read 0
         * when missing.
         */
        private Integer id;
        private String image;
        private int materialCategoryId;
        private String materialCategoryName;
        private String materialType;
        private String materialTypeName;
        private int measureUnitId;
        private String measureUnitName;
        private String name;
        private int productId;
        private Double purchasePrice;
        private String remark;
        /**
         * select, usedNum and usedPrice change independently. Setting usedNum to 3 leaves
         * usedPrice as it was, so any price-times-quantity total is the caller's to compute.
         */
        private boolean select;
        private int usedNum;
        private double usedPrice;
        private String xxCode;
        private boolean snControl;

        public Double getAmount() {
            return amount;
        }

        public String getBrand() {
            return brand;
        }

        public Double getClientPrice() {
            return clientPrice;
        }

        public String getCode() {
            return code;
        }

        public Integer getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public int getMaterialCategoryId() {
            return materialCategoryId;
        }

        public String getMaterialCategoryName() {
            return materialCategoryName;
        }

        public String getMaterialType() {
            return materialType;
        }

        public String getMaterialTypeName() {
            return materialTypeName;
        }

        public int getMeasureUnitId() {
            return measureUnitId;
        }

        public String getMeasureUnitName() {
            return measureUnitName;
        }

        public String getName() {
            return name;
        }

        public int getProductId() {
            return productId;
        }

        public Double getPurchasePrice() {
            return purchasePrice;
        }

        public String getRemark() {
            return remark;
        }

        public boolean getSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public int getUsedNum() {
            return usedNum;
        }

        public void setUsedNum(int usedNum) {
            this.usedNum = usedNum;
        }

        public double getUsedPrice() {
            return usedPrice;
        }

        public void setUsedPrice(double usedPrice) {
            this.usedPrice = usedPrice;
        }

        public String getXxCode() {
            return xxCode;
        }

        public boolean isSnControl() {
            return snControl;
        }
    }
}
