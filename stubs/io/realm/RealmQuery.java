/* Stand-in for Realm's query (see Realm): matches the models' own fields by name. */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Conditions are checked by reflection each time results are read, so a field name that does not
 * exist throws only once the table holds an object, where Realm rejects it in equalTo itself.
 */
public class RealmQuery<E extends RealmObject> {

    final Class<E> clazz;
    private final Map<String, String> conditions = new LinkedHashMap<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.put(fieldName, value);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> matches = matches();
        return matches.isEmpty() ? null : matches.get(0);
    }

    List<E> matches() {
        List<E> matches = new ArrayList<>();
        try {
            for (RealmObject object : Realm.table(clazz)) {
                boolean match = true;
                for (Map.Entry<String, String> condition : conditions.entrySet()) {
                    Field field = clazz.getDeclaredField(condition.getKey());
                    field.setAccessible(true);
                    match &= Objects.equals(field.get(object), condition.getValue());
                }
                if (match) {
                    matches.add(clazz.cast(object));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return matches;
    }
}
