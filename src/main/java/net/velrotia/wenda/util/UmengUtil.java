package net.velrotia.wenda.util;

/**
 * The app's analytics events (umengMobclick), shared with the mall.
 */
public class UmengUtil extends net.velrotia.xmall.util.UmengUtil {
}
