/*
 * Declares no members, so it carries only what BaseVO defines.
 */
package net.velrotia.xmall.vo;

public class PayMyAccountVO extends BaseVO {
}
