package net.velrotia.xmall.bean;

/**
 * A photo picked for upload: the same bean as the Q&A one.
 */
public class PhotoUploadBean extends net.velrotia.wenda.vo.PhotoUploadBean {
}
