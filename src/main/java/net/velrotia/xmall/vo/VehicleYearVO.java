package net.velrotia.xmall.vo;

/**
 * The mall's model years: the same reply as the Q&A one.
 */
public class VehicleYearVO extends net.velrotia.wenda.vo.VehicleYearVO {
}
