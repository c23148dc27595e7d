/*
 * Stand-in for the NetEase IM SDK (nimlib), which can't be had here: the in-memory IM behind
 * NIMClient.getService(...). One store per process holding the recent contacts (one per peer,
 * newest first) with their last message and unread count. It serves MsgService; further
 * services of the SDK grow here. Nothing is kept across process starts.
 *
 * With no IM server, receive(...) stands for the IM service's delivery of an incoming message:
 * whatever plays the server (a test, the backend stand-in) calls it.
 */
package com.netease.nimlib.local;

import android.os.Handler;
import android.os.Looper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImStore implements MsgService {

    /** Told on the main thread, with the new list, whenever the recent contacts change. */
    public interface Listener {
        void onRecentContactsChanged(List<RecentContact> recentContacts);
    }

    private static final ImStore INSTANCE = new ImStore();

    private final List<Contact> contacts = new ArrayList<>(); // newest first
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private ImStore() {
    }

    public static ImStore get() {
        return INSTANCE;
    }

    /**
     * Stands for the IM service delivering a text message from fromAccount: the peer's recent
     * contact moves to the top with this message as its last one and one more unread.
     */
    public void receive(String fromAccount, String fromName, String text) {
        if (fromAccount == null || fromAccount.isEmpty()) {
            throw new IllegalArgumentException("fromAccount is empty");
        }
        String nick = fromName == null || fromName.isEmpty() ? fromAccount : fromName;
        synchronized (this) {
            int unread = 0;
            for (int i = 0; i < contacts.size(); i++) {
                if (contacts.get(i).contactId.equals(fromAccount)) {
                    unread = contacts.remove(i).unreadCount;
                    break;
                }
            }
            contacts.add(0, new Contact(fromAccount, fromAccount, nick, text == null ? "" : text,
                    unread + 1, System.currentTimeMillis()));
        }
        notifyListeners();
    }

    /** Recent contacts, newest first. A snapshot: later messages don't change it. */
    public synchronized List<RecentContact> getRecentContacts() {
        return Collections.unmodifiableList(new ArrayList<RecentContact>(contacts));
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (Contact contact : contacts) {
            total += contact.unreadCount;
        }
        return total;
    }

    /** Forgets every contact and message, as at process start (for tests). */
    public void clear() {
        synchronized (this) {
            contacts.clear();
        }
        notifyListeners();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        Runnable tell = () -> {
            List<RecentContact> snapshot = getRecentContacts();
            for (Listener listener : listeners) {
                listener.onRecentContactsChanged(snapshot);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tell.run();
        } else {
            new Handler(Looper.getMainLooper()).post(tell);
        }
    }

    /** One peer's conversation; immutable, replaced on each message. */
    private static final class Contact implements RecentContact {
        final String contactId;
        final String fromAccount;
        final String fromNick;
        final String content;
        final int unreadCount;
        final long time;

        Contact(String contactId, String fromAccount, String fromNick, String content,
                int unreadCount, long time) {
            this.contactId = contactId;
            this.fromAccount = fromAccount;
            this.fromNick = fromNick;
            this.content = content;
            this.unreadCount = unreadCount;
            this.time = time;
        }

        @Override public String getContactId() { return contactId; }
        @Override public String getFromAccount() { return fromAccount; }
        @Override public String getFromNick() { return fromNick; }
        @Override public String getContent() { return content; }
        @Override public int getUnreadCount() { return unreadCount; }
        @Override public long getTime() { return time; }
    }
}
