/*
 * Response model for a shopping cart. data holds one Cart, which lists its items twice: flat in
 * cartItems, and grouped by supplier shop in shopCarts, where each ShopCar carries its own
 * cartItems. Most values are read-only. The selection flags on CartItems and ShopCar (checked,
 * checkedDelete, check, notShow) have setters, so a screen can mark items and shops while the
 * totals stay as received. The price, price_particular and price_simple triple appears on the
 * cart, on each shop and on each item.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class CarVO extends BaseVO {

    private CarDataVO data;

    public CarDataVO getData() {
        return data;
    }

    public static class CarDataVO {

        private Cart cart;

        public Cart getCart() {
            return cart;
        }
    }

    /**
     * Totals for the whole cart as received. Changing an item's checked flag does not recompute
     * them, so a caller that needs a live total sums the selected items itself.
     */
    public static class Cart {

        private List<CartItems> cartItems;
        private int quantity;
        private String receiverAddress;
        private String receiverId;
        /**
         * Groups the cart's items by supplier shop. Each entry's cartItems is a separate list from
         * the flat cartItems above, so flipping a flag on one object does not touch the matching
         * item in the other list unless both lists hold the same instance.
         */
        private List<ShopCar> shopCarts;
        private double totalFreight;
        private double totalPrice;
        private double totalPriceParticular;
        private double totalPriceSimple;

        public List<CartItems> getCartItems() {
            return cartItems;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getReceiverAddress() {
            return receiverAddress;
        }

        public String getReceiverId() {
            return receiverId;
        }

        public List<ShopCar> getShopCarts() {
            return shopCarts;
        }

        public double getTotalFreight() {
            return totalFreight;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public double getTotalPriceParticular() {
            return totalPriceParticular;
        }

        public double getTotalPriceSimple() {
            return totalPriceSimple;
        }
    }

    public static class CartItems {

        private String brand;
        /**
         * Boxed Integer, so it can be null. Compare it with equals, not ==, since == on two
         * Integers compares references outside the small cached range.
         */
        private Integer cartItemId;
        private String image;
        private String pkg;
        /**
         * Each item has three prices: price, price_particular and price_simple. Each is a
         * primitive double that reads 0.0 when absent.
         */
        private double price;
        private double price_particular;
        private double price_simple;
        private int prodId;
        private String prodName;
        private String prodState;
        private String productSn;
        private String productType;
        private String quality;
        private int quantity;
        private double subtotal;
        private SupplierInfoBean supplierInfo;
        private double totalFreight;
        private String warrantyInfo;
        /**
         * Selection for checkout; starts false and is changed through setChecked.
         */
        private boolean checked;
        /**
         * Selection for deletion, kept apart from checked so the two modes do not overwrite each
         * other; its setter is named setIsCheckedDelete.
         */
        private boolean checkedDelete;
        private boolean expired;
        private boolean freightFree;
        private boolean reserve;

        public String getBrand() {
            return brand;
        }

        public Integer getCartItemId() {
            return cartItemId;
        }

        public String getImage() {
            return image;
        }

        public String getPkg() {
            return pkg;
        }

        public double getPrice() {
            return price;
        }

        public double getPrice_particular() {
            return price_particular;
        }

        public double getPrice_simple() {
            return price_simple;
        }

        public int getProdId() {
            return prodId;
        }

        public String getProdName() {
            return prodName;
        }

        public String getProdState() {
            return prodState;
        }

        public String getProductSn() {
            return productSn;
        }

        public String getProductType() {
            return productType;
        }

        public String getQuality() {
            return quality;
        }

        public int getQuantity() {
            return quantity;
        }

        public double getSubtotal() {
            return subtotal;
        }

        public SupplierInfoBean getSupplierInfo() {
            return supplierInfo;
        }

        public double getTotalFreight() {
            return totalFreight;
        }

        public String getWarrantyInfo() {
            return warrantyInfo;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isCheckedDelete() {
            return checkedDelete;
        }

        public boolean isExpired() {
            return expired;
        }

        public boolean isFreightFree() {
            return freightFree;
        }

        public boolean isReserve() {
            return reserve;
        }

        public void setIsCheckedDelete(boolean checkedDelete) {
            this.checkedDelete = checkedDelete;
        }

        /**
         * Supplier details for one item: a name and a complaint phone number.
         */
        public static class SupplierInfoBean {

            private String complainTel;
            private String supplierName;

            public String getComplainTel() {
                return complainTel;
            }

            public String getSupplierName() {
                return supplierName;
            }
        }
    }

    /**
     * Adds no members; it gives the group-order supplier type a cart-specific name so that
     * supplierInfoList can hold it.
     */
    public static class MatchSupplierListBean extends OrderSubVO.GroupOrderListBean.SupplierUserListBean {
    }

    public static class ShopCar {

        private List<CartItems> cartItems;
        /**
         * Shop-level selection flag, read by getCheck. Setting it does not change the checked flag
         * of the shop's items, so a caller that selects a whole shop updates each item itself.
         */
        private boolean check;
        private double price;
        private double price_particular;
        private double price_simple;
        private int quantity;
        private List<MatchSupplierListBean> supplierInfoList;
        private int supplierShopId;
        private String supplierShopName;
        /**
         * Shop-level deletion flag, the counterpart of check for delete mode.
         */
        private boolean checkedDelete;
        /**
         * Defaults to false, so a shop is shown until setNotShow(true) is called.
         */
        private boolean notShow;

        public List<CartItems> getCartItems() {
            return cartItems;
        }

        public boolean getCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public double getPrice() {
            return price;
        }

        public double getPrice_particular() {
            return price_particular;
        }

        public double getPrice_simple() {
            return price_simple;
        }

        public int getQuantity() {
            return quantity;
        }

        public List<MatchSupplierListBean> getSupplierInfoList() {
            return supplierInfoList;
        }

        public int getSupplierShopId() {
            return supplierShopId;
        }

        public String getSupplierShopName() {
            return supplierShopName;
        }

        public boolean isCheckedDelete() {
            return checkedDelete;
        }

        public void setCheckedDelete(boolean checkedDelete) {
            this.checkedDelete = checkedDelete;
        }

        public boolean isNotShow() {
            return notShow;
        }

        public void setNotShow(boolean notShow) {
            this.notShow = notShow;
        }
    }
}
