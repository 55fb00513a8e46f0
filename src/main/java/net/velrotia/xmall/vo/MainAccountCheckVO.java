/*
 * Holds one validity flag under data; unlike its neighbours it does not extend BaseVO.
 */
package net.velrotia.xmall.vo;

public class MainAccountCheckVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean valid;

        public boolean getValid() {
            return valid;
        }
    }
}
