/*
 * Holds the values one screen passes to the chat or contact screens: flags for the screen it came
 * from, a contact request code, an optional DBUser, and group and sender details. It has no logic.
 * Each field is read and written only through its plain getter and setter, so callers decide what
 * goes in and when.
 */
package com.jalnetec.app.activity.util;

import com.jalnetec.app.realm.DBUser;

public class ChatContactViewModel {

    /**
     * The three screen flags are Boolean objects with no default, so each getter returns null
     * until its setter runs. Unboxing an unset flag into a boolean throws a NullPointerException.
     */
    Boolean fromContactsScreen;
    Boolean fromNewChatScreen;
    Boolean fromSettingScreen;
    /**
     * Starts at 5, so a caller that never calls setContactRequest reads 5 rather than 0.
     */
    int contactRequest = 5;
    /**
     * Stays null until setDbuser is called.
     */
    DBUser dbuser = null;
    String groupId;
    String senderName;
    String members;
    String type;
    String messageOneSignalId;
    String senderRealName;

    public Boolean getFromContactsScreen() {
        return fromContactsScreen;
    }

    public Boolean getFromNewChatScreen() {
        return fromNewChatScreen;
    }

    public Boolean getFromSettingScreen() {
        return fromSettingScreen;
    }

    public DBUser getDbuser() {
        return dbuser;
    }

    public int getContactRequest() {
        return contactRequest;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMembers() {
        return members;
    }

    public String getMessageOneSignalId() {
        return messageOneSignalId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderRealName() {
        return senderRealName;
    }

    public String getType() {
        return type;
    }

    public void setContactRequest(int contactRequest) {
        this.contactRequest = contactRequest;
    }

    public void setDbuser(DBUser dbuser) {
        this.dbuser = dbuser;
    }

    public void setFromContactsScreen(Boolean fromContactsScreen) {
        this.fromContactsScreen = fromContactsScreen;
    }

    public void setFromNewChatScreen(Boolean fromNewChatScreen) {
        this.fromNewChatScreen = fromNewChatScreen;
    }

    public void setFromSettingScreen(Boolean fromSettingScreen) {
        this.fromSettingScreen = fromSettingScreen;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public void setMessageOneSignalId(String messageOneSignalId) {
        this.messageOneSignalId = messageOneSignalId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderRealName(String senderRealName) {
        this.senderRealName = senderRealName;
    }

    public void setType(String type) {
        this.type = type;
    }
}
