/*
 * Stand-in for the NetEase IM SDK's MsgServiceObserve (nimlib), which can't be had here. Served by
 * com.netease.nimlib.local.ImStore through NIMClient.getService(MsgServiceObserve.class).
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import java.util.List;

public interface MsgServiceObserve {
    /** Registers (or, with false, removes) an observer of the logged-in account's recent contacts. */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);

    /** Registers (or removes) an observer of recent contacts deleted. */
    void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register);
}
