/*
 * Declares no members of its own, so it offers exactly what BaseVO offers.
 */
package net.velrotia.xmall.vo;

public class UploadVO extends BaseVO {
}
