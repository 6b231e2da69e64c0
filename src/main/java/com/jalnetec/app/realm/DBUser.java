/*
 * Realm model of another user known on this device, keyed by objectId. Users.getUserbyName looks
 * users up by the lowercased name, so a name stored in any other case is not found.
 */
package com.jalnetec.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DBUser extends RealmObject {
    @PrimaryKey
    String objectId;
    String name;
    String nickname;
    String namereal;
    String userStatus;
    String friendstatus;
    String oneSignalId;
    String timestampserver;
    String timestamputc;
    String timezone;
    String deletedstatus;
    String autodeletecontact;
    String autodeletechat;
    /**
     * Parsed as an int by MinChatUserTimer, together with timestamputc parsed as a double, to
     * decide expiry; both must hold numbers.
     */
    String uservalididtycode;
    String uservalididtydesc;
    String chatpermision;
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

    public String getNickname() {
        return nickname;
    }

    public String getNamereal() {
        return namereal;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public String getOneSignalId() {
        return oneSignalId;
    }

    public String getTimestamputc() {
        return timestamputc;
    }

    public String getUservalididtycode() {
        return uservalididtycode;
    }

    /**
     * On a managed object this must run inside a write transaction.
     */
    public void setFriendstatus(String friendstatus) {
        this.friendstatus = friendstatus;
    }
}
