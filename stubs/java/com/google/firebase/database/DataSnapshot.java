/*
 * Stand-in for Firebase Realtime Database's DataSnapshot (see FirebaseDatabase): the value at one
 * path, as it was when read.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** The child at name; a snapshot that may not exist. */
    public DataSnapshot child(String name) {
        return new DataSnapshot(ref.child(name), value instanceof TreeMap ? ((TreeMap<?, ?>) value).get(name) : null);
    }

    /** A String, Long, Double or Boolean, a HashMap of the children, or null. */
    public Object getValue() {
        return plain(value);
    }

    /** A new instance of type filled from the children by name. */
    public <T> T getValue(Class<T> type) {
        if (value == null) {
            return null;
        }
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> e : ((TreeMap<?, ?>) value).entrySet()) {
                for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                    try {
                        Field field = c.getDeclaredField((String) e.getKey());
                        field.setAccessible(true);
                        field.set(object, plain(e.getValue()));
                        break;
                    } catch (NoSuchFieldException ignored) {
                        // not declared here: try the superclass
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException | ClassCastException | IllegalArgumentException e) {
            throw new DatabaseException("Can't convert " + ref.getKey() + " to " + type.getName() + ": " + e);
        }
    }

    private static Object plain(Object node) {
        if (!(node instanceof TreeMap)) {
            return node;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> e : ((TreeMap<?, ?>) node).entrySet()) {
            map.put((String) e.getKey(), plain(e.getValue()));
        }
        return map;
    }
}
