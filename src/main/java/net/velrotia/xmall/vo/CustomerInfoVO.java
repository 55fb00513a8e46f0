/*
 * Describes one owner record reached through data.owner, with contact and order summary fields, a
 * list of memos and a list of vehicles. Each nested level can be null when its key is missing, so
 * readers walk data, owner and then each list with null checks. Only the vehicle bean implements
 * Serializable, so a single vehicle can go through Java serialization, while the owner and data
 * beans do not implement it and writing them would throw NotSerializableException.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.List;

public class CustomerInfoVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private OwnerBean owner;

        public OwnerBean getOwner() {
            return owner;
        }

        public static class OwnerBean {

            private String area;
            /**
             * Dates are kept as the raw strings from the response; no parsing or format check
             * happens here.
             */
            private String birthDay;
            private String firstOrderCreateDate;
            /**
             * Primitive int: a missing gender reads as 0, which cannot be told apart from an
             * explicit 0.
             */
            private int gender;
            private String lastOrderCreateDate;
            private String mobile;
            /**
             * Stored as double, so sums may carry binary rounding, e.g. 0.1 plus 0.2 gives
             * 0.30000000000000004; round or format before display.
             */
            private double orderAmount;
            private int orderCount;
            private String ownerType;
            private String realName;
            private String source;
            /**
             * Either list is null when its key is missing and may be empty when present; the
             * getters return the stored list itself, so a caller's changes are seen by every other
             * reader.
             */
            private List<ServiceShopOwnerMemoBean> serviceShopOwnerMemo;
            private List<OwnerVehiclesBean> ownerVehicles;

            public String getArea() {
                return area;
            }

            public String getBirthDay() {
                return birthDay;
            }

            public String getFirstOrderCreateDate() {
                return firstOrderCreateDate;
            }

            public int getGender() {
                return gender;
            }

            public String getLastOrderCreateDate() {
                return lastOrderCreateDate;
            }

            public String getMobile() {
                return mobile;
            }

            public double getOrderAmount() {
                return orderAmount;
            }

            public int getOrderCount() {
                return orderCount;
            }

            public String getOwnerType() {
                return ownerType;
            }

            public String getRealName() {
                return realName;
            }

            public String getSource() {
                return source;
            }

            public List<ServiceShopOwnerMemoBean> getServiceShopOwnerMemo() {
                return serviceShopOwnerMemo;
            }

            public List<OwnerVehiclesBean> getOwnerVehicles() {
                return ownerVehicles;
            }

            /**
             * Implements Serializable on its own; all its fields are primitives or strings, so
             * instances serialize without further work.
             */
            public static class OwnerVehiclesBean implements Serializable {

                private int id;
                private String lastOrderCreateDate;
                private int lastOrderVehicleMileage;
                private String serviceCategory;
                private String vehicleName;
                private String vehicleNumber;
                private String vehicleNumberPrefix;

                public int getId() {
                    return id;
                }

                public String getLastOrderCreateDate() {
                    return lastOrderCreateDate;
                }

                public int getLastOrderVehicleMileage() {
                    return lastOrderVehicleMileage;
                }

                public String getServiceCategory() {
                    return serviceCategory;
                }

                public String getVehicleName() {
                    return vehicleName;
                }

                public String getVehicleNumber() {
                    return vehicleNumber;
                }

                public String getVehicleNumberPrefix() {
                    return vehicleNumberPrefix;
                }
            }

            /**
             * Not Serializable, unlike the vehicle bean; each entry pairs a date string and a text
             * with an int id.
             */
            public static class ServiceShopOwnerMemoBean {

                private String createDate;
                private String description;
                private int id;

                public String getCreateDate() {
                    return createDate;
                }

                public String getDescription() {
                    return description;
                }

                public int getId() {
                    return id;
                }
            }
        }
    }
}
