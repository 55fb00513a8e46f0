/*
 * Holds one server row of a part drawn on a structure image: its hotspot coordinates stay as the
 * server's strings, beside a list of float rectangles and two boolean flags that screens set. The
 * string fields and flag are read-only here. Only potsList, select and touch have setters, because
 * screens fill them in after reading the rows.
 */
package net.velrotia.chaim.vo;

import java.util.List;

/**
 * One part row of a structure image. The server gives one row per hotspot rectangle (pots_X1..Y2,
 * sometimes comma-separated lists); the screens group rows by detailid into potsList. select and
 * touch are screen state.
 */
public class InquiryPartDrawDetailVO {
    private String detailid;
    private int flag;
    private String part_name_cn;
    private String part_number;
    private String partgroup_name;
    private String pots_number;
    private String sale_price;
    /**
     * Kept as strings because a value may be a comma-separated list rather than one number, so
     * turning them into Pots is left to the screens.
     */
    private String pots_X1;
    private String pots_X2;
    private String pots_Y1;
    private String pots_Y2;
    /**
     * Not filled from the fields above. It stays null until a screen groups the rows sharing this
     * detailid and sets the rectangles.
     */
    private List<Pots> potsList;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean select;
    private boolean touch;

    public String getDetailid() {
        return detailid;
    }

    public int getFlag() {
        return flag;
    }

    public String getPart_name_cn() {
        return part_name_cn;
    }

    public String getPart_number() {
        return part_number;
    }

    public String getPartgroup_name() {
        return partgroup_name;
    }

    public String getPots_number() {
        return pots_number;
    }

    public String getSale_price() {
        return sale_price;
    }

    public String getPots_X1() {
        return pots_X1;
    }

    public String getPots_X2() {
        return pots_X2;
    }

    public String getPots_Y1() {
        return pots_Y1;
    }

    public String getPots_Y2() {
        return pots_Y2;
    }

    public List<Pots> getPotsList() {
        return potsList;
    }

    public void setPotsList(List<Pots> potsList) {
        this.potsList = potsList;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isTouch() {
        return touch;
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    /**
     * One hotspot rectangle on the image, in image pixels.
     */
    public static class Pots {
        /**
         * Plain floats, so one Pots holds a single rectangle even when the row's strings held
         * lists.
         */
        private float pots_X1;
        private float pots_X2;
        private float pots_Y1;
        private float pots_Y2;

        public float getPots_X1() {
            return pots_X1;
        }

        public void setPots_X1(float pots_X1) {
            this.pots_X1 = pots_X1;
        }

        public float getPots_X2() {
            return pots_X2;
        }

        public void setPots_X2(float pots_X2) {
            this.pots_X2 = pots_X2;
        }

        public float getPots_Y1() {
            return pots_Y1;
        }

        public void setPots_Y1(float pots_Y1) {
            this.pots_Y1 = pots_Y1;
        }

        public float getPots_Y2() {
            return pots_Y2;
        }

        public void setPots_Y2(float pots_Y2) {
            this.pots_Y2 = pots_Y2;
        }
    }
}
