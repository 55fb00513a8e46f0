/*
 * Response wrapper whose data is a flat list of PartOutVO summary rows. Each row has an int id, a
 * serial, a creation date, an operator, a type name, and an item count and amount as text.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class PartOutListVO extends BaseVO {

    private List<PartOutVO> data;

    public List<PartOutVO> getData() {
        return data;
    }

    public static class PartOutVO {

        private String createDate;
        private int id;
        /**
         * itemAmount and itemNum are Strings, so they must be parsed before any arithmetic.
         */
        private String itemAmount;
        private String itemNum;
        private String operatorName;
        private String sn;
        private String typeName;

        public String getCreateDate() {
            return createDate;
        }

        public int getId() {
            return id;
        }

        public String getItemAmount() {
            return itemAmount;
        }

        public String getItemNum() {
            return itemNum;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public String getSn() {
            return sn;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
