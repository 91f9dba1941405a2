/*
 * Part of the stand-in for Firebase Realtime Database: the one in-process JSON tree shared by every
 * FirebaseDatabase.getInstance(), its listener registrations, push keys, and the events a write
 * raises. Not a class of the real library.
 *
 * Nodes are plain values: null (absent), String, Long, Double, Boolean, or an unmodifiable
 * Map<String, Object> that is never empty. A write copies the maps along its path instead of
 * changing them, so a snapshot can keep a node without copying it. Everything is guarded by one
 * lock; events are posted to the main looper in the order the writes happened.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

/**
 * Every reference and query routes its reads, writes and listener calls through this one instance,
 * and each write's events reach the main looper as one posted message once all its updates are in
 * place. Unlike the real library, nothing goes to a server or to disk, so the data lasts only as
 * long as the process, or until resetForTests empties it.
 */
final class LocalTree {

    private static final LocalTree INSTANCE = new LocalTree();

    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private final Object lock = new Object();
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private final Random random = new Random();
    private long lastPushTime = -1;
    private final int[] lastPushRandom = new int[12];

    private LocalTree() {
    }

    static LocalTree get() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------------------------------
    // Reading and writing

    Object read(List<String> path) {
        synchronized (lock) {
            return nodeAt(root, path);
        }
    }

    /** Applies every (absolute path, tree value) pair as one write, then raises its events. */
    void write(Map<List<String>, Object> updates) {
        synchronized (lock) {
            Object newRoot = root;
            for (Map.Entry<List<String>, Object> update : updates.entrySet()) {
                newRoot = setAt(newRoot, update.getKey(), 0, update.getValue());
            }
            if (newRoot == root) {
                return;
            }
            root = newRoot;
            List<Runnable> events = new ArrayList<>();
            for (Registration registration : new ArrayList<>(registrations)) {
                registration.collectChanges(newRoot, events);
            }
            post(events);
        }
    }

    /** Drops all data and all listeners at once, raising no events. */
    void reset() {
        synchronized (lock) {
            for (Registration registration : registrations) {
                registration.active = false;
            }
            registrations.clear();
            root = null;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Listeners

    void addValueListener(Query query, ValueEventListener listener, boolean once) {
        // Nothing in this class ever calls onCancelled. With no server and no security rules, no
        // read is refused here, whereas the real library cancels a listener whose read is denied.
        synchronized (lock) {
            final Registration registration = new Registration(query, listener, null);
            Object view = viewOf(nodeAt(root, query.path), query);
            registration.lastView = view;
            if (!once) {
                registrations.add(registration);
            }
            final DataSnapshot snapshot = new DataSnapshot(query.getRef(), view, query);
            final ValueEventListener target = listener;
            final boolean single = once;
            List<Runnable> events = new ArrayList<>();
            events.add(new Runnable() {
                @Override
                public void run() {
                    if (single || registration.active) {
                        target.onDataChange(snapshot);
                    }
                }
            });
            post(events);
        }
    }

    void addChildListener(Query query, ChildEventListener listener) {
        synchronized (lock) {
            Registration registration = new Registration(query, null, listener);
            List<Map.Entry<String, Object>> children = childrenOf(nodeAt(root, query.path), query);
            registration.lastChildren = children;
            registrations.add(registration);
            List<Runnable> events = new ArrayList<>();
            String previous = null;
            for (Map.Entry<String, Object> child : children) {
                registration.added(events, child.getKey(), child.getValue(), previous);
                previous = child.getKey();
            }
            post(events);
        }
    }

    void removeListener(Query query, Object listener) {
        synchronized (lock) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                Registration registration = registrations.get(i);
                if (registration.listener() == listener && registration.query.path.equals(query.path)) {
                    registration.active = false;
                    registrations.remove(i);
                }
            }
        }
    }

