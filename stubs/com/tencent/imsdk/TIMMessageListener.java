// Part of the Tencent IM stand-in (see TIMManager): hears of received messages (none arrive here).
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> msgs);
}
