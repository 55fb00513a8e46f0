/*
 * Returns the uploaded images as a list in data, each holding only a url String.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class UploadImageVO extends BaseVO {

    private List<UploadImage> data;

    public List<UploadImage> getData() {
        return data;
    }

    public static class UploadImage {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
