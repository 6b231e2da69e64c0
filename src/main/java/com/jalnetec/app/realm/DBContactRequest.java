/*
 * Realm-stored contact request keyed by objectId, holding a display name, a request status string
 * and an addFromSearch string, each read and written through plain accessors.
 */
package com.jalnetec.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DBContactRequest extends RealmObject {
    /**
     * Only one stored row is allowed per objectId. Realm rejects changing it on an object it
     * already manages, so set it before the object is saved.
     */
    @PrimaryKey
    String objectId;
    String name;
    String requestStatus;
    String addFromSearch;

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

    public void setName(String name) {
        this.name = name;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setAddFromSearch(String addFromSearch) {
        this.addFromSearch = addFromSearch;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }
}
