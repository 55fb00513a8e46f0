package net.velrotia.xmall.otto.event;

/**
 * 银行卡支付成功; type 1 = paid at once, 2 = paid after waiting for the bank.
 */
public class CashierBankPaySuccessEvent {
    private int type;

    public CashierBankPaySuccessEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
