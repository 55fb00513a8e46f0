/*
 * Wraps a response whose data holds a hotCategorys list of HotCategory items; like HotBrandVO, it
 * does not extend BaseVO.
 */
package net.velrotia.xmall.vo;

import java.util.List;
import net.velrotia.xmall.bean.HotCategory;

public class HotCategoryVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<HotCategory> hotCategorys;

        public List<HotCategory> getHotCategorys() {
            return hotCategorys;
        }
    }
}
