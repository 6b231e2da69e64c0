/*
 * Realm-stored profile of the signed-in user, keyed by objectId, with every field kept as a String
 * and exposed through plain getters and setters. SettingsFragment gets it from MinChatUser and
 * reads chatpermision, autodeletechat and autodeletecontact as flags where only "1" counts as on.
 * It also resends uservalididtycode unchanged. The fields match those of DBFriends, except that
 * DBFriends adds lastactivity and friendstatus.
 */
package com.jalnetec.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DBCurrentUser extends RealmObject {
    /**
     * Primary key; only one stored row is allowed per objectId, and Realm will not change it once
     * it manages the object.
     */
    @PrimaryKey
    String objectId;
    /**
     * These three flags hold "1" for on; SettingsFragment flips any other value, including null,
     * to "1".
     */
    String autodeletechat;
    String autodeletecontact;
    String chatpermision;
    String deletedstatus;
    String groupenotificationstate;
    String groupnotification;
    String messagenotification;
    String messagenotificationstate;
    String name;
    String nickname;
    String timestampserver;
    String timestamputc;
    String timezone;
    /**
     * Sent back as-is by the settings row at position 2.
     */
    String uservalididtycode;
    String uservalididtydesc;
    String namereal;
    String userStatus;
    String oneSignalId;

    public String getOneSignalId() {
        return oneSignalId;
    }

    public String getNamereal() {
        return namereal;
    }

    public String getAutodeletechat() {
         return autodeletechat;
    }

    public String getAutodeletecontact() {
        return autodeletecontact;
    }

    /**
     * Compared with "1" by SettingsFragment, so any value other than "1" reads as off.
     */
    public String getChatpermision() {
        return chatpermision;
    }

    public String getDeletedstatus() {
        return deletedstatus;
    }

    public String getGroupenotificationstate() {
        return groupenotificationstate;
    }

    public String getGroupnotification() {
        return groupnotification;
    }

    public String getMessagenotification() {
        return messagenotification;
    }

    public String getMessagenotificationstate() {
        return messagenotificationstate;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getTimestampserver() {
        return timestampserver;
    }

    public String getTimestamputc() {
        return timestamputc;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public String getUservalididtycode() {
        return uservalididtycode;
    }

    public String getUservalididtydesc() {
        return uservalididtydesc;
    }

    /**
     * On a managed object, every setter must run inside a Realm write transaction or Realm throws;
     * on an unmanaged copy, it only changes the field.
     */
    public void setOneSignalId(String oneSignalId) {
        this.oneSignalId = oneSignalId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setNamereal(String namereal) {
        this.namereal = namereal;
    }

    public void setAutodeletechat(String autodeletechat) {
        this.autodeletechat = autodeletechat;
    }

    public void setAutodeletecontact(String autodeletecontact) {
        this.autodeletecontact = autodeletecontact;
    }

    public void setChatpermision(String chatpermision) {
        this.chatpermision = chatpermision;
    }

    public void setDeletedstatus(String deletedstatus) {
        this.deletedstatus = deletedstatus;
    }

    public void setGroupnotification(String groupnotification) {
        this.groupnotification = groupnotification;
    }

    public void setGroupenotificationstate(String groupenotificationstate) {
        this.groupenotificationstate = groupenotificationstate;
    }

    public void setMessagenotification(String messagenotification) {
        this.messagenotification = messagenotification;
    }

    public void setMessagenotificationstate(String messagenotificationstate) {
        this.messagenotificationstate = messagenotificationstate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTimestampserver(String timestampserver) {
        this.timestampserver = timestampserver;
    }

    public void setTimestamputc(String timestamputc) {
        this.timestamputc = timestamputc;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * Stores the code that SettingsFragment later resends unchanged through updateUserSettings.
     */
    public void setUservalididtycode(String uservalididtycode) {
        this.uservalididtycode = uservalididtycode;
    }

    public void setUservalididtydesc(String uservalididtydesc) {
        this.uservalididtydesc = uservalididtydesc;
    }
}
