package net.velrotia.wenda.util;

/**
 * The app's camera/album helper (goToCamera, goToAlbum, compressImage), shared with the mall.
 */
public class Image extends net.velrotia.xmall.util.Image {
}
