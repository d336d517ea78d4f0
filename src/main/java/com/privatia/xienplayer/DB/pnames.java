package com.privatia.xienplayer.DB;

import io.realm.RealmObject;

/**
 * Realm model for a saved playlist: its name, which its channels carry as their list name.
 */
public class pnames extends RealmObject {

    /**
     * Realm needs this public constructor with no arguments to build stored objects.
     */
    String name;

    public pnames() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
