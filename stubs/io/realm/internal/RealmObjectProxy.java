/* Stand-in for Realm's managed proxy (see io.realm.Realm): the store in memory makes none. */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
