/*
 * Response holder whose data is a list of PhotoData entries, each carrying only a url string.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class PhotoVO extends BaseVO {

    private List<PhotoData> data;

    public List<PhotoData> getData() {
        return data;
    }

    public static class PhotoData {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
