/*
 * Response nesting a content block and a supplier shop record under data, plus a long id. The shop
 * holds two contact lists whose element types subclass ContactAgents and ContactTel without adding
 * members, so each element exposes the parent's getters and inherits Serializable from it. The
 * shop, content and data beans themselves do not implement Serializable.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class DashiOnlineVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ContentBean content;
        private SupplierShopBean supplierShop;
        /**
         * long at this level, while the shop's id and supplierId are int; values above 2147483647
         * fit only in this one.
         */
        private long id;

        public ContentBean getContent() {
            return content;
        }

        public SupplierShopBean getSupplierShop() {
            return supplierShop;
        }

        public long getId() {
            return id;
        }

        public static class ContentBean {

            private String content;
            private String title;

            public String getContent() {
                return content;
            }

            public String getTitle() {
                return title;
            }
        }

        public static class SupplierShopBean {

            /**
             * Either list may be null when absent; the getters hand back the stored list itself,
             * so changes by one caller are seen by every other reader.
             */
            private List<ContactAgentsBean> contactAgents;
            private List<ContactTelsBean> contactTels;
            private int dealCount;
            private int id;
            private int productShowCount;
            private int productTotalCount;
            private String shopIntro;
            private String shopLogo;
            private String shopName;
            private int supplierId;

            public List<ContactAgentsBean> getContactAgents() {
                return contactAgents;
            }

            public List<ContactTelsBean> getContactTels() {
                return contactTels;
            }

            public int getDealCount() {
                return dealCount;
            }

            public int getId() {
                return id;
            }

            public int getProductShowCount() {
                return productShowCount;
            }

            public int getProductTotalCount() {
                return productTotalCount;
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

            public int getSupplierId() {
                return supplierId;
            }

            /**
             * Adds nothing to ContactAgents; elements are read through its three getters and are
             * Serializable through it.
             */
            public static class ContactAgentsBean extends ContactAgents {
            }

            /**
             * Likewise adds nothing to ContactTel.
             */
            public static class ContactTelsBean extends ContactTel {
            }
        }
    }
}
