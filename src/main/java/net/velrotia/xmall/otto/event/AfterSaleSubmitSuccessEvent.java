/*
 * Carries no data and has only the default constructor; its type alone is the signal.
 */
package net.velrotia.xmall.otto.event;

public class AfterSaleSubmitSuccessEvent {
}
