/*
 * Bean for one speech remark, holding its text, the audio file path, a selection flag and the list
 * of InquirySpeechPartModel parts taken from it. Setters store references as given, and unset
 * fields stay null or false.
 */
package net.velrotia.xmall.model;

import java.util.List;

/**
 * 备注语音集合实体类
 */
public class InquirySpeechStringModel {
    private  String speechStr;
    /**
     * Null until setParts is called; getParts then returns that same list, so changes made by the
     * caller show here.
     */
    private List<InquirySpeechPartModel> parts;
    private boolean isSelect;
    private String speechPath;//语音路径

    public String getSpeechPath() {
        return speechPath;
    }

    public void setSpeechPath(String speechPath) {
        this.speechPath = speechPath;
    }

    public List<InquirySpeechPartModel> getParts() {
        return parts;
    }

    public void setParts(List<InquirySpeechPartModel> parts) {
        this.parts = parts;
    }

    public String getSpeechStr() {
        return speechStr;
    }

    public void setSpeechStr(String speechStr) {
        this.speechStr = speechStr;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
