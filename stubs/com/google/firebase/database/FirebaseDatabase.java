// Stand-in for the Firebase Realtime Database client, written for this project (no Firebase here).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;

/**
 * One in-memory JSON-like tree per process, with listeners.
 *
 * Listeners are called on the main thread, posted, so never before the call that registered them
 * or changed the data has returned. A write is heard by every listener whose location's value it
 * changes: the written location, the locations above it, and those below it whose value changed
 * or went away. Child events come before value events.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    /**
     * The whole database lives only in this field, so data is lost when the process ends and is
     * never shared with other devices, unlike Firebase, which keeps it on its servers.
     */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushTime;
    private long pushCount;

    private FirebaseDatabase() {
    }

    /**
     * No FirebaseApp is needed here, whereas Firebase's getInstance() throws IllegalStateException
     * when the default app has not been initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    /** One added listener at one location; it goes quiet as soon as it is removed. */
    private static final class Registration {
        final List<String> path;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        volatile boolean active = true;

        Registration(List<String> path, ValueEventListener valueListener, ChildEventListener childListener) {
            this.path = path;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }

    /**
     * Nothing here ever calls onCancelled, whereas Firebase calls it when a listen is refused, for
     * example by security rules.
     */
    synchronized void listen(List<String> path, ValueEventListener valueListener, ChildEventListener childListener) {
        Registration r = new Registration(path, valueListener, childListener);
        registrations.add(r);
        Object current = Tree.get(root, path);
        if (valueListener != null) {
            post(r, () -> valueListener.onDataChange(snapshot(path, current)));
        } else {
            String previous = null;
            for (Map.Entry<String, Object> e : Tree.children(current).entrySet()) {
                DataSnapshot child = new DataSnapshot(e.getKey(), e.getValue());
                String before = previous;
                post(r, () -> childListener.onChildAdded(child, before));
                previous = e.getKey();
            }
        }
    }

    synchronized void unlisten(List<String> path, Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.path.equals(path) && (r.valueListener == listener || r.childListener == listener)) {
                r.active = false;
                registrations.remove(r);
            }
        }
    }

    synchronized void write(List<String> path, Object node) {
        Object oldRoot = root;
        root = Tree.put(root, path, node);
        List<Registration> affected = new ArrayList<>();
        for (Registration r : registrations) {
            if ((Tree.isPrefix(r.path, path) || Tree.isPrefix(path, r.path))
                    && !Objects.equals(Tree.get(oldRoot, r.path), Tree.get(root, r.path))) {
                affected.add(r);
            }
        }
        for (Registration r : affected) {
            if (r.childListener != null) childEvents(r, Tree.get(oldRoot, r.path), Tree.get(root, r.path));
        }
        for (Registration r : affected) {
            if (r.valueListener != null) {
                DataSnapshot s = snapshot(r.path, Tree.get(root, r.path));
                post(r, () -> r.valueListener.onDataChange(s));
            }
        }
    }

    private void childEvents(Registration r, Object before, Object after) {
        SortedMap<String, Object> old = Tree.children(before);
        SortedMap<String, Object> now = Tree.children(after);
        ChildEventListener l = r.childListener;
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                post(r, () -> l.onChildRemoved(s));
            }
        }
        for (Map.Entry<String, Object> e : now.entrySet()) {
            Object was = old.get(e.getKey());
            if (Objects.equals(was, e.getValue())) continue;
            DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
            SortedMap<String, Object> head = now.headMap(e.getKey());
            String previous = head.isEmpty() ? null : head.lastKey();
            if (was == null) post(r, () -> l.onChildAdded(s, previous));
            else post(r, () -> l.onChildChanged(s, previous));
        }
    }

    private static DataSnapshot snapshot(List<String> path, Object node) {
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), node);
    }

    private static void post(Registration r, Runnable call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (r.active) call.run();
        });
    }

    /** 8 characters of time then 12 of a counter, from an alphabet in ASCII order. */
    synchronized String newPushKey() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime);
        // The last 12 characters come from a counter, so keys are predictable, unlike Firebase,
        // which fills them with random characters.
        pushCount++;
        return encode(lastPushTime, 8) + encode(pushCount, 12);
    }

    private static String encode(long n, int width) {
        char[] chars = new char[width];
        for (int i = width - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (n & 63));
            n >>>= 6;
        }
        return new String(chars);
    }
}
