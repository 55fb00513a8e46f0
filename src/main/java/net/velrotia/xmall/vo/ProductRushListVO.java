/*
 * Response root for the deal lists: data holds lightingInfoList, a list of
 * ProductRush.ProductRushData groups whose entries nest further ProductRush and Product lists.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class ProductRushListVO extends BaseVO {

    private ProductRushOutData data;

    public ProductRushOutData getData() {
        return data;
    }

    public static class ProductRushOutData {

        private List<ProductRush.ProductRushData> lightingInfoList;

        public List<ProductRush.ProductRushData> getLightingInfoList() {
            return lightingInfoList;
        }
    }
}
