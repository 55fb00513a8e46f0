package net.velrotia.xmall.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The part qualities a garage can give a part.
 */
public class InquiryQuanlityData {

    public static List<String> getDataList() {
        List<String> list = new ArrayList<>();
        list.add("原厂件");
        list.add("品牌件");
        return list;
    }
}
