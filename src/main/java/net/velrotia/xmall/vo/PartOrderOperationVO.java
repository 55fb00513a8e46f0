/*
 * Response wrapper whose data is a list of PartOrderOperation rows. Each row holds a material id,
 * name, an images string, a bhs string list, price, stock amount, pickingAmount and quantity
 * counts, and a service order item id. It also has two caller-changed fields, usedNum and select.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class PartOrderOperationVO extends BaseVO {

    private List<PartOrderOperation> data;

    public List<PartOrderOperation> getData() {
        return data;
    }

    public static class PartOrderOperation {

        private List<String> bhs;
        private String images;
        /**
         * materialId, price and stockAmount are boxed and may be null, and unboxing them without a
         * check throws.
         */
        private Integer materialId;
        private String name;
        private int pickingAmount;
        private Double price;
        private int quantity;
        private int serviceOrderItemId;
        private boolean snControl;
        private Double stockAmount;
        /**
         * usedNum starts at 0 and changes only through its setter. Nothing here checks it against
         * quantity or pickingAmount, so a value above either is stored as given.
         */
        private int usedNum;
        private String xxCode;
        private boolean select;

        public List<String> getBhs() {
            return bhs;
        }

        public String getImages() {
            return images;
        }

        public Integer getMaterialId() {
            return materialId;
        }

        public String getName() {
            return name;
        }

        public int getPickingAmount() {
            return pickingAmount;
        }

        public Double getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }

        public int getServiceOrderItemId() {
            return serviceOrderItemId;
        }

        public boolean getSnControl() {
            return snControl;
        }

        public Double getStockAmount() {
            return stockAmount;
        }

        public int getUsedNum() {
            return usedNum;
        }

        public void setUsedNum(int usedNum) {
            this.usedNum = usedNum;
        }

        public String getXxCode() {
            return xxCode;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
