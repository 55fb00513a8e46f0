/*
 * Empty class with the default constructor; it carries no data.
 */
package net.velrotia.xmall.otto.event;

public class QuotationOrderSuccessVO {
}
