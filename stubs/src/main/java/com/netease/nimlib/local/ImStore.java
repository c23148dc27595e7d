/*
 * Stand-in for the NetEase IM SDK (nimlib) and its IM server, which can't be had here: the
 * in-memory IM behind NIMClient.getService(...). It knows the accounts and their IM tokens (the
 * backend stand-in registers each one it issues), keeps every one-to-one message, and per account
 * and peer a conversation with its unread count and how far it was read. One account at a time is
 * logged in on this device: the recent contacts, unread count and observers are that account's.
 * Nothing is kept across process starts.
 *
 * send(...) stands for the IM service carrying a message from one account to another: the app's
 * chat page calls it for the logged-in account, whatever plays another user or the server (a
 * test, the backend stand-in) for theirs.
 */
package com.netease.nimlib.local;

import android.os.Handler;
import android.os.Looper;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImStore implements MsgService, MsgServiceObserve {

    /** Told on the main thread, with the new list, whenever the recent contacts change. */
    public interface Listener {
        void onRecentContactsChanged(List<RecentContact> recentContacts);
    }

    /** IM error codes, as LoginCallback.onError gets them. */
    public static final int CODE_BAD_TOKEN = 302;
    public static final int CODE_NOT_LOGGED_IN = 1000;

    private static final ImStore INSTANCE = new ImStore();

    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> nicks = new HashMap<>();
    /** account -> peer -> conversation. */
    private final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> contactObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<RecentContact>> deleteObservers = new CopyOnWriteArrayList<>();
    private volatile MsgAttachmentParser parser;
    private String account;
    private long seq;

    private ImStore() {
    }

    public static ImStore get() {
        return INSTANCE;
    }

    // ---- the server's accounts and the device's session

    /** Makes the account known to the IM with its token (a new token replaces the old). */
    public synchronized void registerAccount(String account, String token, String nick) {
        tokens.put(account, token);
        if (nick != null && !nick.isEmpty()) {
            nicks.put(account, nick);
        }
    }

    /** Logs the account in on this device; returns 200, or CODE_BAD_TOKEN for a wrong token. */
    public int login(String account, String token) {
        synchronized (this) {
            if (account == null || token == null || !token.equals(tokens.get(account))) {
                return CODE_BAD_TOKEN;
            }
            this.account = account;
        }
        notifyListeners();
        return 200;
    }

    public void logout() {
        synchronized (this) {
            account = null;
        }
        notifyListeners();
    }

    /** The logged-in account, or null. */
    public synchronized String getAccount() {
        return account;
    }

    /** The account's nickname, or the account itself. */
    public synchronized String nick(String account) {
        String nick = nicks.get(account);
        return nick == null ? account : nick;
    }

    // ---- messages

    /**
     * Carries a message from one account to another: text, or an attachment's JSON with text
     * null. It shows in both sides' conversations, one more unread on the receiver's.
     */
    public IMMessage send(String from, String to, String text, String attachJson) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            throw new IllegalArgumentException("empty account");
        }
        IMMessage message;
        synchronized (this) {
            message = new IMMessage(UUID.randomUUID().toString(), from, to, nick(from),
                    text == null ? "" : text, attachJson, ++seq);
            conversation(from, to).messages.add(message);
            Conversation in = conversation(to, from);
            in.messages.add(message);
            in.unread++;
        }
        notifyListeners();
        return message;
    }

    /** The logged-in account's messages with the peer, oldest first; empty when logged out. */
    public synchronized List<IMMessage> messages(String peer) {
        Conversation c = account == null ? null : conversations.getOrDefault(account, Collections.emptyMap()).get(peer);
        return c == null ? Collections.<IMMessage>emptyList() : new ArrayList<>(c.messages);
    }

    /** Whether the receiver of the message has read its conversation since it came. */
    public synchronized boolean isRead(IMMessage message) {
        Conversation c = conversations.getOrDefault(message.getToAccount(), Collections.emptyMap())
                .get(message.getFromAccount());
        return c != null && c.readUpTo >= message.getSeq();
    }

    /** The logged-in account has read its conversation with the peer: no unread left (told only on a change). */
    public void markRead(String peer) {
        synchronized (this) {
            if (account == null) {
                return;
            }
            Conversation c = conversation(account, peer);
            long last = c.messages.isEmpty() ? 0 : c.messages.get(c.messages.size() - 1).getSeq();
            if (c.unread == 0 && c.readUpTo >= last) {
                return;
            }
            c.unread = 0;
            c.readUpTo = last;
        }
        notifyListeners();
    }

    /** Deletes one message from the logged-in account's conversation with the peer. */
    public void delete(String peer, String uuid) {
        synchronized (this) {
            if (account == null) {
                return;
            }
            List<IMMessage> list = conversation(account, peer).messages;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getUuid().equals(uuid)) {
                    list.remove(i);
                    break;
                }
            }
        }
        notifyListeners();
    }

    /** The logged-in account's recent contacts, newest first. A snapshot. */
    public synchronized List<RecentContact> getRecentContacts() {
        List<RecentContact> list = new ArrayList<>();
        if (account == null) {
            return list;
        }
        for (Map.Entry<String, Conversation> e : conversations.getOrDefault(account, Collections.emptyMap()).entrySet()) {
            List<IMMessage> messages = e.getValue().messages;
            if (!messages.isEmpty()) {
                list.add(new Contact(e.getKey(), messages.get(messages.size() - 1), e.getValue().unread));
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(((Contact) b).last.getSeq(), ((Contact) a).last.getSeq()));
        return Collections.unmodifiableList(list);
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int total = 0;
        if (account != null) {
            for (Conversation c : conversations.getOrDefault(account, Collections.emptyMap()).values()) {
                total += c.unread;
            }
        }
        return total;
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    public MsgAttachment parseAttachment(String json) {
        MsgAttachmentParser p = parser;
        return p == null ? null : p.parse(json);
    }

    /** Forgets every account, message and session, as at the server's start (for tests). */
    public void clear() {
        synchronized (this) {
            tokens.clear();
            nicks.clear();
            conversations.clear();
            account = null;
        }
        notifyListeners();
    }

    // ---- observers

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        if (register) {
            contactObservers.add(observer);
        } else {
            contactObservers.remove(observer);
        }
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        if (register) {
            deleteObservers.add(observer);
        } else {
            deleteObservers.remove(observer);
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private Conversation conversation(String owner, String peer) {
        return conversations.computeIfAbsent(owner, k -> new LinkedHashMap<>())
                .computeIfAbsent(peer, k -> new Conversation());
    }

    private void notifyListeners() {
        Runnable tell = () -> {
            List<RecentContact> snapshot = getRecentContacts();
            for (Listener listener : listeners) {
                listener.onRecentContactsChanged(snapshot);
            }
            if (getAccount() != null) {
                for (Observer<List<RecentContact>> observer : contactObservers) {
                    observer.onEvent(snapshot);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tell.run();
        } else {
            new Handler(Looper.getMainLooper()).post(tell);
        }
    }

    private static final class Conversation {
        final List<IMMessage> messages = new ArrayList<>();
        int unread;
        long readUpTo;
    }

    /** One peer's conversation as the recent-contacts list shows it; immutable. */
    private static final class Contact implements RecentContact {
        final String contactId;
        final IMMessage last;
        final int unreadCount;

        Contact(String contactId, IMMessage last, int unreadCount) {
            this.contactId = contactId;
            this.last = last;
            this.unreadCount = unreadCount;
        }

        @Override public String getContactId() { return contactId; }
        @Override public String getFromAccount() { return last.getFromAccount(); }
        @Override public String getFromNick() { return last.getFromNick(); }
        @Override public String getContent() { return last.getContent(); }
        @Override public MsgAttachment getAttachment() { return last.getAttachment(); }
        @Override public int getUnreadCount() { return unreadCount; }
    }
}
