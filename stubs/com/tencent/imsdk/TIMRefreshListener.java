// Part of the Tencent IM stand-in (see TIMManager): told onRefresh once login has completed.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {

    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
