/*
 * Response wrapper whose data is a flat list of id and name pairs. A missing id reads as 0 and a
 * missing name as null.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class PartUnitSelectVO extends BaseVO {

    private List<PartUnitVO> data;

    public List<PartUnitVO> getData() {
        return data;
    }

    public static class PartUnitVO {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
