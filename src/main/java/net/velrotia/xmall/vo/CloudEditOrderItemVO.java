/*
 * Declares no members of its own; it is BaseVO under its own type name.
 */
package net.velrotia.xmall.vo;

public class CloudEditOrderItemVO extends BaseVO {
}
