/*
 * Response whose data is a list of groups, each with a code, id, name and a list of ItemsBean
 * entries. Groups and items expose setters for most fields, so they can be edited after parsing,
 * for example to mark an item checked or to change its price. Only ItemsBean implements
 * Serializable; DataBean does not, so Java serialization of a whole group fails with
 * NotSerializableException, while a single item can be serialized on its own.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.List;

public class ServiceItemVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String code;
        private int id;
        /**
         * items can be replaced wholesale through setItems, and the getter returns the held list
         * itself, so changes made through it show up in the group.
         */
        private List<ItemsBean> items;
        private String name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public static class ItemsBean implements Serializable {

            private String categoryCode;
            private int categoryId;
            private String categoryName;
            private int id;
            /**
             * myPrice and price are separate doubles, each with its own setter; neither setter
             * touches the other, so keeping them consistent is up to the caller.
             */
            private double myPrice;
            private String name;
            /**
             * order is a String, so any sorting by it compares text: "10" sorts before "9".
             */
            private String order;
            private double price;
            /**
             * checked and xxadd default to false when absent; checked can be flipped with
             * setChecked, while xxadd has only a getter.
             */
            private boolean checked;
            private boolean xxadd;

            public String getCategoryCode() {
                return categoryCode;
            }

            public int getCategoryId() {
                return categoryId;
            }

            public void setCategoryId(int categoryId) {
                this.categoryId = categoryId;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            public int getId() {
                return id;
            }

            public double getMyPrice() {
                return myPrice;
            }

            public void setMyPrice(double myPrice) {
                this.myPrice = myPrice;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getOrder() {
                return order;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public boolean isXxadd() {
                return xxadd;
            }
        }
    }
}
