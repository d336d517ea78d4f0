/* Stand-in for the accessors that Realm generates for DB.playlist (see Realm). */
package io.realm;

public interface playlistRealmProxyInterface {
    String realmGet$namechan();

    String realmGet$namelist();

    String realmGet$url();

    String realmGet$useragent();

    void realmSet$namechan(String value);

    void realmSet$namelist(String value);

    void realmSet$url(String value);

    void realmSet$useragent(String value);
}
