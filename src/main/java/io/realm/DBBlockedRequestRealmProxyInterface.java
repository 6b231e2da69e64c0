/*
 * Declares Realm proxy accessors as getter/setter pairs for four string fields: object id, name,
 * user object id and block status.
 */
package io.realm;

public interface DBBlockedRequestRealmProxyInterface {
    public String realmGet$objectId();
    public void realmSet$objectId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$userObjectId();
    public void realmSet$userObjectId(String value);
    public String realmGet$blockStatus();
    public void realmSet$blockStatus(String value);
}
