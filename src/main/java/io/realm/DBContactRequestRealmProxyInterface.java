/*
 * Declares Realm proxy accessors as getter/setter pairs for four string fields; addFromSearch is
 * typed String, not boolean, so its value is kept as text.
 */
package io.realm;

public interface DBContactRequestRealmProxyInterface {
    public String realmGet$objectId();
    public void realmSet$objectId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$requestStatus();
    public void realmSet$requestStatus(String value);
    public String realmGet$addFromSearch();
    public void realmSet$addFromSearch(String value);
}
