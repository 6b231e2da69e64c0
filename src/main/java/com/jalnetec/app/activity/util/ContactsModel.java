/*
 * Plain holder for one contact row: name, object id, request status and addFromSearch. All four
 * are private Strings that read as null until set.
 */
package com.jalnetec.app.activity.util;

public class ContactsModel {

    private String name;
    private String objectId;
    /**
     * requestStatus and addFromSearch are stored as plain text; nothing here parses or checks
     * their values.
     */
    private String requestStatus;
    private String addFromSearch;

    public void setName(String name) {
        this.name = name;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getName() {
        return name;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public String getAddFromSearch() {
        return addFromSearch;
    }

    public void setAddFromSearch(String addFromSearch) {
        this.addFromSearch = addFromSearch;
    }
}
