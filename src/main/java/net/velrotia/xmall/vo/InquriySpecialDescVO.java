/*
 * Wraps a list of entries, each with a name, a qualities string and a list of quality names, all
 * read-only.
 */
package net.velrotia.xmall.vo;

import java.util.ArrayList;
import java.util.List;

public class InquriySpecialDescVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String qualities;
        /**
         * Declared as ArrayList rather than List, so its getter hands out that concrete type.
         */
        private ArrayList<String> qualityNames;
        private String name;

        public String getQualities() {
            return qualities;
        }

        public ArrayList<String> getQualityNames() {
            return qualityNames;
        }

        public String getName() {
            return name;
        }
    }
}
