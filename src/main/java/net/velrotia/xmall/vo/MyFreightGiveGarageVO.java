/*
 * Model wrapping one garage's id, name and contact details under data.garageInfo.
 */
package net.velrotia.xmall.vo;

public class MyFreightGiveGarageVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private GarageInfoBean garageInfo;

        public GarageInfoBean getGarageInfo() {
            return garageInfo;
        }

        public static class GarageInfoBean {

            private String mobile;
            /**
             * Boxed Long, so a missing id is null rather than 0; compare ids with equals, not ==,
             * since two Long objects with the same value can be different instances.
             */
            private Long garageId;
            private String garageName;
            private String legalName;

            public String getMobile() {
                return mobile;
            }

            public Long getGarageId() {
                return garageId;
            }

            public String getGarageName() {
                return garageName;
            }

            public String getLegalName() {
                return legalName;
            }
        }
    }
}
