/*
 * Plain holder for one entry in a list of recent chats: group id, last message and its date,
 * members, type, names, unread counter, sender, deleted and archived flags, picture, description
 * and ids. It has no logic. Each getter returns the field as last set. A field that was never set
 * reads as null, except lastMessageDate, which reads 0.0.
 */
package com.jalnetec.app.activity.util;

import java.util.ArrayList;

public class RecentModel {

    String groupId;
    String password;
    String lastMessage;
    /**
     * setMembers stores the caller's list itself rather than a copy, so later changes to that list
     * also show through getMembers.
     */
    ArrayList<String> members;
    /**
     * This is a primitive double, so it defaults to 0.0 and getLastMessageDate never returns null,
     * unlike the Integer and Boolean fields.
     */
    double lastMessageDate;
    String type;
    String name;

    /**
     * This is an Integer object and is null until setCounter runs. Unboxing it into an int before
     * then throws a NullPointerException.
     */
    Integer counter;
    String messageautoid;

    String senderId;
    /**
     * isDeleted and isArchived are Boolean objects read through getDeleted and getArchived. Each
     * returns null, not false, when it was never set.
     */
    Boolean isDeleted;
    Boolean isArchived;

    /**
     * namereal and name are separate fields with separate setters; nothing here keeps them in
     * step.
     */
    String namereal;

    String initials;
    String messagecleared;

    /**
     * userId, senderId and objectId are three separate ids, each stored exactly as given with no
     * check between them.
     */
    String userId;
    String description;
    String oneSignalId;
    String picture;

    String objectId;

    public String getObjectId() {
        return objectId;
    }

    public Boolean getArchived() {
        return isArchived;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getDeleted() {
        return isDeleted;
    }

    public String getUserId() {
        return userId;
    }

    public Integer getCounter() {
        return counter;
    }

    public double getLastMessageDate() {
        return lastMessageDate;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getInitials() {
        return initials;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public ArrayList<String> getMembers() {
        return members;
    }

    public String getMessageautoid() {
        return messageautoid;
    }

    public String getMessagecleared() {
        return messagecleared;
    }

    public String getName() {
        return name;
    }

    public String getNamereal() {
        return namereal;
    }

    public String getOneSignalId() {
        return oneSignalId;
    }

    public String getPassword() {
        return password;
    }

    public String getPicture() {
        return picture;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getType() {
        return type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setArchived(Boolean archived) {
        isArchived = archived;
    }

    public void setCounter(Integer counter) {
        this.counter = counter;
    }

    public void setDeleted(Boolean deleted) {
        isDeleted = deleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastMessageDate(double lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    public void setMembers(ArrayList<String> members) {
        this.members = members;
    }

    public void setMessageautoid(String messageautoid) {
        this.messageautoid = messageautoid;
    }

    public void setMessagecleared(String messagecleared) {
        this.messagecleared = messagecleared;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamereal(String namereal) {
        this.namereal = namereal;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setOneSignalId(String oneSignalId) {
        this.oneSignalId = oneSignalId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
