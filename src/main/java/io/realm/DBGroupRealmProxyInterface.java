/*
 * Declares Realm proxy accessors as getter/setter pairs for a group record's fields: identifiers,
 * timestamps, display fields, a deletion flag and member and admin data, mostly held as strings.
 */
package io.realm;

public interface DBGroupRealmProxyInterface {
    public String realmGet$objectId();
    public void realmSet$objectId(String value);
    /**
     * Both timestamps use primitive double, so an unset value reads as 0.0, never null.
     */
    public double realmGet$createdAt();
    public void realmSet$createdAt(double value);
    public double realmGet$updatedAt();
    public void realmSet$updatedAt(double value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$nickname();
    public void realmSet$nickname(String value);
    public String realmGet$picture();
    public void realmSet$picture(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    /**
     * The boxed Boolean can hold null as well as true and false, so callers must handle null
     * before unboxing.
     */
    public Boolean realmGet$isDeleted();
    public void realmSet$isDeleted(Boolean value);
    /**
     * The member list is held in one String rather than a collection.
     */
    public String realmGet$members();
    public void realmSet$members(String value);
    public String realmGet$membersdetail();
    public void realmSet$membersdetail(String value);
    public String realmGet$colourcode();
    public void realmSet$colourcode(String value);
    public String realmGet$adminmembers();
    public void realmSet$adminmembers(String value);
    public String realmGet$superadminuser();
    public void realmSet$superadminuser(String value);
}
