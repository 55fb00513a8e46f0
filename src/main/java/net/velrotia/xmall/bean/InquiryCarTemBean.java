/*
 * Holds one quote line taken from an inquiry into the cart: the cart item and bid ids, the product
 * and its description texts, a reserve flag, a quantity and three prices. Every field is a plain
 * value that is set and read through its accessors. Nothing here computes totals, links the prices
 * to one another or checks ranges.
 */
package net.velrotia.xmall.bean;

/**
 * A quote put into the cart from an inquiry: product, quantity and prices by invoice type.
 */
public class InquiryCarTemBean {
    /**
     * cartItemId and productId are long while enquiryBidId is an int, so the three ids cannot be
     * swapped for one another in code.
     */
    private long cartItemId;
    private int enquiryBidId;
    private long productId;
    private String productName;
    private String brandName;
    private String qualityText;
    private String warrantyName;
    private String supplyInfo;
    /**
     * A plain flag that is false until setReserve(true) is called.
     */
    private boolean reserve;
    /**
     * The quantity as the caller set it, starting at 0 by default.
     */
    private int num;
    /**
     * price, price_simple and price_particular are three separate doubles that all start at 0.
     * Which one applies is decided outside this class.
     */
    private double price;
    private double price_simple;
    private double price_particular;

    public long getCartItemId() {
        return cartItemId;
    }

    public void setCartItemId(long cartItemId) {
        this.cartItemId = cartItemId;
    }

    public int getEnquiryBidId() {
        return enquiryBidId;
    }

    public void setEnquiryBidId(int enquiryBidId) {
        this.enquiryBidId = enquiryBidId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getQualityText() {
        return qualityText;
    }

    public void setQualityText(String qualityText) {
        this.qualityText = qualityText;
    }

    public String getWarrantyName() {
        return warrantyName;
    }

    public void setWarrantyName(String warrantyName) {
        this.warrantyName = warrantyName;
    }

    public String getSupplyInfo() {
        return supplyInfo;
    }

    public void setSupplyInfo(String supplyInfo) {
        this.supplyInfo = supplyInfo;
    }

    public boolean isReserve() {
        return reserve;
    }

    public void setReserve(boolean reserve) {
        this.reserve = reserve;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice_simple() {
        return price_simple;
    }

    public void setPrice_simple(double price_simple) {
        this.price_simple = price_simple;
    }

    public double getPrice_particular() {
        return price_particular;
    }

    public void setPrice_particular(double price_particular) {
        this.price_particular = price_particular;
    }
}
