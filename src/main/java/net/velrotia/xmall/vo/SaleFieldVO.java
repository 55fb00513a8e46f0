package net.velrotia.xmall.vo;

import com.google.gson.JsonElement;

public class SaleFieldVO extends BaseVO {

    private SaleFieldData data;

    public SaleFieldData getData() {
        return data;
    }

    /** The two permission sections; SaleFieldFragment shows one each, looked up by field name. */
    public static class SaleFieldData {
        private JsonElement commPmsInfo;
        private JsonElement epcPmsInfo;
    }
}
