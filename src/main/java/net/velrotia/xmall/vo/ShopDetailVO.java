/*
 * Wraps one supplier shop profile under data.supplierShop. The profile mixes counts kept as ints,
 * scores kept as Strings, several lists of Strings, a favorited flag, and lists of ContactTel and
 * ContactAgents. Every field is read through a getter, and no setter or constructor assigns one,
 * so a value not supplied when the object is filled stays null, 0 or false. Callers walk from data
 * to supplierShop and must handle either being null.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class ShopDetailVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A single nested object, not a list; getSupplierShop returns null when the payload has
         * none.
         */
        private SupplierShopBean supplierShop;

        public SupplierShopBean getSupplierShop() {
            return supplierShop;
        }

        public static class SupplierShopBean {

            private String address;
            /**
             * The scores here (afterSaleScore, productScore, serviceScore, techScore, totalScore)
             * are Strings, so any numeric comparison or formatting needs parsing, and an empty or
             * null value must be expected.
             */
            private String afterSaleScore;
            /**
             * Counts are primitive ints, so a missing value reads as 0 and cannot be told apart
             * from a real zero.
             */
            private int dealCount;
            /**
             * List getters such as getImages, getQualificationFiles, getServiceTels and
             * getServiceIMs return the stored reference, so a caller that changes the returned
             * list changes this object too.
             */
            private List<String> images;
            private int monthVisitCount;
            private List<String> productBrandNames;
            private List<String> productCategoryNames;
            private String productScore;
            private int productShowCount;
            private int productTotalCount;
            private List<String> qualificationFiles;
            private List<String> serviceIMs;
            private String serviceScore;
            private List<String> serviceTels;
            private String shopIntro;
            private String shopIntroDetail;
            private String shopLogo;
            private String shopName;
            /**
             * The set-up date is kept as text, with no parsing or format check in this class.
             */
            private String shopSetUpDate;
            private int supplierId;
            private String techScore;
            private String totalScore;
            private List<String> vehicleMakeNames;
            /**
             * Primitive boolean, so a missing flag reads as false.
             */
            private boolean favorited;
            private List<ContactTel> contactTels;
            private List<ContactAgents> contactAgents;

            public String getAddress() {
                return address;
            }

            public String getAfterSaleScore() {
                return afterSaleScore;
            }

            public int getDealCount() {
                return dealCount;
            }

            public List<String> getImages() {
                return images;
            }

            public int getMonthVisitCount() {
                return monthVisitCount;
            }

            public List<String> getProductBrandNames() {
                return productBrandNames;
            }

            public List<String> getProductCategoryNames() {
                return productCategoryNames;
            }

            public String getProductScore() {
                return productScore;
            }

            public int getProductShowCount() {
                return productShowCount;
            }

            public int getProductTotalCount() {
                return productTotalCount;
            }

            public List<String> getQualificationFiles() {
                return qualificationFiles;
            }

            public List<String> getServiceIMs() {
                return serviceIMs;
            }

            public String getServiceScore() {
                return serviceScore;
            }

            public List<String> getServiceTels() {
                return serviceTels;
            }

            public String getShopIntro() {
                return shopIntro;
            }

            public String getShopIntroDetail() {
                return shopIntroDetail;
            }

            public String getShopLogo() {
                return shopLogo;
            }

            public String getShopName() {
                return shopName;
            }

            public String getShopSetUpDate() {
                return shopSetUpDate;
            }

            public int getSupplierId() {
                return supplierId;
            }

            public String getTechScore() {
                return techScore;
            }

            public String getTotalScore() {
                return totalScore;
            }

            public List<String> getVehicleMakeNames() {
                return vehicleMakeNames;
            }

            public boolean isFavorited() {
                return favorited;
            }

            public List<ContactTel> getContactTels() {
                return contactTels;
            }

            public List<ContactAgents> getContactAgents() {
                return contactAgents;
            }
        }
    }
}
