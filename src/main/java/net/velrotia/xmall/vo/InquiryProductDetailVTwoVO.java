/*
 * Models the detailed view of one enquiry returned under data. DataBean holds header values such
 * as contact, vehicle make and model, VIN, plate, invoice type and status, plus an ExtraBean, the
 * item list and a supplier list typed from VinSearchResultVTwoVO. Each ItemsBean is one requested
 * part with its own list of BidListBean quotes, and each quote lists IM users and phone entries.
 * Most fields are read-only. The setters on a quote's name, price, ssssPrice and cart flags, and
 * on SupplierInfo, let callers change those after filling. Gson's SerializedName ties statusX to
 * the key "status"; unannotated fields use their own names as keys under Gson.
 */
package net.velrotia.xmall.vo;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class InquiryProductDetailVTwoVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Header of one enquiry. Every member is read-only, and lists such as images and items are
     * returned as stored, null when absent.
     */
    public static class DataBean {

        private String biddingStatus;
        private String brandNumber;
        private String contactUser;
        private String contactUserPhone;
        private String description;
        /**
         * extra groups supplier ids, quality ids and names, bid suppliers and a chain shop name.
         * It is null when not filled, and getExtra().getQualityNames() then throws
         * NullPointerException.
         */
        private ExtraBean extra;
        private String facNumber;
        private String facType;
        private List<String> images;
        private String invoiceType;
        private List<ItemsBean> items;
        /**
         * modelYear, models, brandNumber, seriesNumber and facNumber are all Strings read as
         * stored, so a numeric-looking value stays text.
         */
        private String modelYear;
        private String models;
        private String plateNumber;
        private String seriesNumber;
        private String sn;
        private String statusText;
        /**
         * Gson reads and writes this field under the JSON key "status". Renaming statusX keeps
         * that binding, while changing the annotation string moves it to another key.
         */
        @SerializedName("status")
        private String statusX;
        /**
         * The element type is borrowed from VinSearchResultVTwoVO, so a change to that bean
         * changes what this list holds.
         */
        private List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> supplierInfoList;
        private String type;
        private String vehicleMakeId;
        private String vehicleMakeName;
        private String vehicleModelId;
        private String vehicleModelName;
        private String vehicleName;
        private String vin;
        private String vinImage;
        private String vinSource;
        /**
         * insuranceEnquiry is a primitive flag that reads false when absent. insuranceNames is a
         * separate String, and nothing ties the two together.
         */
        private boolean insuranceEnquiry;
        private String insuranceNames;
        private String voice;
        /**
         * createDate is a long passed through unchanged; no unit conversion happens here.
         */
        private long createDate;
        private String garageName;
        private String garageAddress;

        public String getBiddingStatus() {
            return biddingStatus;
        }

        public String getBrandNumber() {
            return brandNumber;
        }

        public String getContactUser() {
            return contactUser;
        }

        public String getContactUserPhone() {
            return contactUserPhone;
        }

        public String getDescription() {
            return description;
        }

        public ExtraBean getExtra() {
            return extra;
        }

        public String getFacNumber() {
            return facNumber;
        }

        public String getFacType() {
            return facType;
        }

        public List<String> getImages() {
            return images;
        }

        public String getInvoiceType() {
            return invoiceType;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public String getModelYear() {
            return modelYear;
        }

        public String getModels() {
            return models;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public String getSeriesNumber() {
            return seriesNumber;
        }

        public String getSn() {
            return sn;
        }

        public String getStatusText() {
            return statusText;
        }

        public String getStatusX() {
            return statusX;
        }

        public List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> getSupplierInfoList() {
            return supplierInfoList;
        }

        public String getType() {
            return type;
        }

        public String getVehicleMakeId() {
            return vehicleMakeId;
        }

        public String getVehicleMakeName() {
            return vehicleMakeName;
        }

        public String getVehicleModelId() {
            return vehicleModelId;
        }

        public String getVehicleModelName() {
            return vehicleModelName;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public String getVin() {
            return vin;
        }

        public String getVinImage() {
            return vinImage;
        }

        public String getVinSource() {
            return vinSource;
        }

        public boolean isInsuranceEnquiry() {
            return insuranceEnquiry;
        }

        public String getInsuranceNames() {
            return insuranceNames;
        }

        public String getVoice() {
            return voice;
        }

        public long getCreateDate() {
            return createDate;
        }

        public String getGarageName() {
            return garageName;
        }

        public String getGarageAddress() {
            return garageAddress;
        }

        /**
         * Extra enquiry values. notifySupplierIds and qualityIds are each a single String rather
         * than a list, read as stored.
         */
        public static class ExtraBean {

            private String notifySupplierIds;
            private String qualityIds;
            private String qualityNames;
            /**
             * bidSupplierList uses SupplierInfo, whose select flag has a setter, so callers can
             * mark entries in this list in place.
             */
            private List<SupplierInfo> bidSupplierList;
            private String chainShopName;

            public String getNotifySupplierIds() {
                return notifySupplierIds;
            }

            public String getQualityIds() {
                return qualityIds;
            }

            public String getQualityNames() {
                return qualityNames;
            }

            public List<SupplierInfo> getBidSupplierList() {
                return bidSupplierList;
            }

            public String getChainShopName() {
                return chainShopName;
            }
        }

        /**
         * One requested part in the enquiry, carrying identifying numbers as Strings, an int
         * amount, images, a quality text and the bids received for it.
         */
        public static class ItemsBean {

            /**
             * amount is an int that reads 0 when not filled, unlike the String-typed numbers
             * around it.
             */
            private int amount;
            /**
             * Bids for this part in stored order, empty or null when none were filled.
             */
            private List<BidListBean> bidList;
            private String brandNumber;
            private String description;
            private String facNumber;
            private int id;
            private String imageNumber;
            private List<String> images;
            private String name;
            private String oem;
            private String pageNumber;
            private String partGroupName;
            private String partName;
            private String potsNumber;
            private String qualityText;
            private String seriesNumber;
            /**
             * Here ssssPrice is a String, while BidListBean keeps a double of the same name, so
             * moving a value between them needs a parse or a format step.
             */
            private String ssssPrice;
            private String status;
            /**
             * successTranslate is read-only and false unless filled with true.
             */
            private boolean successTranslate;
            /**
             * extraInfo holds the group ids grpId and partGroupId, and is null when absent.
             */
            private ExtraInfoBean extraInfo;

            public int getAmount() {
                return amount;
            }

            public List<BidListBean> getBidList() {
                return bidList;
            }

            public String getBrandNumber() {
                return brandNumber;
            }

            public String getDescription() {
                return description;
            }

            public String getFacNumber() {
                return facNumber;
            }

            public int getId() {
                return id;
            }

            public String getImageNumber() {
                return imageNumber;
            }

            public List<String> getImages() {
                return images;
            }

            public String getName() {
                return name;
            }

            public String getOem() {
                return oem;
            }

            public String getPageNumber() {
                return pageNumber;
            }

            public String getPartGroupName() {
                return partGroupName;
            }

            public String getPartName() {
                return partName;
            }

            public String getPotsNumber() {
                return potsNumber;
            }

            public String getQualityText() {
                return qualityText;
            }

            public String getSeriesNumber() {
                return seriesNumber;
            }

            public String getSsssPrice() {
                return ssssPrice;
            }

            public String getStatus() {
                return status;
            }

            public boolean isSuccessTranslate() {
                return successTranslate;
            }

            public ExtraInfoBean getExtraInfo() {
                return extraInfo;
            }

            public static class ExtraInfoBean {

                private String grpId;
                private String partGroupId;

                public String getGrpId() {
                    return grpId;
                }

                public String getPartGroupId() {
                    return partGroupId;
                }
            }

            /**
             * One quote for a part. Price fields differ in type: price is a boxed Double, while
             * price_particular, price_simple and ssssPrice are primitive doubles. The flags
             * expired, minPrice, immediatelyQuote, outStockQuote and reserve are read-only. addCar
             * and carted have setters, so callers can change them after filling.
             */
            public static class BidListBean {

                private String brandName;
                /**
                 * expireDate and the expired flag are filled separately; nothing here computes one
                 * from the other.
                 */
                private long expireDate;
                private int id;
                private List<ImUserListBean> imUserList;
                private String image;
                /**
                 * isOrdered is an int, not a boolean, so it can hold values other than 0 and 1,
                 * and callers compare it as a number.
                 */
                private int isOrdered;
                private String logisticsInfo;
                private String name;
                private String originalPartNo;
                private List<PhoneListBean> phoneList;
                private String platformWarrantyName;
                /**
                 * Boxed so that a missing price stays null rather than 0.0. In that case double p
                 * = bid.getPrice() throws NullPointerException during unboxing, while price_simple
                 * reads 0.0.
                 */
                private Double price;
                /**
                 * price_particular and price_simple keep their underscores, so under Gson they
                 * match keys spelled the same way. Both read 0.0 when absent.
                 */
                private double price_particular;
                private double price_simple;
                private int productId;
                private String productUrl;
                private String quality;
                private String qualityText;
                private String remark;
                private double ssssPrice;
                private String stock;
                /**
                 * supplierId is a long, matching SupplierInfo's long id, so the two compare
                 * without narrowing.
                 */
                private long supplierId;
                private String supplierName;
                private String supplyInfo;
                private String warrantyName;
                private boolean addCar;
                private boolean carted;
                private boolean expired;
                private boolean immediatelyQuote;
                /**
                 * minPrice is a filled flag; nothing here compares this quote's price with others
                 * to set it.
                 */
                private boolean minPrice;
                private boolean outStockQuote;
                private boolean reserve;

                public String getBrandName() {
                    return brandName;
                }

                public long getExpireDate() {
                    return expireDate;
                }

                public int getId() {
                    return id;
                }

                public List<ImUserListBean> getImUserList() {
                    return imUserList;
                }

                public String getImage() {
                    return image;
                }

                public int getIsOrdered() {
                    return isOrdered;
                }

                public String getLogisticsInfo() {
                    return logisticsInfo;
                }

                public String getName() {
                    return name;
                }

                /**
                 * setName replaces the filled name. The setters on price, ssssPrice, addCar and
                 * carted likewise overwrite filled values in place.
                 */
                public void setName(String name) {
                    this.name = name;
                }

                public String getOriginalPartNo() {
                    return originalPartNo;
                }

                public List<PhoneListBean> getPhoneList() {
                    return phoneList;
                }

                public String getPlatformWarrantyName() {
                    return platformWarrantyName;
                }

                public Double getPrice() {
                    return price;
                }

                /**
                 * Accepts null, which restores the missing-price state that getPrice callers must
                 * handle.
                 */
                public void setPrice(Double price) {
                    this.price = price;
                }

                public double getPrice_particular() {
                    return price_particular;
                }

                public double getPrice_simple() {
                    return price_simple;
                }

                public int getProductId() {
                    return productId;
                }

                public String getProductUrl() {
                    return productUrl;
                }

                public String getQuality() {
                    return quality;
                }

                public String getQualityText() {
                    return qualityText;
                }

                public String getRemark() {
                    return remark;
                }

                public double getSsssPrice() {
                    return ssssPrice;
                }

                public void setSsssPrice(double ssssPrice) {
                    this.ssssPrice = ssssPrice;
                }

                public String getStock() {
                    return stock;
                }

                public long getSupplierId() {
                    return supplierId;
                }

                public String getSupplierName() {
                    return supplierName;
                }

                public String getSupplyInfo() {
                    return supplyInfo;
                }

                public String getWarrantyName() {
                    return warrantyName;
                }

                public boolean isAddCar() {
                    return addCar;
                }

                /**
                 * addCar and carted are two separate flags, and setting one leaves the other
                 * unchanged.
                 */
                public void setAddCar(boolean addCar) {
                    this.addCar = addCar;
                }

                public boolean isCarted() {
                    return carted;
                }

                public void setCarted(boolean carted) {
                    this.carted = carted;
                }

                public boolean isExpired() {
                    return expired;
                }

                public boolean isImmediatelyQuote() {
                    return immediatelyQuote;
                }

                public boolean isMinPrice() {
                    return minPrice;
                }

                public boolean isOutStockQuote() {
                    return outStockQuote;
                }

                public boolean isReserve() {
                    return reserve;
                }

                /**
                 * Pairs a supplier username with a username for one IM user of this quote.
                 */
                public static class ImUserListBean {

                    private String supplierUsername;
                    private String username;

                    public String getSupplierUsername() {
                        return supplierUsername;
                    }

                    public String getUsername() {
                        return username;
                    }
                }

                /**
                 * Adds nothing to ContactTel and gives phoneList an element type named inside this
                 * bean.
                 */
                public static class PhoneListBean extends ContactTel {
                }
            }
        }

        /**
         * Supplier entry with setters on every field, so callers can build entries or change
         * select in place. id is a long, and select starts false.
         */
        public static class SupplierInfo {

            private long id;
            private String name;
            private boolean select;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
