/*
 * Stand-in for Realm's Sort (see Realm): the order of RealmQuery.findAllSorted.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
