/*
 * Returns a page of supplier shops under data.shopList, plus an isHasNext flag. Each shop carries
 * an address, names, make names, a String supplierId, a Boolean majorEnquirySup and a list of user
 * contacts. Each contact gives phones, an IM user name, a real name and vehicle names. The only
 * writable field is the shop's expand flag.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class SupplierCatalogVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ShopListBean> shopList;
        /**
         * The getter is isIsHasNext, following the field name, so code looking for isHasNext will
         * not find it here.
         */
        private boolean isHasNext;

        public List<ShopListBean> getShopList() {
            return shopList;
        }

        public boolean isIsHasNext() {
            return isHasNext;
        }

        public static class ShopListBean {

            private String address;
            private String legalName;
            /**
             * A boxed Boolean, unlike the other flags, so it can be null; unboxing it directly
             * into a boolean throws NullPointerException when it is absent.
             */
            private Boolean majorEnquirySup;
            /**
             * Make names arrive as one String, not a list, so any splitting is left to callers.
             */
            private String makeNames;
            private String shopName;
            /**
             * supplierId is a String here, while ShopDetailVO and ShopHomeInfoVO use an int.
             */
            private String supplierId;
            private List<UsersBean> users;
            private boolean expand;

            public String getAddress() {
                return address;
            }

            public String getLegalName() {
                return legalName;
            }

            public Boolean getMajorEnquirySup() {
                return majorEnquirySup;
            }

            public String getMakeNames() {
                return makeNames;
            }

            public String getShopName() {
                return shopName;
            }

            public String getSupplierId() {
                return supplierId;
            }

            public List<UsersBean> getUsers() {
                return users;
            }

            public boolean isExpand() {
                return expand;
            }

            public void setExpand(boolean expand) {
                this.expand = expand;
            }

            public static class UsersBean {

                private String fixPhone;
                private String imUserName;
                private String mobile;
                private String realName;
                private String vehicleNames;

                public String getFixPhone() {
                    return fixPhone;
                }

                public String getImUserName() {
                    return imUserName;
                }

                public String getMobile() {
                    return mobile;
                }

                public String getRealName() {
                    return realName;
                }

                public String getVehicleNames() {
                    return vehicleNames;
                }
            }
        }
    }
}
