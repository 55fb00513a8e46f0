/*
 * Wraps a response whose data is a single Grab object, exposed through getData.
 */
package net.velrotia.xmall.vo;

import net.velrotia.xmall.bean.Grab;

public class GrabInfoVO extends BaseVO {

    private Grab data;

    public Grab getData() {
        return data;
    }
}
