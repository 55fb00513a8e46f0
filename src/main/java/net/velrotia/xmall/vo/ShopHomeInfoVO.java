/*
 * Carries a shop's home information in one payload. data.supplierShop holds the shop's contact
 * details, counts, notice and favorited flag, and data.reviewInfo holds a review total and a
 * single latest review. Both parts are getter-only beans, so fields not supplied stay null, 0, 0f
 * or false. The contact lists use empty nested subclasses of ContactTel and ContactAgents, which
 * keep every inherited member under names nested in this class.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class ShopHomeInfoVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Either of the two parts may be null on its own, so check each before reading it.
         */
        private SupplierShopBean supplierShop;
        private ReviewInfoBean reviewInfo;

        public SupplierShopBean getSupplierShop() {
            return supplierShop;
        }

        public ReviewInfoBean getReviewInfo() {
            return reviewInfo;
        }

        public static class SupplierShopBean {

            private String address;
            private int dealCount;
            private int monthVisitCount;
            private int productShowCount;
            private int productTotalCount;
            private List<String> serviceIMs;
            private List<String> serviceTels;
            private String shopIntro;
            private String shopLogo;
            private String shopName;
            /**
             * shopNotice exists here but not in ShopDetailVO's shop bean, which has fields this
             * one lacks; the two are separate classes and cannot be swapped for each other.
             */
            private String shopNotice;
            private int supplierId;
            /**
             * The score is a String, while the latest review's scores are floats, so comparing
             * them needs a conversion.
             */
            private String totalScore;
            private boolean favorited;
            private List<ContactTelsBean> contactTels;
            private List<ContactAgentsBean> contactAgents;

            public String getAddress() {
                return address;
            }

            public int getDealCount() {
                return dealCount;
            }

            public int getMonthVisitCount() {
                return monthVisitCount;
            }

            public int getProductShowCount() {
                return productShowCount;
            }

            public int getProductTotalCount() {
                return productTotalCount;
            }

            public List<String> getServiceIMs() {
                return serviceIMs;
            }

            public List<String> getServiceTels() {
                return serviceTels;
            }

            public String getShopIntro() {
                return shopIntro;
            }

            public String getShopLogo() {
                return shopLogo;
            }

            public String getShopName() {
                return shopName;
            }

            public String getShopNotice() {
                return shopNotice;
            }

            public int getSupplierId() {
                return supplierId;
            }

            public String getTotalScore() {
                return totalScore;
            }

            public boolean isFavorited() {
                return favorited;
            }

            public List<ContactTelsBean> getContactTels() {
                return contactTels;
            }

            public List<ContactAgentsBean> getContactAgents() {
                return contactAgents;
            }

            /**
             * Declares no members of its own, so every field and method comes from ContactTel.
             */
            public static class ContactTelsBean extends ContactTel {
            }

            /**
             * Likewise empty, taking everything from ContactAgents.
             */
            public static class ContactAgentsBean extends ContactAgents {
            }
        }

        public static class ReviewInfoBean {

            private LatestReviewBean latestReview;
            /**
             * The sum is an int held apart from latestReview, so nothing here ties it to how many
             * reviews are present.
             */
            private int reviewSum;

            public LatestReviewBean getLatestReview() {
                return latestReview;
            }

            public int getReviewSum() {
                return reviewSum;
            }

            /**
             * ShopPingjiaVO.DataBean extends this class, so renaming or retyping a field here also
             * changes that list's elements.
             */
            public static class LatestReviewBean {

                /**
                 * Review scores are floats and default to 0f when absent.
                 */
                private float afterSaleScore;
                private String content;
                private String memberName;
                private String memberUserIcon;
                /**
                 * Stored as a long rather than a date type; any conversion is left to callers.
                 */
                private long reviewDate;
                private float serviceScore;
                private float techScore;

                public float getAfterSaleScore() {
                    return afterSaleScore;
                }

                public String getContent() {
                    return content;
                }

                public String getMemberName() {
                    return memberName;
                }

                public String getMemberUserIcon() {
                    return memberUserIcon;
                }

                public long getReviewDate() {
                    return reviewDate;
                }

                public float getServiceScore() {
                    return serviceScore;
                }

                public float getTechScore() {
                    return techScore;
                }
            }
        }
    }
}
