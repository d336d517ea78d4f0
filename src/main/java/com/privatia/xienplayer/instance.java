package com.privatia.xienplayer;

import io.realm.Realm;

/**
 * Holds two public static strings and a Realm field that getInstance returns as is.
 */
public class instance {
    public static String ml="Y29tLmQ=";
    public static String hi="Y2EtYXBwLXB1Yi01NjAzMzI5MzY1MjU1NjQ3Lz";
    private Realm getInstance(){
        if (realm==null){
        }
        return realm;
    }
    Realm realm;


}