    private static void post(List<Runnable> events) {
        if (events.isEmpty()) {
            return;
        }
        final List<Runnable> batch = events;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Runnable event : batch) {
                    event.run();
                }
            }
        });
    }

    /** One listener on one query, with the data it was last told about. */
    private static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        volatile boolean active = true;
        Object lastView;
        List<Map.Entry<String, Object>> lastChildren;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        Object listener() {
            return valueListener != null ? valueListener : childListener;
        }

        void collectChanges(Object newRoot, List<Runnable> out) {
            if (!active) {
                return;
            }
            Object node = nodeAt(newRoot, query.path);
            if (valueListener != null) {
                Object view = viewOf(node, query);
                if (!Objects.equals(view, lastView)) {
                    lastView = view;
                    final DataSnapshot snapshot = new DataSnapshot(query.getRef(), view, query);
                    out.add(new Runnable() {
                        @Override
                        public void run() {
                            if (active) {
                                valueListener.onDataChange(snapshot);
                            }
                        }
                    });
                }
            } else {
                List<Map.Entry<String, Object>> children = childrenOf(node, query);
                diff(lastChildren, children, out);
                lastChildren = children;
            }
        }

        /**
         * Child events that turn the old list into the new one when a listener applies them in
         * order: removals first; then, walking the new list, each added child (after its
         * predecessor), each changed child that must move to keep the order (moved, after its new
         * predecessor), and each changed child. Unchanged children never move among themselves,
         * so the children that stay put are the unchanged ones plus as many changed ones as keep
         * the same order; the remaining changed children are the ones reported as moved.
         */
        private void diff(List<Map.Entry<String, Object>> oldList, List<Map.Entry<String, Object>> newList,
                          List<Runnable> out) {
            Map<String, Object> oldValues = new HashMap<>();
            for (Map.Entry<String, Object> child : oldList) {
                oldValues.put(child.getKey(), child.getValue());
            }
            Map<String, Integer> newIndex = new HashMap<>();
            for (int i = 0; i < newList.size(); i++) {
                newIndex.put(newList.get(i).getKey(), i);
            }
            List<String> common = new ArrayList<>();
            Set<String> changedKeys = new HashSet<>();
            for (Map.Entry<String, Object> child : oldList) {
                String key = child.getKey();
                Integer index = newIndex.get(key);
                if (index == null) {
                    removed(out, key, child.getValue());
                } else {
                    common.add(key);
                    if (!Objects.equals(child.getValue(), newList.get(index).getValue())) {
                        changedKeys.add(key);
                    }
                }
            }
            Set<String> moving = changedKeys.isEmpty()
                    ? Collections.<String>emptySet() : childrenToMove(common, newIndex, changedKeys);
            // Events come out child by child in the new order, so one child's added event can
            // follow another child's changed event. The real library instead sends all removals,
            // then all additions, then all moves, then all changes.
            String previous = null;
            for (Map.Entry<String, Object> child : newList) {
                String key = child.getKey();
                if (!oldValues.containsKey(key)) {
                    added(out, key, child.getValue(), previous);
                } else if (changedKeys.contains(key)) {
                    if (moving.contains(key)) {
                        moved(out, key, child.getValue(), previous);
                    }
                    changed(out, key, child.getValue(), previous);
                }
                previous = key;
            }
        }

        /**
         * The children (in old order) outside the heaviest run whose new positions increase,
         * where an unchanged child outweighs all changed ones together.
         */
        private static Set<String> childrenToMove(List<String> common, Map<String, Integer> newIndex,
                                                  Set<String> changedKeys) {
            int n = common.size();
            long heavy = n + 1L;
            long[] best = new long[n];
            int[] from = new int[n];
            int[] position = new int[n];
            int top = -1;
            for (int i = 0; i < n; i++) {
                long weight = changedKeys.contains(common.get(i)) ? 1 : heavy;
                best[i] = weight;
                from[i] = -1;
                position[i] = newIndex.get(common.get(i));
                for (int j = 0; j < i; j++) {
                    if (position[j] < position[i] && best[j] + weight > best[i]) {
                        best[i] = best[j] + weight;
                        from[i] = j;
                    }
                }
                if (top < 0 || best[i] > best[top]) {
                    top = i;
                }
            }
            Set<String> moving = new HashSet<>(common);
            for (int i = top; i >= 0; i = from[i]) {
                moving.remove(common.get(i));
            }
            return moving;
        }

        void added(List<Runnable> out, String key, Object node, final String previous) {
            final DataSnapshot snapshot = new DataSnapshot(query.getRef().child(key), node, null);
            out.add(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        childListener.onChildAdded(snapshot, previous);
                    }
                }
            });
        }

        private void changed(List<Runnable> out, String key, Object node, final String previous) {
            final DataSnapshot snapshot = new DataSnapshot(query.getRef().child(key), node, null);
            out.add(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        childListener.onChildChanged(snapshot, previous);
                    }
                }
            });
        }

        private void moved(List<Runnable> out, String key, Object node, final String previous) {
            final DataSnapshot snapshot = new DataSnapshot(query.getRef().child(key), node, null);
            out.add(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        childListener.onChildMoved(snapshot, previous);
                    }
                }
            });
        }

        private void removed(List<Runnable> out, String key, Object node) {
            final DataSnapshot snapshot = new DataSnapshot(query.getRef().child(key), node, null);
            out.add(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        childListener.onChildRemoved(snapshot);
                    }
                }
            });
        }
    }

    // ---------------------------------------------------------------------------------------
    // Push keys: 8 characters of milliseconds then 12 random ones, from an alphabet in ASCII
    // order, so keys sort by time. Within one millisecond the random part counts up by one.

    String newPushKey() {
        synchronized (lock) {
            long now = System.currentTimeMillis();
            if (now == lastPushTime) {
                int i = lastPushRandom.length - 1;
                while (i >= 0 && lastPushRandom[i] == 63) {
                    lastPushRandom[i] = 0;
                    i--;
                }
                if (i >= 0) {
                    lastPushRandom[i]++;
                }
            } else {
                for (int i = 0; i < lastPushRandom.length; i++) {
                    lastPushRandom[i] = random.nextInt(64);
                }
                // leaves room to count up within the millisecond
                lastPushRandom[0] = Math.min(lastPushRandom[0], 62);
                lastPushTime = now;
            }
            char[] time = new char[8];
            long rest = now;
            for (int i = 7; i >= 0; i--) {
                time[i] = PUSH_CHARS.charAt((int) (rest % 64));
                rest /= 64;
            }
            StringBuilder key = new StringBuilder(20).append(time);
            for (int value : lastPushRandom) {
                key.append(PUSH_CHARS.charAt(value));
            }
            return key.toString();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Paths and nodes

    static List<String> parsePath(String path) {
        List<String> segments = new ArrayList<>();
        if (path == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            checkKey(segment);
            segments.add(segment);
        }
        return segments;
    }

    static void checkKey(String key) {
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c < 0x20 || c == 0x7f) {
                throw new DatabaseException("Invalid key: " + key
                        + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
            }
        }
    }

    static List<String> join(List<String> base, List<String> more) {
        List<String> path = new ArrayList<>(base.size() + more.size());
        path.addAll(base);
        path.addAll(more);
        return Collections.unmodifiableList(path);
    }

    static Object nodeAt(Object node, List<String> path) {
        Object current = node;
        for (String key : path) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<?, ?>) current).get(key);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static Object setAt(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> children = node instanceof Map
                ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
        String key = path.get(index);
        Object oldChild = children.get(key);
        Object newChild = setAt(oldChild, path, index + 1, value);
        if (newChild == oldChild) {
            return node;
        }
        Map<String, Object> copy = new HashMap<>(children);
        if (newChild == null) {
            copy.remove(key);
        } else {
            copy.put(key, newChild);
        }
        return copy.isEmpty() ? null : Collections.unmodifiableMap(copy);
    }

    /** A deep copy of a node as the app sees it: objects as HashMap, leaves as they are. */
    static Object toPlain(Object node) {
        // Every object node comes back as a HashMap, even one whose keys are 0, 1, 2 and so on.
        // The real getValue() gives such array-like nodes as a List.
        if (node instanceof Map) {
            HashMap<String, Object> copy = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                copy.put((String) entry.getKey(), toPlain(entry.getValue()));
            }
            return copy;
        }
        return node;
    }

    // ---------------------------------------------------------------------------------------
    // Query views and ordering

    /** The children of a node in the query's order, cut to its limit. */
    static List<Map.Entry<String, Object>> childrenOf(Object node, final Query query) {
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        if (!(node instanceof Map)) {
            return children;
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            children.add(new java.util.AbstractMap.SimpleImmutableEntry<String, Object>(
                    (String) entry.getKey(), entry.getValue()));
        }
        Collections.sort(children, comparator(query));
        if (query != null && query.limitLast > 0 && children.size() > query.limitLast) {
            children = new ArrayList<>(children.subList(children.size() - query.limitLast, children.size()));
        }
        return children;
    }

    /** What a value listener on the query sees: the node, or only the children within the limit. */
    static Object viewOf(Object node, Query query) {
        if (query.limitLast <= 0 || !(node instanceof Map)) {
            return node;
        }
        Map<String, Object> view = new HashMap<>();
        for (Map.Entry<String, Object> child : childrenOf(node, query)) {
            view.put(child.getKey(), child.getValue());
        }
        return view.isEmpty() ? null : Collections.unmodifiableMap(view);
    }

    static Comparator<Map.Entry<String, Object>> comparator(Query query) {
        final List<String> orderBy = query == null || query.orderByChild == null
                ? null : parsePath(query.orderByChild);
        return new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                if (orderBy != null) {
                    int byValue = compareValues(nodeAt(a.getValue(), orderBy), nodeAt(b.getValue(), orderBy));
                    if (byValue != 0) {
                        return byValue;
                    }
                }
                return compareKeys(a.getKey(), b.getKey());
            }
        };
    }

    /** Keys that are 32-bit integers come first, in numeric order; then the rest as strings. */
    static int compareKeys(String a, String b) {
        Integer intA = asInt(a);
        Integer intB = asInt(b);
        if (intA != null && intB != null) {
            return intA.compareTo(intB);
        }
        if (intA != null) {
            return -1;
        }
        if (intB != null) {
            return 1;
        }
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int) value : null;
    }

    /** null, then false, true, then numbers, then strings, then objects (all equal). */
    static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return rankA < rankB ? -1 : 1;
        }
        switch (rankA) {
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                if (a instanceof Long && b instanceof Long) {
                    return Long.compare((Long) a, (Long) b);
                }
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return ((String) a).compareTo((String) b);
            default:
                return 0;
        }
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        if (value instanceof String) {
            return 3;
        }
        return 4;
    }
}
