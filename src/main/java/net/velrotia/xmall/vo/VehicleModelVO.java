package net.velrotia.xmall.vo;

/**
 * The mall's vehicle models: the same reply as the Q&A one.
 */
public class VehicleModelVO extends net.velrotia.wenda.vo.VehicleModelVO {
}
