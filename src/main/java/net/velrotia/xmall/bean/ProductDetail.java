/*
 * Carries a mall product as returned for its detail view: descriptive text, flags such as favorite
 * and banned, promotions, attributes, coupons, review figures, local suppliers, the selling shop
 * and its pictures. Every field is read through getters only, so the object is not edited in
 * place. Nested static classes model the promotion, coupon, shop, picture and spec parts. Coupons
 * reuses MyCouponListVO.MyCoupon, and the local supplier list reuses LocalSupplierVO.
 */
package net.velrotia.xmall.bean;

import java.util.List;
import java.util.Map;

import net.velrotia.xmall.vo.LocalSupplierVO;
import net.velrotia.xmall.vo.MyCouponListVO;

/**
 * A mall product as the detail calls return it.
 */
public class ProductDetail {
    private long id;
    private String name;
    private String image;
    private String sn;
    private String pn;
    private String productFirmName;
    private String brandName;
    private String unit;
    private String warranty;
    private String packInfo;
    private int xiuxiuCoin;
    private int sales;
    /**
     * Both flags are primitives and read false when not given.
     */
    private boolean favorite;
    private boolean banned;
    private List<Promotion> promotion;
    /**
     * Each map is one attribute given as string keys to string values. The keys are not fixed
     * here, so readers must agree on them with whatever supplies the data.
     */
    private List<Map<String, String>> attributeInfo;
    private String lightingStatus;
    private String lightingDealInfo;
    private Coupons coupons;
    private String wellpercent;
    /**
     * Primitive int, so a missing review count reads as 0.
     */
    private int totalReviewNum;
    /**
     * Boxed Integer, so null (not given) stays distinct from 0 suppliers. Unboxing it into an int
     * while it is null throws NullPointerException.
     */
    private Integer localSupplierNum;
    private List<LocalSupplierVO> localSupplierList;
    private SupplierShopInfo supplierShopInfo;
    /**
     * Each entry exposes only its large picture value.
     */
    private List<ProductImageData> productImageData;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getSn() {
        return sn;
    }

    public String getPn() {
        return pn;
    }

    public String getProductFirmName() {
        return productFirmName;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getUnit() {
        return unit;
    }

    public String getWarranty() {
        return warranty;
    }

    public String getPackInfo() {
        return packInfo;
    }

    public int getXiuxiuCoin() {
        return xiuxiuCoin;
    }

    public int getSales() {
        return sales;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isBanned() {
        return banned;
    }

    public List<Promotion> getPromotion() {
        return promotion;
    }

    public List<Map<String, String>> getAttributeInfo() {
        return attributeInfo;
    }

    public String getLightingStatus() {
        return lightingStatus;
    }

    public String getLightingDealInfo() {
        return lightingDealInfo;
    }

    public Coupons getCoupons() {
        return coupons;
    }

    public String getWellpercent() {
        return wellpercent;
    }

    public int getTotalReviewNum() {
        return totalReviewNum;
    }

    public Integer getLocalSupplierNum() {
        return localSupplierNum;
    }

    public List<LocalSupplierVO> getLocalSupplierList() {
        return localSupplierList;
    }

    public SupplierShopInfo getSupplierShopInfo() {
        return supplierShopInfo;
    }

    public List<ProductImageData> getProductImageData() {
        return productImageData;
    }

    /** A promotion of the product. */
    public static class Promotion {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    /**
     * Coupons for the product: how many apply, those the garage holds and those it can still
     * collect.
     */
    public static class Coupons {
        /**
         * Boxed like localSupplierNum, so an absent count is null rather than 0.
         */
        private Integer couponCount;
        /**
         * issued and unissued are separate lists of the same coupon type, so which list holds a
         * coupon tells whether the garage already has it.
         */
        private List<MyCouponListVO.MyCoupon> issued;
        private List<MyCouponListVO.MyCoupon> unissued;

        public Integer getCouponCount() {
            return couponCount;
        }

        public List<MyCouponListVO.MyCoupon> getIssued() {
            return issued;
        }

        public List<MyCouponListVO.MyCoupon> getUnissued() {
            return unissued;
        }
    }

    /** The supplier shop selling the product. */
    public static class SupplierShopInfo {
        private int id;
        private int supplierId;
        private String shopName;
        private String phone;
        private int stateLevel;

        public int getId() {
            return id;
        }

        public int getSupplierId() {
            return supplierId;
        }

        public String getShopName() {
            return shopName;
        }

        public String getPhone() {
            return phone;
        }

        public int getStateLevel() {
            return stateLevel;
        }
    }

    /** One product picture. */
    public static class ProductImageData {
        private String large;

        public String getLarge() {
            return large;
        }
    }

    /** A spec of the product: its values as id-to-name maps and the selected value id. */
    public static class Spec {
        private int attributeId;
        private String attributeName;
        private int selectId;
        /**
         * The ids inside these maps are Strings while selectId is an int, so matching the selected
         * value means converting one to the other's type.
         */
        private List<Map<String, String>> attributeValList;

        public int getAttributeId() {
            return attributeId;
        }

        public String getAttributeName() {
            return attributeName;
        }

        public int getSelectId() {
            return selectId;
        }

        public List<Map<String, String>> getAttributeValList() {
            return attributeValList;
        }
    }
}
