/*
 * Realm-stored block record keyed by objectId, holding a display name, a block status string and
 * the blocking user's object id, with plain field accessors.
 */
package com.jalnetec.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DBBlockedRequest extends RealmObject {
    /**
     * Primary key: Realm keeps one stored row per objectId, so saving another with the same value
     * either replaces or is rejected, depending on the insert call.
     */
    @PrimaryKey
    String objectId;
    String name;
    String blockStatus;
    String  userObjectId; //blocer userobjectId

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getBlockStatus() {
        return blockStatus;
    }

    public String getUserObjectId() {
        return userObjectId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setBlockStatus(String blockStatus) {
        this.blockStatus = blockStatus;
    }

    public void setUserObjectId(String userObjectId) {
        this.userObjectId = userObjectId;
    }
}
