/*
 * Collects the HTTP endpoint URLs for the mall client as string constants, each built by appending
 * a path to a shared base, so changing a base string moves every endpoint derived from it.
 */
package net.velrotia.xmall.constants;

public class ApiConstants {
    public static final String BASE_URL_SHENZHEN = "https://www.parts-mall.example";
    public static final String BASE_URL_SHENZHEN_IMAGE = "http://192.168.3.97:9002/";
    /**
     * Later endpoint paths are appended to this, giving each the "/api" prefix, unlike
     * BASE_URL_NO_TOKEN and BASE_URL_OPENAPI, which skip it.
     */
    public static final String BASE_URL = BASE_URL_SHENZHEN + "/api";
    public static final String BASE_URL_NO_TOKEN = BASE_URL_SHENZHEN;
    public static final String BASE_URL_OPENAPI = "https://openapi.epc-service.example/open/epc";
    public static final String TENCAR_NOTOKEN = BASE_URL + "/tenCar/common/noToken.jhtml";

    //获取首页的数据信息
    public static final String URL_MAIN = BASE_URL + "/products/homePageInfo.jhtml";
    /**
     * Same homepage path as URL_MAIN with a "v3" segment inserted after "/products".
     */
    public static final String URL_MAIN_V3 = BASE_URL + "/products/v3/homePageInfo.jhtml";

    //获取搜索联想关键字
    public static final String GETKEYWORD = BASE_URL + "/products/associationWord.jhtml";

    public static final String URL_MAIN_MALL_HOME = BASE_URL + "/member/home.jhtml ";

    //获取首页顶部信息
    public static final String URL_BANNER = BASE_URL + "/products/hotInfo.jhtml";

    //获取热门推荐商品列表
    public static final String PRODUCT_HOT = BASE_URL + "/products/homeRecommendProductPage.jhtml?memberUserId=%1$s&pageNum=%2$s";

    //获取推荐商品
    public static final String URL_MAIN_PRODUCTS = BASE_URL + "/products/homeRecommendProducts.jhtml?garageId=%1$s";

    //获取最新商品列表
    public static final String URL_NEWEST_GOODS = BASE_URL + "/products/newGoods.jhtml";

    //推荐店铺
    public static final String RECOMMEND_SHOP_PLACEHOLDER_UNUSED_GUARD = null;
}
