/*
 * Stand-in for Firebase Realtime Database's Query (see FirebaseDatabase): reads and listens at one
 * path of the in-memory tree.
 */
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Unlike Firebase's Query, this one has no ordering, filtering or limits. It always covers the
 * whole value at its path.
 */
public class Query {
    final FirebaseDatabase db;
    final List<String> path;

    Query(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        db.post(() -> listener.onDataChange(new DataSnapshot(ref(), db.read(path))));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(new Live(listener, false));
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(new Live(listener, true));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(listener, false);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(listener, true);
    }

    DatabaseReference ref() {
        return new DatabaseReference(db, path);
    }

    /** A live listener and the value it last reported; one object may listen to both kinds. */
    class Live {
        final Object listener;
        final boolean children;
        boolean active = true;
        private boolean reported;
        private Object last;

        Live(Object listener, boolean children) {
            this.listener = listener;
            this.children = children;
        }

        /** Reports what changed since the last report: the whole value, or child by child. */
        void dispatch() {
            Object now = db.read(path);
            // onCancelled is never called, since reading the in-memory tree cannot fail or be
            // refused as a read from Firebase's server can.
            if (!active || (reported && Objects.equals(now, last))) {
                return;
            }
            if (!children) {
                ((ValueEventListener) listener).onDataChange(new DataSnapshot(ref(), now));
            } else {
                ChildEventListener childListener = (ChildEventListener) listener;
                Map<String, Object> before = childrenOf(last), after = childrenOf(now);
                for (Map.Entry<String, Object> e : before.entrySet()) {
                    if (!after.containsKey(e.getKey())) {
                        childListener.onChildRemoved(new DataSnapshot(ref().child(e.getKey()), e.getValue()));
                    }
                }
                String previous = null;
                for (Map.Entry<String, Object> e : after.entrySet()) {
                    DataSnapshot child = new DataSnapshot(ref().child(e.getKey()), e.getValue());
                    if (!before.containsKey(e.getKey())) {
                        childListener.onChildAdded(child, previous);
                    } else if (!before.get(e.getKey()).equals(e.getValue())) {
                        childListener.onChildChanged(child, previous);
                    }
                    previous = e.getKey();
                }
            }
            reported = true;
            last = now;
        }

        @SuppressWarnings("unchecked")
        private Map<String, Object> childrenOf(Object node) {
            return node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<String, Object>();
        }
    }
}
