/*
 * Describes JSON payloads from payment calls as plain beans for Gson. The outer object exposes
 * only a result envelope through data, holding a code, message, string content and success flag.
 * The nested bank classes are standalone shapes whose underscored field names match the response
 * keys directly, since Gson maps by field name unless told otherwise; nothing here links them to
 * data. Several list and response fields are typed String, so any structure inside them is left to
 * callers.
 */
package net.velrotia.xmall.vo;

import com.google.gson.annotations.SerializedName;

public class PayNewResultVO extends BaseVO {



    /**
     * Result envelope; stays null if the response has no data key.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Both lists are typed String, so the JSON values must be strings or absent for Gson to parse
     * this object.
     */
    public static class BankListVO {

        private String binded_card_list;
        private String bank_list;

        public String getBinded_card_list() {
            return binded_card_list;
        }

        public void setBinded_card_list(String binded_card_list) {
            this.binded_card_list = binded_card_list;
        }

        public String getBank_list() {
            return bank_list;
        }

        public void setBank_list(String bank_list) {
            this.bank_list = bank_list;
        }
    }

    /**
     * One bank card entry; the three amount limits are strings, so comparing them as numbers needs
     * parsing first.
     */
    public static class BankDetail {


        private String bind_card_id;
        private String card_type;
        private String day_amount_limit;
        private String business_code;
        private String bank_name;
        private String card_no;
        private String month_amount_limit;
        private String single_amount_limit;

        private String bank_code;
        private String card_type_more;

        /**
         * Selection flag exposed through isSelect and setSelect; Gson matches it by the field name
         * isSelect, so a JSON key of that name would set it, otherwise it stays false.
         */
        private boolean isSelect;

        public String getBind_card_id() {
            return bind_card_id;
        }

        public void setBind_card_id(String bind_card_id) {
            this.bind_card_id = bind_card_id;
        }

        public String getCard_no() {
            return card_no;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getCard_type_more() {
            return card_type_more;
        }

        public void setCard_type_more(String card_type_more) {
            this.card_type_more = card_type_more;
        }

        public String getBank_code() {
            return bank_code;
        }

        public void setBank_code(String bank_code) {
            this.bank_code = bank_code;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getBusiness_code() {
            return business_code;
        }

        public void setBusiness_code(String business_code) {
            this.business_code = business_code;
        }

        public String getCard_type() {
            return card_type;
        }

        public void setCard_type(String card_type) {
            this.card_type = card_type;
        }

        public String getDay_amount_limit() {
            return day_amount_limit;
        }

        public void setDay_amount_limit(String day_amount_limit) {
            this.day_amount_limit = day_amount_limit;
        }

        public String getMonth_amount_limit() {
            return month_amount_limit;
        }

        public void setMonth_amount_limit(String month_amount_limit) {
            this.month_amount_limit = month_amount_limit;
        }

        public String getSingle_amount_limit() {
            return single_amount_limit;
        }

        public void setSingle_amount_limit(String single_amount_limit) {
            this.single_amount_limit = single_amount_limit;
        }
    }

    /**
     * Holds a response code and message plus two nested responses typed as strings, each kept
     * under the field named after its call.
     */
    public static class BankCheckResult {

        private String sumpay_check_card_no_response;
        private String resp_code;
        private String resp_msg;
        private String sumpay_order_apply_response;

        public String getSumpay_order_apply_response() {
            return sumpay_order_apply_response;
        }

        public void setSumpay_order_apply_response(String sumpay_order_apply_response) {
            this.sumpay_order_apply_response = sumpay_order_apply_response;
        }



        public String getResp_code() {
            return resp_code;
        }

        public void setResp_code(String resp_code) {
            this.resp_code = resp_code;
        }

        public String getSumpay_check_card_no_response() {
            return sumpay_check_card_no_response;
        }

        public void setSumpay_check_card_no_response(String sumpay_check_card_no_response) {
            this.sumpay_check_card_no_response = sumpay_check_card_no_response;
        }

        public String getResp_msg() {
            return resp_msg;
        }

        public void setResp_msg(String resp_msg) {
            this.resp_msg = resp_msg;
        }
    }


    /**
     * Four string fields mapped by matching key names; status and result_type are kept raw, so
     * checks against their values are plain string equality.
     */
    public static class BankApplyResult {

        private String result_type;
        private String status;
        private String trade_no;
        private String order_no;

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getResult_type() {
            return result_type;
        }

        public void setResult_type(String result_type) {
            this.result_type = result_type;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }
    }


    /**
     * Envelope carried by data; resultContent is a string, so any structured body in it needs a
     * second parse.
     */
    public static class DataBean {

        private String resultCode;
        private String resultMsg;
        private String resultContent;
        /**
         * Gson reads and writes this field under the key "success" instead of successX, so
         * renaming the field keeps the wire name.
         */
        @SerializedName("success")
        private boolean successX;

        public String getResultCode() {
            return resultCode;
        }

        public void setResultCode(String resultCode) {
            this.resultCode = resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }

        public void setResultMsg(String resultMsg) {
            this.resultMsg = resultMsg;
        }

        public String getResultContent() {
            return resultContent;
        }

        public void setResultContent(String resultContent) {
            this.resultContent = resultContent;
        }

        /**
         * False when the key is missing, since a boolean field defaults to false.
         */
        public boolean isSuccessX() {
            return successX;
        }

        public void setSuccessX(boolean successX) {
            this.successX = successX;
        }
    }
}
