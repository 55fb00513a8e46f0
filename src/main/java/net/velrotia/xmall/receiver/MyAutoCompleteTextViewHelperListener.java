package net.velrotia.xmall.receiver;

import net.velrotia.xmall.vo.DataSet;

/**
 * Feeds AutoMyEditTextView: refreshPostData gives the suggestions to show, resetMarkNum clears
 * the chosen one.
 */
public interface MyAutoCompleteTextViewHelperListener {
    DataSet refreshPostData(String text);

    void resetMarkNum();
}
