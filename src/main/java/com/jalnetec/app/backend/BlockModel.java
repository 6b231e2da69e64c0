/*
 * Plain data holder for a block record: a status string, a display name, a user id and the
 * record's own object id, each with a getter and setter and no checks.
 */
package com.jalnetec.app.backend;

public class BlockModel {

    String blockStatus;
    String name;
    String userObjectId;
    String objectId;

    public String getBlockStatus() {
        return blockStatus;
    }

    public String getName() {
        return name;
    }

    public String getUserObjectId() {
        return userObjectId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBlockStatus(String blockStatus) {
        this.blockStatus = blockStatus;
    }

    public void setUserObjectId(String userObjectId) {
        this.userObjectId = userObjectId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
