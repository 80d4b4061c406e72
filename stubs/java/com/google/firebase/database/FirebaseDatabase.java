/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database is not served and
 * Firebase's server can't be had): one in-memory tree per process, the same for every
 * getInstance(). Every listener call is posted to the main looper, as Firebase does.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** A node is a TreeMap of its children (key order), a leaf a String, Long, Double or Boolean; null is empty. */
    private Object root;
    /** Live listeners: those of addValueEventListener and addChildEventListener. */
    private final List<Query.Live> live = new ArrayList<>();
    private long lastPushId;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /** A copy of the value at path, so that a snapshot does not change with later writes. */
    Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof TreeMap ? ((TreeMap<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    void write(List<String> path, Object value) {
        root = with(root, path, 0, value);
        post(() -> {
            for (Query.Live listener : new ArrayList<>(live)) {
                listener.dispatch();
            }
        });
    }

    void listen(Query.Live listener) {
        live.add(listener);
        post(listener::dispatch);
    }

    void unlisten(Object listener, boolean children) {
        for (Query.Live l : new ArrayList<>(live)) {
            if (l.listener == listener && l.children == children) {
                l.active = false;
                live.remove(l);
            }
        }
    }

    /** Later keys sort after earlier ones. */
    String pushId() {
        lastPushId = Math.max(lastPushId + 1, System.currentTimeMillis() * 1000);
        return String.format("-%019d", lastPushId);
    }

    void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** node with value set at path[i..]; empty nodes are dropped, as Firebase keeps none. */
    @SuppressWarnings("unchecked")
    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<String, Object>();
        Object child = with(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    private static Object copy(Object node) {
        if (!(node instanceof TreeMap)) {
            return node;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (java.util.Map.Entry<?, ?> e : ((TreeMap<?, ?>) node).entrySet()) {
            copy.put((String) e.getKey(), copy(e.getValue()));
        }
        return copy;
    }
}
