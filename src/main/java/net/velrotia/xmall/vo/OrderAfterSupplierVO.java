/*
 * Reads a response whose data is a JSON array of suppliers, each a name with an int id, rather
 * than a single object; the list is null if the key is missing.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class OrderAfterSupplierVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private int supplierId;

        public String getName() {
            return name;
        }

        public int getSupplierId() {
            return supplierId;
        }
    }
}
