/*
 * Realm model of one chat message, keyed by objectId. It can carry text, picture, video, audio or
 * a location, and the picture, video and audio each have their own md5 field. Only some fields
 * have getters.
 */
package com.jalnetec.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DBMessage extends RealmObject {
    @PrimaryKey
    String objectId;
    double createdAt;
    double updatedAt;
    String text;
    String picture;
    String video;
    String audio;
    String type;
    String groupId;
    String senderId;
    String senderName;
    String status;
    Boolean isDeleted;
    String senderInitials;
    String subtype;
    String subtext;
    /**
     * Durations and picture sizes are kept as strings; readers must parse them.
     */
    String audio_duration;
    String video_duration;
    /**
     * These are primitive doubles, so a message without a location reads as 0, 0.
     */
    double latitude;
    double longitude;
    String chattype;
    String picture_md5;
    String video_md5;
    String audio_md5;
    String picture_width;
    String picture_height;
    String senderRealName;

    public String getObjectId() {
        return objectId;
    }

    public double getCreatedAt() {
        return createdAt;
    }

    public String getText() {
        return text;
    }

    public String getPicture() {
        return picture;
    }

    public String getVideo() {
        return video;
    }

    public String getAudio() {
        return audio;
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

    public Boolean getDeleted() {
        return isDeleted;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getSubtext() {
        return subtext;
    }

    public String getAudio_duration() {
        return audio_duration;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getChattype() {
        return chattype;
    }

    public String getSenderRealName() {
        return senderRealName;
    }

    /**
     * On an object Realm manages, this must run inside a write transaction.
     */
    public void setDeleted(Boolean deleted) {
        this.isDeleted = deleted;
    }
}
