/*
 * Response for one part's detail. Its data is an InquiryPartVO with the part's name, images,
 * parameter list and a list of InquiryPartBidVO bids. Each bid carries product, shop, contact and
 * price values plus three flags. ImInfoVO adds nothing of its own and only gives
 * EaseAccountVO.DataBean a name inside this class.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryPartDetailVO extends BaseVO {

    private InquiryPartVO data;

    public InquiryPartVO getData() {
        return data;
    }

    public static class ImInfoVO extends EaseAccountVO.DataBean {
    }

    public static class InquiryPartBidVO {

        private String description;
        private String hornBizUsername;
        private int id;
        private List<String> images;
        private String oem;
        /**
         * phone is a list, so one bid can carry several numbers, or none when the list is empty or
         * null.
         */
        private List<String> phone;
        /**
         * Primitive double, so a bid with no price reads 0.0, which cannot be told apart from a
         * real zero.
         */
        private double price;
        private String productId;
        private String productName;
        private String productSn;
        private String quality;
        private int shopId;
        /**
         * authenticated, choosed and reserved are read-only and default to false when not filled.
         */
        private boolean authenticated;
        private boolean choosed;
        private boolean reserved;

        public String getDescription() {
            return description;
        }

        public String getHornBizUsername() {
            return hornBizUsername;
        }

        public int getId() {
            return id;
        }

        public List<String> getImages() {
            return images;
        }

        public String getOem() {
            return oem;
        }

        public List<String> getPhone() {
            return phone;
        }

        public double getPrice() {
            return price;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductSn() {
            return productSn;
        }

        public String getQuality() {
            return quality;
        }

        public int getShopId() {
            return shopId;
        }

        public boolean isAuthenticated() {
            return authenticated;
        }

        public boolean isChoosed() {
            return choosed;
        }

        public boolean isReserved() {
            return reserved;
        }
    }

    public static class InquiryPartVO {

        /**
         * Bids are held in the order they were filled. Nothing here sorts them by price or picks
         * one.
         */
        private List<InquiryPartBidVO> bidList;
        private List<String> images;
        private String name;
        private List<InquiryCurrencyAttributeVO> paramList;

        public List<InquiryPartBidVO> getBidList() {
            return bidList;
        }

        public List<String> getImages() {
            return images;
        }

        public String getName() {
            return name;
        }

        public List<InquiryCurrencyAttributeVO> getParamList() {
            return paramList;
        }
    }
}
