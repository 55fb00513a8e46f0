// Part of the Tencent IM stand-in (see TIMManager): hears of the messages that arrive from other users.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> msgs);
}
