/*
 * Reply wrapper for a lookup result. Data is a list of DataBean entries; each names a make and a
 * model by integer id and name, and also holds the vehicle, its plate and source, a nested
 * TranslateParamsBean of string codes and a list of matched suppliers. Every getter returns its
 * field directly, so lists come back uncopied and unfilled ints read as 0. Only the supplier
 * entries implement Serializable.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.List;

public class VinSearchResultVTwoVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int makeId;
        private String makeName;
        /**
         * Null when the reply never filled it; nothing here substitutes an empty list.
         */
        private List<MatchSupplierListBean> matchSupplierList;
        private int modelId;
        private String modelName;
        private String plateNumber;
        private String source;
        /**
         * A single nested object of string codes, not a list; it is null when absent.
         */
        private TranslateParamsBean translateParams;
        private String vehicleFullName;
        private String vehicleName;
        private String vin;

        public int getMakeId() {
            return makeId;
        }

        public String getMakeName() {
            return makeName;
        }

        public List<MatchSupplierListBean> getMatchSupplierList() {
            return matchSupplierList;
        }

        public int getModelId() {
            return modelId;
        }

        public String getModelName() {
            return modelName;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public String getSource() {
            return source;
        }

        public TranslateParamsBean getTranslateParams() {
            return translateParams;
        }

        public String getVehicleFullName() {
            return vehicleFullName;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public String getVin() {
            return vin;
        }

        /**
         * Implements Serializable by itself, so a supplier entry can go through Java serialization
         * even though the enclosing DataBean does not implement it.
         */
        public static class MatchSupplierListBean implements Serializable {

            /**
             * Three separate contact numbers are kept as strings: complainTel, fixPhone and
             * mobile.
             */
            private String complainTel;
            private String fixPhone;
            private String imUserName;
            private String matchSupplierIds;
            private String mobile;
            /**
             * supplierId is a long while the make and model ids are ints, so it is not
             * interchangeable with them.
             */
            private long supplierId;
            private String supplierName;
            private String userName;

            public String getComplainTel() {
                return complainTel;
            }

            public String getFixPhone() {
                return fixPhone;
            }

            public String getImUserName() {
                return imUserName;
            }

            public String getMatchSupplierIds() {
                return matchSupplierIds;
            }

            public String getMobile() {
                return mobile;
            }

            public long getSupplierId() {
                return supplierId;
            }

            public String getSupplierName() {
                return supplierName;
            }

            public String getUserName() {
                return userName;
            }
        }

        /**
         * Every code here, modelYear included, is a string, so numeric comparisons need parsing
         * first.
         */
        public static class TranslateParamsBean {

            private String brandNumber;
            private String facNumber;
            private String facType;
            private String grpId;
            private String modelYear;
            private String models;
            private String seriesNumber;

            public String getBrandNumber() {
                return brandNumber;
            }

            public String getFacNumber() {
                return facNumber;
            }

            public String getFacType() {
                return facType;
            }

            public String getGrpId() {
                return grpId;
            }

            public String getModelYear() {
                return modelYear;
            }

            public String getModels() {
                return models;
            }

            public String getSeriesNumber() {
                return seriesNumber;
            }
        }
    }
}
