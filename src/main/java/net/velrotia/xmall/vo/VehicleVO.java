package net.velrotia.xmall.vo;

/**
 * The mall's vehicle makes: the same reply as the Q&A one.
 */
public class VehicleVO extends net.velrotia.wenda.vo.VehicleVO {
}
