// Stand-in for the Firebase Realtime Database client, written for this project (no Firebase here).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The stored data. A node is a String, Long, Double, Boolean or a sorted map of child nodes; a
 * missing node is null and a map is never empty. Nodes are never changed once built: a write
 * builds new maps along the written path, so a snapshot can hold on to any node safely.
 */
final class Tree {
    private Tree() {
    }

    /** Key order: keys that are 32-bit integers first, by value, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asIndex(a);
        Integer ib = asIndex(b);
        if (ia != null && ib != null) return Integer.compare(ia, ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    static Integer asIndex(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long n = Long.parseLong(key);
        return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE ? (int) n : null;
    }

    /** "a//b/c/" becomes [a, b, c]. */
    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) parts.add(part);
        }
        return parts;
    }

    static List<String> join(List<String> base, String path) {
        List<String> joined = new ArrayList<>(base);
        joined.addAll(split(path));
        return Collections.unmodifiableList(joined);
    }

    static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    @SuppressWarnings("unchecked")
    static SortedMap<String, Object> children(Object node) {
        return node instanceof SortedMap ? (SortedMap<String, Object>) node : Collections.emptySortedMap();
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            node = children(node).get(key);
            if (node == null) return null;
        }
        return node;
    }

    /** Returns a copy of node with value (null: nothing) at path; emptied maps disappear. */
    static Object put(Object node, List<String> path, Object value) {
        if (path.isEmpty()) return value;
        String key = path.get(0);
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        copy.putAll(children(node));
        Object child = put(copy.get(key), path.subList(1, path.size()), value);
        if (child == null) copy.remove(key);
        else copy.put(key, child);
        return copy.isEmpty() ? null : Collections.unmodifiableSortedMap(copy);
    }

    /** A map whose keys are all 0..n-1 (at least half of them present) as a List, others as Maps. */
    static Object toPlain(Object node) {
        if (!(node instanceof SortedMap)) return node;
        SortedMap<String, Object> map = children(node);
        Integer last = asIndex(map.lastKey());
        if (last != null && last >= 0 && asIndex(map.firstKey()) >= 0 && last < 2 * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(last + 1, null));
            for (Map.Entry<String, Object> e : map.entrySet()) {
                list.set(asIndex(e.getKey()), toPlain(e.getValue()));
            }
            return list;
        }
        Map<String, Object> plain = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            plain.put(e.getKey(), toPlain(e.getValue()));
        }
        return plain;
    }
}
