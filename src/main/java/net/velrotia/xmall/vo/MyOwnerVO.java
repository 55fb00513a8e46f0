/*
 * Model of an owner list under data; each OwnerList entry holds a namePinYin text, an id, a mobile
 * number and a name.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class MyOwnerVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<OwnerList> ownerList;

        public List<OwnerList> getOwnerList() {
            return ownerList;
        }
    }

    public static class OwnerList {

        /**
         * Held as text alongside ownerName; this class does not compute one from the other.
         */
        private String namePinYin;
        /**
         * Primitive int, so an absent id reads as 0.
         */
        private int ownerId;
        private String ownerMobile;
        private String ownerName;

        public String getNamePinYin() {
            return namePinYin;
        }

        public int getOwnerId() {
            return ownerId;
        }

        public String getOwnerMobile() {
            return ownerMobile;
        }

        public String getOwnerName() {
            return ownerName;
        }
    }
}
