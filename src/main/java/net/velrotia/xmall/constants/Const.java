package net.velrotia.xmall.constants;

/**
 * Fixed values of the payment and sign-in screens.
 */
public class Const {
    /**
     * Target id sent when asking the server for the Alipay sign-in string.
     */
    public static final String ALIPAY_TARGET_ID = "YOUR_ALIPAY_TARGET_ID";

    /**
     * Bank logo address; %s is the bank code in lower case.
     */
    public static final String BANK_IMG_URL = "https://www.app-host.example/resources/bank/%s.png";

    /**
     * The three agreements sit at characters 2-16, 16-26 and 26-34; the card screens link those
     * ranges to the three URLs below.
     */
    public static final String BANK_AGREEMENT_STR = "同意《通通快捷支付用户服务协议》《银联在线支付协议》《用户服务协议》";
    public static final String BANK_TONGTONG_AGREEMENT_URL = "https://www.app-host.example/article/content/m/bank/tongtong.html";
    public static final String BANK_UNPAY_AGREEMENT_URL = "https://www.app-host.example/article/content/m/bank/unionpay.html";
    public static final String BANK_USER_AGREEMENT_URL = "https://www.app-host.example/article/content/m/bank/user.html";
}
