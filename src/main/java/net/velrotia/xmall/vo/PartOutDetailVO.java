/*
 * Response wrapper for one detail record. PartOutDetail holds a creation date, customer and
 * operator names, sales and service order ids and serials, a record serial, a type name, a total
 * price and a list of Product lines. Each Product line has an amount, image, name, price and an
 * snControl flag.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class PartOutDetailVO extends BaseVO {

    private PartOutDetail data;

    public PartOutDetail getData() {
        return data;
    }

    public static class PartOutDetail {

        private String createDate;
        private String customerName;
        private List<Product> items;
        private String operatorName;
        /**
         * salesOrderId is an int but serviceOrderId is a String, so the two ids are handled as
         * different types.
         */
        private int salesOrderId;
        private String salesOrderSn;
        private String serviceOrderId;
        private String serviceOrderSn;
        private String sn;
        /**
         * Stored as received, not summed from the Product lines.
         */
        private double totalPrice;
        private String typeName;

        public String getCreateDate() {
            return createDate;
        }

        public String getCustomerName() {
            return customerName;
        }

        public List<Product> getItems() {
            return items;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public int getSalesOrderId() {
            return salesOrderId;
        }

        public String getSalesOrderSn() {
            return salesOrderSn;
        }

        public String getServiceOrderId() {
            return serviceOrderId;
        }

        public String getServiceOrderSn() {
            return serviceOrderSn;
        }

        public String getSn() {
            return sn;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    /**
     * Shares its simple name with PartsLibraryVO.Product, so code using both must qualify one of
     * them.
     */
    public static class Product {

        private double amount;
        private String image;
        private String name;
        private double price;
        private boolean snControl;

        public double getAmount() {
            return amount;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public boolean getSnControl() {
            return snControl;
        }
    }
}
