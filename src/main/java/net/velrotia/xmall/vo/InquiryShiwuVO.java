/*
 * Wraps a list of entries, each holding a list of image URL strings, all exposed only through
 * getters.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryShiwuVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private List<String> imageUrl;

        public List<String> getImageUrl() {
            return imageUrl;
        }
    }
}
