package net.velrotia.wenda.vo;

/**
 * The Q&A server's envelope {success, msg}; the Q&A replies add their data to it.
 */
public class BaseVO extends net.velrotia.http.vo.BaseVO {
}
