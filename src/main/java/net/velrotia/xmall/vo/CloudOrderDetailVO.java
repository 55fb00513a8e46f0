/*
 * Response model for one order detail, reached as data.orderDetail. The detail holds customer,
 * vehicle, status and money fields, nearly all as Strings, plus a map whose two lists, 服务 and 配件,
 * hold the line entries. Those entries have setters for most fields, so a caller can edit a line
 * in place (for example its action, price, quantity and totalPrice) and read it back. The fields
 * of the outer detail have getters only.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class CloudOrderDetailVO extends BaseVO {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * Can be null, so check it before reading any field below.
         */
        private OrderDetailEntity orderDetail;

        public OrderDetailEntity getOrderDetail() {
            return orderDetail;
        }

        public static class OrderDetailEntity {

            private String bringer;
            private String bringerPhone;
            private String description;
            /**
             * Money values (dueCharge, partTotal, totalPrice, workingTotal) are Strings, so parse
             * them before doing arithmetic. new BigDecimal("12.50") gives 12.50, while a
             * non-numeric value such as "abc" throws NumberFormatException.
             */
            private String dueCharge;
            /**
             * Dates are kept as Strings, so no format is checked here; receptionDate and
             * expectReturnDate are handed on exactly as held.
             */
            private String expectReturnDate;
            private String ownerMobile;
            private String ownerName;
            private String partTotal;
            private String receptionDate;
            /**
             * A list of Strings; nothing here parses or checks its entries.
             */
            private List<String> receptionImagesJson;
            private String serviceCategory;
            private String serviceShopListColor;
            /**
             * Status is held twice, as serviceStatusCode and serviceStatusName; the shown code
             * keeps no link between the two.
             */
            private String serviceStatusCode;
            private String serviceStatusName;
            private String sn;
            private String sourceTypeName;
            private String totalPrice;
            private String vehicleId;
            private String vehicleMileage;
            private String vehicleName;
            private String vehicleNumber;
            private String vin;
            private String workingTotal;
            /**
             * Can be null, so test it before calling get服务 or get配件.
             */
            private MapEntity map;
            /**
             * Primitive int that reads 0 when absent, unlike the String vehicleId.
             */
            private int serviceShopId;
            private String ownerSource;
            /**
             * Primitive boolean, false when absent.
             */
            private boolean stockOut;
            /**
             * ownerSource and hornBizUsername are plain Strings with getters only.
             */
            private String hornBizUsername;

            public String getBringer() {
                return bringer;
            }

            public String getBringerPhone() {
                return bringerPhone;
            }

            public String getDescription() {
                return description;
            }

            public String getDueCharge() {
                return dueCharge;
            }

            public String getExpectReturnDate() {
                return expectReturnDate;
            }

            public String getOwnerMobile() {
                return ownerMobile;
            }

            public String getOwnerName() {
                return ownerName;
            }

            public String getPartTotal() {
                return partTotal;
            }

            public String getReceptionDate() {
                return receptionDate;
            }

            public List<String> getReceptionImagesJson() {
                return receptionImagesJson;
            }

            public String getServiceCategory() {
                return serviceCategory;
            }

            public String getServiceShopListColor() {
                return serviceShopListColor;
            }

            public String getServiceStatusCode() {
                return serviceStatusCode;
            }

            public String getServiceStatusName() {
                return serviceStatusName;
            }

            public String getSn() {
                return sn;
            }

            public String getSourceTypeName() {
                return sourceTypeName;
            }

            public String getTotalPrice() {
                return totalPrice;
            }

            public String getVehicleId() {
                return vehicleId;
            }

            public String getVehicleMileage() {
                return vehicleMileage;
            }

            public String getVehicleName() {
                return vehicleName;
            }

            public String getVehicleNumber() {
                return vehicleNumber;
            }

            public String getVin() {
                return vin;
            }

            public String getWorkingTotal() {
                return workingTotal;
            }

            public MapEntity getMap() {
                return map;
            }

            public int getServiceShopId() {
                return serviceShopId;
            }

            public String getOwnerSource() {
                return ownerSource;
            }

            public boolean isStockOut() {
                return stockOut;
            }

            public String getHornBizUsername() {
                return hornBizUsername;
            }

            /**
             * Groups the entries into two lists with non-ASCII names; the getters keep those
             * names, so callers write get服务() and get配件().
             */
            public static class MapEntity {

                private List<服务Entity> 服务;
                private List<配件Entity> 配件;

                /**
                 * Returns the list itself, so changes made to it are seen through this map.
                 */
                public List<服务Entity> get服务() {
                    return 服务;
                }

                public List<配件Entity> get配件() {
                    return 配件;
                }

                /**
                 * One entry of the 服务 list. Most fields have both a getter and a setter, so a
                 * caller can build or edit an entry. delete, quantity and type can be set but have
                 * no getter here.
                 */
                public static class 服务Entity {

                    /**
                     * action is a free String; the shown code gives it no fixed set of values.
                     */
                    private String action;
                    private String categoryCode;
                    private int id;
                    /**
                     * memberUserId and memberUserName are stored independently; setting one does
                     * not update the other, so set both together.
                     */
                    private int memberUserId;
                    private String memberUserName;
                    private String name;
                    /**
                     * price and totalPrice are separate Strings, and neither setter derives one
                     * from the other. A caller changing one must set the other itself if they have
                     * to agree.
                     */
                    private String price;
                    /**
                     * serviceItemId is separate from id. Both are primitive ints that default to
                     * 0, so 0 cannot be told apart from an unset value.
                     */
                    private int serviceItemId;
                    private String totalPrice;
                    /**
                     * Primitive boolean, false until setDelete(true) is called.
                     */
                    private boolean delete;
                    private int quantity;
                    private String type;

                    public String getAction() {
                        return action;
                    }

                    /**
                     * Setters replace the stored value without checks, and the String setters
                     * accept null.
                     */
                    public void setAction(String action) {
                        this.action = action;
                    }

                    public String getCategoryCode() {
                        return categoryCode;
                    }

                    public void setCategoryCode(String categoryCode) {
                        this.categoryCode = categoryCode;
                    }

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public int getMemberUserId() {
                        return memberUserId;
                    }

                    public void setMemberUserId(int memberUserId) {
                        this.memberUserId = memberUserId;
                    }

                    public String getMemberUserName() {
                        return memberUserName;
                    }

                    public void setMemberUserName(String memberUserName) {
                        this.memberUserName = memberUserName;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getPrice() {
                        return price;
                    }

                    public void setPrice(String price) {
                        this.price = price;
                    }

                    public int getServiceItemId() {
                        return serviceItemId;
                    }

                    public void setServiceItemId(int serviceItemId) {
                        this.serviceItemId = serviceItemId;
                    }

                    public String getTotalPrice() {
                        return totalPrice;
                    }

                    public void setTotalPrice(String totalPrice) {
                        this.totalPrice = totalPrice;
                    }

                    public void setDelete(boolean delete) {
                        this.delete = delete;
                    }

                    public void setQuantity(int quantity) {
                        this.quantity = quantity;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }
                }

                /**
                 * One entry of the 配件 list, with a getter and setter for most fields. xxCode has
                 * only a getter and type only a setter, so xxCode keeps whatever value it was
                 * built with.
                 */
                public static class 配件Entity {

                    private String action;
                    private int id;
                    /**
                     * image is a String; nothing here loads or checks it.
                     */
                    private String image;
                    /**
                     * materialId is separate from id; both default to 0 when not set.
                     */
                    private int materialId;
                    /**
                     * measureUnit is a free String; nothing here checks it.
                     */
                    private String measureUnit;
                    private String name;
                    private String price;
                    /**
                     * A primitive int quantity sits beside the String price and totalPrice, so any
                     * total needs price parsed first; no setter here recomputes totalPrice.
                     */
                    private int quantity;
                    private String totalPrice;
                    private String xxCode;
                    private String type;

                    public String getAction() {
                        return action;
                    }

                    public void setAction(String action) {
                        this.action = action;
                    }

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getImage() {
                        return image;
                    }

                    public void setImage(String image) {
                        this.image = image;
                    }

                    public int getMaterialId() {
                        return materialId;
                    }

                    public void setMaterialId(int materialId) {
                        this.materialId = materialId;
                    }

                    public String getMeasureUnit() {
                        return measureUnit;
                    }

                    public void setMeasureUnit(String measureUnit) {
                        this.measureUnit = measureUnit;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getPrice() {
                        return price;
                    }

                    public void setPrice(String price) {
                        this.price = price;
                    }

                    public int getQuantity() {
                        return quantity;
                    }

                    public void setQuantity(int quantity) {
                        this.quantity = quantity;
                    }

                    public String getTotalPrice() {
                        return totalPrice;
                    }

                    public void setTotalPrice(String totalPrice) {
                        this.totalPrice = totalPrice;
                    }

                    public String getXxCode() {
                        return xxCode;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }
                }
            }
        }
    }
}
