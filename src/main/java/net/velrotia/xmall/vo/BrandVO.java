/*
 * Wraps a list of Brand objects under data.allBrands; unlike the other responses here, it does not
 * extend BaseVO.
 */
package net.velrotia.xmall.vo;

import java.util.List;
import net.velrotia.xmall.bean.Brand;

public class BrandVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<Brand> allBrands;

        public List<Brand> getAllBrands() {
            return allBrands;
        }
    }
}
