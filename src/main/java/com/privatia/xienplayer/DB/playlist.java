/*
 * Holds one saved channel entry for Realm: a channel name, a list name, a stream URL and a user
 * agent. The public getters and setters go through the realmGet$/realmSet$ methods, which a Realm
 * proxy subclass overrides for managed objects so that reads and writes reach the database. On an
 * unmanaged instance they just use the plain fields.
 */
package com.privatia.xienplayer.DB;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.playlistRealmProxyInterface;

public class playlist extends RealmObject implements playlistRealmProxyInterface {

    String namechan, namelist, url,useragent;

    /**
     * Realm uses the no-argument constructor, and the instanceof check injects the object context
     * only when this is a proxy.
     */
    public playlist() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The first argument is the list name and the second is the channel name, which is the reverse
     * of the field declaration order.
     */
    public playlist(String namel, String namec, String url,String ua) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$namelist(namel);
        realmSet$namechan(namec);
        realmSet$url(url);
        realmSet$useragent(ua);

    }


    public void setNamechan(String namechan) {
        realmSet$namechan(namechan);
    }

    public void setNamelist(String namelist) {
        realmSet$namelist(namelist);
    }

    public void setUrl(String url) {
        realmSet$url( url);
    }

    public void setUseragent(String useragent) {
        realmSet$useragent(useragent);
    }

    public String getNamechan() {
        return realmGet$namechan();
    }

    public String getNamelist() {
        return realmGet$namelist();
    }

    public String getUrl() {
        return realmGet$url();
    }

    public String getUseragent() {
        return realmGet$useragent();
    }


    @Override
    public String realmGet$namechan() {
        return namechan;
    }

    @Override
    public String realmGet$namelist() {
        return namelist;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public String realmGet$useragent() {
        return useragent;
    }

    @Override
    public void realmSet$namechan(String namechan) {
        this.namechan = namechan;
    }

    @Override
    public void realmSet$namelist(String namelist) {
        this.namelist = namelist;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$useragent(String useragent) {
        this.useragent = useragent;
    }


}
