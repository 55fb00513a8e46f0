/*
 * Holds the banner reply: data wraps a list of HotInfo entries, each carrying only an image URL.
 * No field has a setter.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * Banner images of the Q&A home.
 */
public class QuestionBannerVO extends BaseVO {
    private HotInfoData data;

    public HotInfoData getData() {
        return data;
    }

    public static class HotInfoData {
        private List<HotInfo> hotInfoList;

        public List<HotInfo> getHotInfoList() {
            return hotInfoList;
        }
    }

    public static class HotInfo {
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
