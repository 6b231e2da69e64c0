/*
 * Stand-in for Realm's RealmObject (the device database's native library can't load here).
 * Model classes extend it; the stand-in Realm keeps their instances per class and primary key.
 */
package io.realm;

public abstract class RealmObject {
}
