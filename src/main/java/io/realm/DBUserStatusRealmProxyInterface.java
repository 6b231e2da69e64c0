/*
 * Declares Realm proxy accessors as getter/setter pairs for an object id, a name and two double
 * timestamps.
 */
package io.realm;

public interface DBUserStatusRealmProxyInterface {
    public String realmGet$objectId();
    public void realmSet$objectId(String value);
    public double realmGet$createdAt();
    public void realmSet$createdAt(double value);
    public double realmGet$updatedAt();
    public void realmSet$updatedAt(double value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
