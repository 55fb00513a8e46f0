/*
 * Holds a pair of MerchandiselistVO.ProductList items in two separate slots that are filled
 * through the setters; unlike its siblings it does not extend BaseVO.
 */
package net.velrotia.xmall.vo;

public class ProductHotVO {

    /**
     * Either slot stays null until its setter is called, so readers must allow for a missing
     * second item.
     */
    private MerchandiselistVO.ProductList productList0;
    private MerchandiselistVO.ProductList productList1;

    public MerchandiselistVO.ProductList getProductList0() {
        return productList0;
    }

    public void setProductList0(MerchandiselistVO.ProductList productList0) {
        this.productList0 = productList0;
    }

    public MerchandiselistVO.ProductList getProductList1() {
        return productList1;
    }

    public void setProductList1(MerchandiselistVO.ProductList productList1) {
        this.productList1 = productList1;
    }
}
