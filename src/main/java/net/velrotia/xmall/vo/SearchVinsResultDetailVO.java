/*
 * Response whose data is a list of SearchVinResultDetailData records, each a flat set of fifty
 * fields that are read by getters only. Every field is a String except makeId and modelId, which
 * are ints, and prodCount, which is an Integer. Nothing in the class assigns a field, so each
 * value arrives only through a reflective parser, and any absent key leaves its String null.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.List;

public class SearchVinsResultDetailVO extends BaseVO {

    private List<SearchVinResultDetailData> data;

    public List<SearchVinResultDetailData> getData() {
        return data;
    }

    /**
     * Implements Serializable, so a single record can go through Java serialization; its fields
     * are Strings, ints or an Integer, all of which are serializable themselves.
     */
    public static class SearchVinResultDetailData implements Serializable {

        /**
         * Field names stand as they are; when read with Gson, like the annotated VOs beside it,
         * each JSON key binds to the field of exactly the same name, so renaming a field silently
         * leaves it null.
         */
        private String bsqms;
        private String bsxlx;
        private String btgg;
        private String chexi;
        private String cj;
        private String cllx;
        private String cms;
        private String ddtc;
        private String dws;
        private String engineId;
        private String fdjwz;
        private String hlggg;
        private String hltgg;
        private String hys;
        private String hzdqlx;
        private String jqxs;
        private String kt;
        private String lgcl;
        /**
         * makeId and modelId are primitive ints, so an absent key reads as 0, which cannot be told
         * apart from a real 0.
         */
        private int makeId;
        private String mgqms;
        private int modelId;
        private String name;
        private String pfbz;
        private String pl;
        private String pp;
        /**
         * prodCount is an Integer, so unlike the int ids it stays null when absent; getProdCount
         * returns that null, and unboxing it into an int throws NullPointerException.
         */
        private Integer prodCount;
        private String qdfs;
        private String qgpl;
        private String qgrj;
        private String qgs;
        private String qjtc;
        private String qlggg;
        private String qltgg;
        private String qwd;
        private String qzdqlx;
        private String rybh;
        private String rylx;
        private String ssnf;
        private String ssyf;
        /**
         * subModelId and transId are Strings even though makeId and modelId are ints, so they
         * compare as text, not as numbers.
         */
        private String subModelId;
        private String tcnf;
        private String transId;
        private String transName;
        private String xqdd;
        private String xsmc;
        private String zdgl;
        private String zdkt;
        private String zdml;
        private String zllx;
        private String zws;

        /**
         * Each getter returns its field directly with no conversion or default, so null Strings
         * pass straight through to callers.
         */
        public String getBsqms() {
            return bsqms;
        }

        public String getBsxlx() {
            return bsxlx;
        }

        public String getBtgg() {
            return btgg;
        }

        public String getChexi() {
            return chexi;
        }

        public String getCj() {
            return cj;
        }

        public String getCllx() {
            return cllx;
        }

        public String getCms() {
            return cms;
        }

        public String getDdtc() {
            return ddtc;
        }

        public String getDws() {
            return dws;
        }

        public String getEngineId() {
            return engineId;
        }

        public String getFdjwz() {
            return fdjwz;
        }

        public String getHlggg() {
            return hlggg;
        }

        public String getHltgg() {
            return hltgg;
        }

        public String getHys() {
            return hys;
        }

        public String getHzdqlx() {
            return hzdqlx;
        }

        public String getJqxs() {
            return jqxs;
        }

        public String getKt() {
            return kt;
        }

        public String getLgcl() {
            return lgcl;
        }

        public int getMakeId() {
            return makeId;
        }

        public String getMgqms() {
            return mgqms;
        }

        public int getModelId() {
            return modelId;
        }

        public String getName() {
            return name;
        }

        public String getPfbz() {
            return pfbz;
        }

        public String getPl() {
            return pl;
        }

        public String getPp() {
            return pp;
        }

        public Integer getProdCount() {
            return prodCount;
        }

        public String getQdfs() {
            return qdfs;
        }

        public String getQgpl() {
            return qgpl;
        }

        public String getQgrj() {
            return qgrj;
        }

        public String getQgs() {
            return qgs;
        }

        public String getQjtc() {
            return qjtc;
        }

        public String getQlggg() {
            return qlggg;
        }

        public String getQltgg() {
            return qltgg;
        }

        public String getQwd() {
            return qwd;
        }

        public String getQzdqlx() {
            return qzdqlx;
        }

        public String getRybh() {
            return rybh;
        }

        public String getRylx() {
            return rylx;
        }

        public String getSsnf() {
            return ssnf;
        }

        public String getSsyf() {
            return ssyf;
        }

        public String getSubModelId() {
            return subModelId;
        }

        public String getTcnf() {
            return tcnf;
        }

        public String getTransId() {
            return transId;
        }

        public String getTransName() {
            return transName;
        }

        public String getXqdd() {
            return xqdd;
        }

        public String getXsmc() {
            return xsmc;
        }

        public String getZdgl() {
            return zdgl;
        }

        public String getZdkt() {
            return zdkt;
        }

        public String getZdml() {
            return zdml;
        }

        public String getZllx() {
            return zllx;
        }

        public String getZws() {
            return zws;
        }
    }
}
