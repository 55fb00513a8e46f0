/*
 * Wraps one page of Grab entries: data holds demandList plus a nextPage flag.
 */
package net.velrotia.xmall.vo;

import java.util.List;
import net.velrotia.xmall.bean.Grab;

public class GrabVO extends BaseVO {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<Grab> demandList;
        /**
         * This is a primitive boolean, so it reads false when never set.
         */
        private boolean nextPage;

        public List<Grab> getDemandList() {
            return demandList;
        }

        public boolean isNextPage() {
            return nextPage;
        }
    }
}
