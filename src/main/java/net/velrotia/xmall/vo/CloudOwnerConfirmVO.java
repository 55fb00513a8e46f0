/*
 * Response type that declares no fields of its own; everything it holds comes from BaseVO.
 */
package net.velrotia.xmall.vo;

public class CloudOwnerConfirmVO extends BaseVO {
}
