/*
 * Holds the top navigation list under data.navigationList, each entry giving an int id, a name and
 * a paramType string.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class ShopNavRootVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<NavigationListBean> navigationList;

        public List<NavigationListBean> getNavigationList() {
            return navigationList;
        }

        public static class NavigationListBean {

            private int id;
            private String name;
            /**
             * Kept as a free String; this class defines no set of allowed values for it.
             */
            private String paramType;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getParamType() {
                return paramType;
            }
        }
    }
}
