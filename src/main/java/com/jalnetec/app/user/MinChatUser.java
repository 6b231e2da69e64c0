/*
 * Process-wide holder of the signed-in user's id and of the screens that are showing now.
 * Users.updateCurrentLoggedInUser sets the id and the delete methods clear it. Observers'
 * initObservers need it before they attach, and getCurrentUser returns null while it is unset.
 * Fragments register themselves here when their view is created and clear the entry only if it
 * still points at them, so Users' observer can reach whichever one is live.
 */
package com.jalnetec.app.user;

import com.jalnetec.app.activity.ChatDetailActivity;
import com.jalnetec.app.fragment.ChatsFragment;
import com.jalnetec.app.fragment.ContactsFragment;
import com.jalnetec.app.realm.DBCurrentUser;

import io.realm.Realm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The signed-in user of this device and the screens that observers refresh.
 */
public class MinChatUser {

    /**
     * Created eagerly, so every caller shares the same id and screen references.
     */
    private static final MinChatUser ourInstance = new MinChatUser();

    /**
     * Null means nobody is signed in.
     */
    String currentId = null;
    ChatDetailActivity chatDetailActivity = null;
    ChatsFragment chatFragment = null;
    ContactsFragment contactsFragment = null;
    // File name -> status of the downloads in progress
    Map<String, String> dictProgress = new ConcurrentHashMap<>();

    private MinChatUser() {
    }

    public static MinChatUser getInstance() {
        return ourInstance;
    }

    public String getCurrentId() {
        return currentId;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    /** The stored record of the current user, or null when nobody is signed in. */
    public DBCurrentUser getCurrentUser() {
        if (currentId == null) {
            return null;
        }
        // Reads from the calling thread's default Realm, so the returned object belongs to that
        // thread.
        return Realm.getDefaultInstance().where(DBCurrentUser.class).equalTo("objectId", currentId).findFirst();
    }

    public ChatDetailActivity getChatDetailActivity() {
        return chatDetailActivity;
    }

    public void setChatDetailActivity(ChatDetailActivity chatDetailActivity) {
        this.chatDetailActivity = chatDetailActivity;
    }

    public ChatsFragment getChatFragment() {
        return chatFragment;
    }

    public void setChatFragment(ChatsFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    public ContactsFragment getContactsFragment() {
        return contactsFragment;
    }

    /**
     * Holds only the latest registered fragment; Users' observer calls refreshContacts on it when
     * a friend's record changes.
     */
    public void setContactsFragment(ContactsFragment contactsFragment) {
        this.contactsFragment = contactsFragment;
    }

    public Map<String, String> getDictProgress() {
        return dictProgress;
    }
}
