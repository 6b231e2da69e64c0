/*
 * Data holder for a user record. LoginActivity fills all twenty fields through the setters when it
 * registers a user, every one as a string, including flag-like values such as "0" and "1". Only
 * some fields have getters.
 */
package com.jalnetec.app.activity.util;

/**
 * A user record as written to Firebase under User/<objectId>.
 */
public class User {
    /**
     * Set at registration to a 28-character random id, which is also the record's key.
     */
    String objectId;
    /**
     * At registration, name holds the trimmed, lowercased username and namereal holds the trimmed
     * display name.
     */
    String name;
    String namereal;
    String nickname;
    String userStatus;
    String oneSignalId;
    String timestampserver;
    /**
     * At registration, timestamputc and lastactivity hold the same local UTC timestamp string, and
     * timestampserver starts as "0".
     */
    String timestamputc;
    /**
     * The device's default time zone ID at registration, such as "Europe/Berlin".
     */
    String timezone;
    String lastactivity;
    /**
     * At registration, userdeletestatus, autodeletecontact, autodeletechat and chatpermision all
     * start as "0".
     */
    String userdeletestatus;
    String autodeletecontact;
    String autodeletechat;
    /**
     * uservalididtycode is the spinner position as text, such as "2". uservalididtydesc is the
     * validity_periods entry at that same position.
     */
    String uservalididtycode;
    String uservalididtydesc;
    String chatpermision;
    /**
     * At registration, both notification states start as "1" and both notification values as
     * "Note".
     */
    String groupenotificationstate;
    String groupnotification;
    String messagenotificationstate;
    String messagenotification;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getNamereal() {
        return namereal;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public String getTimestamputc() {
        return timestamputc;
    }

    public String getLastactivity() {
        return lastactivity;
    }

    public String getUserdeletestatus() {
        return userdeletestatus;
    }

    public String getUservalididtycode() {
        return uservalididtycode;
    }

    public String getMessagenotificationstate() {
        return messagenotificationstate;
    }

    public String getMessagenotification() {
        return messagenotification;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamereal(String namereal) {
        this.namereal = namereal;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public void setOneSignalId(String oneSignalId) {
        this.oneSignalId = oneSignalId;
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

    public void setLastactivity(String lastactivity) {
        this.lastactivity = lastactivity;
    }

    public void setUserdeletestatus(String userdeletestatus) {
        this.userdeletestatus = userdeletestatus;
    }

    public void setAutodeletecontact(String autodeletecontact) {
        this.autodeletecontact = autodeletecontact;
    }

    public void setAutodeletechat(String autodeletechat) {
        this.autodeletechat = autodeletechat;
    }

    public void setUservalididtycode(String uservalididtycode) {
        this.uservalididtycode = uservalididtycode;
    }

    public void setUservalididtydesc(String uservalididtydesc) {
        this.uservalididtydesc = uservalididtydesc;
    }

    public void setChatpermision(String chatpermision) {
        this.chatpermision = chatpermision;
    }

    public void setGroupenotificationstate(String groupenotificationstate) {
        this.groupenotificationstate = groupenotificationstate;
    }

    public void setGroupnotification(String groupnotification) {
        this.groupnotification = groupnotification;
    }

    public void setMessagenotificationstate(String messagenotificationstate) {
        this.messagenotificationstate = messagenotificationstate;
    }

    public void setMessagenotification(String messagenotification) {
        this.messagenotification = messagenotification;
    }
}
