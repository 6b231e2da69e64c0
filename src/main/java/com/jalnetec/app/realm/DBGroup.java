/*
 * Realm model of a group. Realm maps each field to a column of the same name. Because objectId is
 * the primary key, createOrUpdate calls with the same objectId update one row rather than adding
 * another.
 */
package com.jalnetec.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DBGroup extends RealmObject {
    @PrimaryKey
    String objectId;
    /**
     * The timestamps are plain doubles, so an unset one reads as 0.
     */
    double createdAt;
    double updatedAt;
    String name;
    String nickname;
    String picture;
    String userId;
    Boolean isDeleted;
    String members;
    String membersdetail;
    String colourcode;
    String adminmembers;
    String superadminuser;

    public String getObjectId() {
        return objectId;
    }

    public double getCreatedAt() {
        return createdAt;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public String getMembers() {
        return members;
    }

    public String getMembersdetail() {
        return membersdetail;
    }

    public String getAdminmembers() {
        return adminmembers;
    }

    public String getSuperadminuser() {
        return superadminuser;
    }
}
