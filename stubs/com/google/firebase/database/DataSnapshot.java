// Stand-in for the Firebase Realtime Database client, written for this project (no Firebase here).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The data at one location at one moment; it does not change when the database does. */
public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    /** Last part of the location's path; null for the root. */
    public String getKey() {
        return key;
    }

    /**
     * The value as a String, a number type, a Boolean, a List, a Map or a bean class
     * (see {@link BeanMapper}); null when nothing is stored here.
     */
    public <T> T getValue(Class<T> valueType) {
        return BeanMapper.toObject(node, valueType);
    }

    /** The direct children, in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<>();
        for (Map.Entry<String, Object> e : Tree.children(node).entrySet()) {
            list.add(new DataSnapshot(e.getKey(), e.getValue()));
        }
        return list;
    }

    /** The snapshot at a relative path ("a" or "a/b"); its value is null if nothing is there. */
    public DataSnapshot child(String path) {
        List<String> parts = Tree.split(path);
        return new DataSnapshot(parts.isEmpty() ? key : parts.get(parts.size() - 1), Tree.get(node, parts));
    }

    public boolean hasChild(String path) {
        return Tree.get(node, Tree.split(path)) != null;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + Tree.toPlain(node) + " }";
    }
}
