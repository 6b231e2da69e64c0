/*
 * Plain holder for a group record: name, object id, member and admin lists, super admin, owner
 * user id, a deleted flag and two timestamps. The setters store what they are given. The list
 * setters keep the caller's list reference, so later changes to that list also show here.
 */
package com.jalnetec.app.activity.util;

import java.util.ArrayList;

public class GroupChatModel {

    String membersdetail;
    String superadminuser;
    String userId;
    /**
     * Both lists are null until set, so getMembers and getAdminmembers can return null.
     */
    ArrayList<String> members;
    ArrayList<String> adminmembers;

    /**
     * These are primitive doubles, so an unset timestamp reads 0.0, not null.
     */
    double createdAt;
    double updatedAt;
    /**
     * This is a Boolean object, so getDeleted returns null, not false, until setDeleted runs.
     */
    Boolean isDeleted;

    String objectId;
    String name;


    public void setName(String name) {this.name = name;}

    public void setObjectId(String objectId) {this.objectId = objectId;}

    public void setDeleted(Boolean deleted) {isDeleted = deleted;}

    public void setMembersdetail(String membersdetail) {this.membersdetail = membersdetail;}

    public void setSuperadminuser(String superadminuser) {this.superadminuser = superadminuser;}

    public void setUserId(String userId) {this.userId = userId;}

    public String getObjectId() {return objectId;}

    public String getName() {return name;}

    public Boolean getDeleted() {return isDeleted;}

    public ArrayList<String> getAdminmembers() {
        return adminmembers;
    }

    public void setAdminmembers(ArrayList<String>  adminmembers) {
        this.adminmembers = adminmembers;
    }

    public String getMembersdetail() {
        return membersdetail;
    }

    public String getSuperadminuser() {
        return superadminuser;
    }

    public String getUserId() {
        return userId;
    }

    public ArrayList<String> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<String>  members) {
        this.members = members;
    }

    public double getCreatedAt() {
        return createdAt;
    }

    public double getUpdatedAt() {
        return updatedAt;
    }

    public void setCreatedAt(double  createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(double   updatedAt) {
        this.updatedAt = updatedAt;
    }
}
