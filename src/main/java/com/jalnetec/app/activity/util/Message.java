/*
 * Plain data holder for one chat message. Gson writes it as JSON whose keys are the field names
 * exactly as spelled, underscores included, as in audio_duration. Only some fields have getters;
 * the rest are set here and read back only through the JSON. Every value is a string except
 * isDeleted.
 */
package com.jalnetec.app.activity.util;

/**
 * A chat message as the app writes it. Field names match DBMessage, because Gson turns a
 * Message into the JSON that becomes a DBMessage.
 */
public class Message {
    String objectId;
    String createdAt;
    String updatedAt;
    /**
     * Recents.updateLastMessage copies this text into every member's entry as the chat's last
     * message.
     */
    String text;
    String picture;
    String video;
    String audio;
    String type;
    /**
     * Recents.updateLastMessage uses this id to choose which Recent entries it rewrites.
     */
    String groupId;
    /**
     * In Recents.updateLastMessage, the entry whose userId equals this id keeps its counter; every
     * other member's counter goes up by one.
     */
    String senderId;
    String senderName;
    String status;
    /**
     * Boxed, so it stays null until setIsDeleted is called. Gson leaves null fields out by
     * default, so an unset flag produces no key at all.
     */
    Boolean isDeleted;
    String senderInitials;
    String subtype;
    String subtext;
    /**
     * Durations, coordinates, checksums and picture sizes are all strings, so callers convert
     * numbers to text before setting them.
     */
    String audio_duration;
    String video_duration;
    String latitude;
    String longitude;
    String chattype;
    String picture_md5;
    String video_md5;
    String audio_md5;
    String picture_width;
    String picture_height;
    /**
     * Recents.updateLastMessage uses this value, not senderName, as the sender's name on each
     * entry.
     */
    String senderRealName;

    public String getObjectId() {
        return objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getChattype() {
        return chattype;
    }

    public String getSenderRealName() {
        return senderRealName;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Takes a primitive and autoboxes it, so once set the flag cannot return to null through this
     * class.
     */
    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setSubtext(String subtext) {
        this.subtext = subtext;
    }

    public void setAudio_duration(String audio_duration) {
        this.audio_duration = audio_duration;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setChattype(String chattype) {
        this.chattype = chattype;
    }

    public void setPicture_md5(String picture_md5) {
        this.picture_md5 = picture_md5;
    }

    public void setVideo_md5(String video_md5) {
        this.video_md5 = video_md5;
    }

    public void setAudio_md5(String audio_md5) {
        this.audio_md5 = audio_md5;
    }

    public void setPicture_width(String picture_width) {
        this.picture_width = picture_width;
    }

    public void setPicture_height(String picture_height) {
        this.picture_height = picture_height;
    }

    public void setSenderRealName(String senderRealName) {
        this.senderRealName = senderRealName;
    }
}
