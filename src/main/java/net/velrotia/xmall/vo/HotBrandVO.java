/*
 * Wraps a response whose data holds a hotBrands list of HotBrand items; it does not extend BaseVO.
 */
package net.velrotia.xmall.vo;

import java.util.List;
import net.velrotia.xmall.bean.HotBrand;

public class HotBrandVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<HotBrand> hotBrands;

        public List<HotBrand> getHotBrands() {
            return hotBrands;
        }
    }
}
