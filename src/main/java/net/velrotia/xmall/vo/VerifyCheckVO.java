/*
 * Reply wrapper whose data is a list of ServiceTypeVO entries, returned without copying.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.List;

public class VerifyCheckVO extends BaseVO implements Serializable {

    private List<ServiceTypeVO> data;

    public List<ServiceTypeVO> getData() {
        return data;
    }
}
