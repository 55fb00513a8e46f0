/*
 * Wraps a response whose data is a list of DataBean entries, each exposing only a userName string.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class GarageContactListVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String userName;

        public String getUserName() {
            return userName;
        }
    }
}
