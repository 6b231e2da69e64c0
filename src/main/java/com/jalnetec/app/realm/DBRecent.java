/*
 * Realm model of one entry in a user's chat list, keyed by objectId. ChatsFragment shows the
 * entries whose userId is the current id and whose isDeleted is false, newest lastMessageDate
 * first.
 */
package com.jalnetec.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DBRecent extends RealmObject {
    @PrimaryKey
    String objectId;
    Boolean isDeleted;
    /**
     * Boxed, so it can be null when the JSON leaves it out.
     */
    Integer counter;
    String lastMessage;
    String senderId;
    String groupId;
    String type;
    String userId;
    Boolean isArchived;
    String picture;
    String initials;
    String members;
    String name;
    String namereal;
    String password;
    /**
     * The sort key of the chat list; higher values come first.
     */
    double lastMessageDate;
    String description;
    String messageautoid;
    String messagecleared;
    String oneSignalId;

    public Integer getCounter() {
        return counter;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getInitials() {
        return initials;
    }

    public String getMembers() {
        return members;
    }

    public String getNamereal() {
        return namereal;
    }

    public double getLastMessageDate() {
        return lastMessageDate;
    }

    public String getDescription() {
        return description;
    }

    public String getOneSignalId() {
        return oneSignalId;
    }

    /**
     * Setting true hides the entry from the chats page; on a managed object it needs a write
     * transaction.
     */
    public void setDeleted(Boolean deleted) {
        this.isDeleted = deleted;
    }
}
