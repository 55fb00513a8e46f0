/*
 * Holds a list of factories, each with a name and a list of vehicle series; a series has a name, a
 * String id and a select flag. select is the only field with a setter.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class SupplierCatalogBrandNewChildVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String factoryName;
        private List<VehicleSeriesListBean> vehicleSeriesList;

        public String getFactoryName() {
            return factoryName;
        }

        public List<VehicleSeriesListBean> getVehicleSeriesList() {
            return vehicleSeriesList;
        }

        public static class VehicleSeriesListBean {

            private String name;
            /**
             * The select flag is mutable, so a caller can mark a series in place; everyone holding
             * the same object sees the change.
             */
            private boolean select;
            private String id;

            public String getName() {
                return name;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public String getId() {
                return id;
            }
        }
    }
}
