/*
 * Response wrapper whose DataBean holds a list of OwnerOrderBean.OwnerOrder rows. That type is
 * defined in the bean package, so the row fields live there.
 */
package net.velrotia.xmall.vo;

import java.util.List;

import net.velrotia.xmall.bean.OwnerOrderBean;

public class OwnerOrderVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<OwnerOrderBean.OwnerOrder> orderList;

        public List<OwnerOrderBean.OwnerOrder> getOrderList() {
            return orderList;
        }
    }
}
