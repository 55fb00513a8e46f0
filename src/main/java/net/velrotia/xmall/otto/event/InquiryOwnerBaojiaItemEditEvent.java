/*
 * No fields or logic; only the class type is delivered.
 */
package net.velrotia.xmall.otto.event;

public class InquiryOwnerBaojiaItemEditEvent {

    public InquiryOwnerBaojiaItemEditEvent() {
    }
}
