/*
 * Carries two lists under data: hot brands with an id, logo and name, and vehicle brands that each
 * group a list of makes under a name.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class ShopNavPartVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<HotBrandListBean> hotBrandList;
        /**
         * The two lists are independent; either may be null or empty without affecting the other.
         */
        private List<VehicleBrandListBean> vehicleBrandList;

        public List<HotBrandListBean> getHotBrandList() {
            return hotBrandList;
        }

        public List<VehicleBrandListBean> getVehicleBrandList() {
            return vehicleBrandList;
        }

        public static class HotBrandListBean {

            /**
             * Ids in this file are Strings, not ints, so compare them with equals rather than ==.
             */
            private String id;
            private String logo;
            private String name;

            public String getId() {
                return id;
            }

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }
        }

        public static class VehicleBrandListBean {

            /**
             * Nested one level deep: each vehicle brand entry owns its makes, and a make has only
             * a name and an id.
             */
            private List<MakeListBean> makeList;
            private String name;

            public List<MakeListBean> getMakeList() {
                return makeList;
            }

            public String getName() {
                return name;
            }

            public static class MakeListBean {

                private String name;
                private String id;

                public String getName() {
                    return name;
                }

                public String getId() {
                    return id;
                }
            }
        }
    }
}
