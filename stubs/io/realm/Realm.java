/*
 * Stand-in for Realm, whose Android library needs native libraries that do not load on this JVM:
 * a store kept in memory for as long as the app's process lives.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static Map<Class<?>, List<RealmObject>> store;
    private static List<Realm> open;
    /**
     * Grows with each write, so that results know when to look again.
     */
    static int version;

    private final Handler handler = new Handler();
    private final List<RealmChangeListener<Realm>> listeners = new ArrayList<>();
    private boolean closed;

    public static void init(Context context) {
        store = new HashMap<>();
        open = new ArrayList<>();
        version++;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        // A new instance on each call; the library reuses one per thread and counts opens.
        Realm realm = new Realm();
        open.add(realm);
        return realm;
    }

    static List<RealmObject> table(Class<?> clazz) {
        return store.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz);
    }

    /**
     * Needs no transaction, unlike the library, which throws outside one.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getConstructor().newInstance();
            table(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <E extends RealmObject> void copyToRealm(Iterable<E> objects) {
        for (E object : objects) {
            table(object.getClass()).add(object);
        }
    }

    /**
     * Runs the transaction at once, then calls the change listeners of every open Realm on its
     * own looper.
     */
    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
        version++;
        for (Realm realm : open) {
            realm.handler.post(() -> {
                for (RealmChangeListener<Realm> listener : new ArrayList<>(realm.listeners)) {
                    listener.onChange(realm);
                }
            });
        }
    }

    /**
     * Runs the transaction later on the caller's looper.
     */
    public void executeTransactionAsync(Transaction transaction) {
        checkOpen();
        handler.post(() -> executeTransaction(transaction));
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        listeners.remove(listener);
    }

    public void close() {
        open.remove(this);
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
