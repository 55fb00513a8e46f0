package net.velrotia.chaim.util;

/**
 * The chat's name for net.velrotia.xmall.util.Image (compressImage(path, maxWidth, maxHeight)
 * writes a shrunk copy and returns its path).
 */
public class Image extends net.velrotia.xmall.util.Image {
}
