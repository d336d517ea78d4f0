/*
 * Initializes Realm once at process start, before any activity opens a realm.
 */
package com.privatia.xienplayer;

import android.app.Application;

import io.realm.Realm;

public class APP extends Application {
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
    }
}
