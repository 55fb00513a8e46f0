/*
 * Carries an ArrayList of quality strings, a names string and an int position.
 */
package net.velrotia.xmall.otto.event;

import java.util.ArrayList;

public class InquiryQualitySelectEvent {

    public ArrayList<String> selectQualitys;
    public int position;
    public String selectNames;

    /**
     * Arguments come as list, names, position, which differs from the field declaration order.
     */
    public InquiryQualitySelectEvent(ArrayList<String> selectQualitys, String selectNames, int position) {
        this.selectQualitys = selectQualitys;
        this.position = position;
        this.selectNames = selectNames;
    }
}
