/*
 * Response wrapper whose data lists PartUnCompleteOrder rows. Each row has an int id, a serial, a
 * vehicle name and number, and four int counts.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class PartUnCompleteOrderVO extends BaseVO {

    private List<PartUnCompleteOrder> data;

    public List<PartUnCompleteOrder> getData() {
        return data;
    }

    public static class PartUnCompleteOrder {

        private int id;
        /**
         * The four counts are independent ints that each read 0 when absent. For itemNum 5 and
         * unCompleteItem 2, nothing here derives the 3 finished items.
         */
        private int itemNum;
        private int partNum;
        private String sn;
        private int unCompleteItem;
        private int unCompletePart;
        private String vehicleName;
        private String vehicleNumber;

        public int getId() {
            return id;
        }

        public int getItemNum() {
            return itemNum;
        }

        public int getPartNum() {
            return partNum;
        }

        public String getSn() {
            return sn;
        }

        public int getUnCompleteItem() {
            return unCompleteItem;
        }

        public int getUnCompletePart() {
            return unCompletePart;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public String getVehicleNumber() {
            return vehicleNumber;
        }
    }
}
