/*
 * Models a three-level tree: categories hold items, and items hold part names. Items and parts
 * each carry a checked flag with a setter, while names, ids and lists are read-only, so a
 * selection is recorded by flipping flags in place.
 */
package net.velrotia.xmall.vo;

import java.util.List;

/**
 * Does not extend BaseVO, so it inherits none of that class's members and holds only the data
 * list.
 */
public class InquiryRepairItemVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String category;
        private List<ItemListBean> itemList;

        public String getCategory() {
            return category;
        }

        public List<ItemListBean> getItemList() {
            return itemList;
        }

        public static class ItemListBean {

            private int itemId;
            private String itemName;
            private List<PartInfoListBean> partInfoList;
            private boolean checked;

            public int getItemId() {
                return itemId;
            }

            public String getItemName() {
                return itemName;
            }

            public List<PartInfoListBean> getPartInfoList() {
                return partInfoList;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public static class PartInfoListBean {

                private String name;
                /**
                 * A part's flag is separate from its item's flag; nothing here sets one from the
                 * other.
                 */
                private boolean checked;

                public String getName() {
                    return name;
                }

                public boolean isChecked() {
                    return checked;
                }

                public void setChecked(boolean checked) {
                    this.checked = checked;
                }
            }
        }
    }
}
