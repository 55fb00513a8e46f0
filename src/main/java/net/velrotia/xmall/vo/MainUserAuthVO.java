/*
 * Read-only model of a user's permissions: data holds two top-level flags plus an AuthListBean of
 * seven per-feature booleans.
 */
package net.velrotia.xmall.vo;

public class MainUserAuthVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null if never filled, so callers must check it before reading any single permission.
         */
        private AuthListBean authList;
        private boolean openInsurance;
        private boolean blockSupplierMenu;

        public AuthListBean getAuthList() {
            return authList;
        }

        public boolean isOpenInsurance() {
            return openInsurance;
        }

        public boolean isBlockSupplierMenu() {
            return blockSupplierMenu;
        }

        /**
         * Each flag is a primitive boolean, so a permission absent from the data reads as false
         * rather than null.
         */
        public static class AuthListBean {

            private boolean baseInfoManage;
            private boolean chargeUpManage;
            private boolean enquiry;
            private boolean orderView;
            private boolean pay;
            private boolean quotationView;
            private boolean orderManage;

            public boolean isBaseInfoManage() {
                return baseInfoManage;
            }

            public boolean isChargeUpManage() {
                return chargeUpManage;
            }

            public boolean isEnquiry() {
                return enquiry;
            }

            public boolean isOrderView() {
                return orderView;
            }

            public boolean isPay() {
                return pay;
            }

            public boolean isQuotationView() {
                return quotationView;
            }

            public boolean isOrderManage() {
                return orderManage;
            }
        }
    }
}
