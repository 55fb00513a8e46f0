package net.velrotia.chaim.util;

/**
 * The chat's name for net.velrotia.xmall.util.FastClickUtil (isFastClick: true when the last
 * accepted tap is at least a second old).
 */
public class FastClickUtil extends net.velrotia.xmall.util.FastClickUtil {
}
