// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), not served here: one
// in-process tree per database URL, so that what one part of the app writes, another part's listener
// receives. Values are stored as Firebase stores them (Boolean, Long, Double, String, Map of children);
// objects are turned into that tree with Gson (fields by name, @Exclude fields left out). Writes apply
// at once (their Tasks are already complete); listeners are called on the main looper, as the real
// client does. Nothing leaves the process and nothing is persisted.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Each write snapshots every listened path that it touches, applies the change and posts removed,
 * added and changed child events from the difference, so only changes made in this process are
 * reported.
 */
public class FirebaseDatabase {
    static final Gson GSON = new GsonBuilder().serializeNulls().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(Exclude.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();
    private static final String DEFAULT_URL = "default";
    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();

    private final String url;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * TreeMap orders keys purely as strings, so "10" comes before "2"; Firebase puts keys that
     * parse as integers first, in numeric order, which changes child order and previousChildName
     * here.
     */
    private Map<String, Object> root = new TreeMap<>();
    private final Map<String, List<ChildEventListener>> childListeners = new HashMap<>();
    private boolean persistenceEnabled;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static FirebaseDatabase getInstance() {
        return getInstance(DEFAULT_URL);
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase db = INSTANCES.get(url);
        if (db == null) INSTANCES.put(url, db = new FirebaseDatabase(url));
        return db;
    }

    /**
     * Only records the flag, which toString shows; nothing is cached to disk, and no error is
     * raised when this is called after the instance is in use, unlike Firebase.
     */
    public synchronized void setPersistenceEnabled(boolean enabled) {
        persistenceEnabled = enabled;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    // ---- the tree (paths are "" for the root or "a/b/c") ----

    static String join(String parent, String child) {
        return parent.isEmpty() ? child : parent + "/" + child;
    }

    @SuppressWarnings("unchecked")
    synchronized Object read(String path) {
        Object node = root;
        if (path.isEmpty()) return root.isEmpty() ? null : copy(root);
        for (String part : path.split("/")) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(part);
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    void write(String path, Object value) {
        Object stored = toTree(GSON.toJsonTree(value));
        List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            Map<String, Object> before = new HashMap<>();
            for (String l : childListeners.keySet()) {
                if (related(l, path)) before.put(l, read(l));
            }
            if (path.isEmpty()) {
                root = stored instanceof Map ? (Map<String, Object>) stored : new TreeMap<>();
            } else {
                String[] parts = path.split("/");
                List<Map<String, Object>> chain = new ArrayList<>();
                Map<String, Object> node = root;
                for (int i = 0; i < parts.length - 1; i++) {
                    chain.add(node);
                    Object next = node.get(parts[i]);
                    if (!(next instanceof Map)) {
                        if (stored == null) { node = null; break; }
                        next = new TreeMap<String, Object>();
                        node.put(parts[i], next);
                    }
                    node = (Map<String, Object>) next;
                }
                if (node != null) {
                    if (stored == null) node.remove(parts[parts.length - 1]);
                    else node.put(parts[parts.length - 1], stored);
                    // Firebase keeps no empty parents.
                    for (int i = parts.length - 2; i >= 0 && node.isEmpty(); i--) {
                        node = chain.get(i);
                        node.remove(parts[i]);
                    }
                }
            }
            for (Map.Entry<String, Object> e : before.entrySet()) {
                diff(e.getKey(), e.getValue(), read(e.getKey()), events);
            }
        }
        for (Runnable r : events) main.post(r);
    }

    private static boolean related(String a, String b) {
        return a.equals(b) || a.isEmpty() || b.isEmpty() || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    @SuppressWarnings("unchecked")
    private void diff(String path, Object before, Object after, List<Runnable> events) {
        Map<String, Object> old = before instanceof Map ? (Map<String, Object>) before : new TreeMap<>();
        Map<String, Object> now = after instanceof Map ? (Map<String, Object>) after : new TreeMap<>();
        List<ChildEventListener> listeners = new ArrayList<>(childListeners.get(path));
        for (String key : old.keySet()) {
            if (!now.containsKey(key)) {
                final DataSnapshot s = new DataSnapshot(key, old.get(key));
                for (ChildEventListener l : listeners) events.add(() -> { if (isListening(path, l)) l.onChildRemoved(s); });
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> e : now.entrySet()) {
            final String prev = previous;
            final DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
            if (!old.containsKey(e.getKey())) {
                for (ChildEventListener l : listeners) events.add(() -> { if (isListening(path, l)) l.onChildAdded(s, prev); });
            } else if (!Objects.equals(old.get(e.getKey()), e.getValue())) {
                for (ChildEventListener l : listeners) events.add(() -> { if (isListening(path, l)) l.onChildChanged(s, prev); });
            }
            previous = e.getKey();
        }
    }

    private synchronized boolean isListening(String path, ChildEventListener l) {
        List<ChildEventListener> list = childListeners.get(path);
        return list != null && list.contains(l);
    }

    @SuppressWarnings("unchecked")
    void addChildEventListener(final String path, final ChildEventListener listener) {
        List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            List<ChildEventListener> list = childListeners.get(path);
            if (list == null) childListeners.put(path, list = new ArrayList<>());
            list.add(listener);
            // Only the new listener hears of the children already there.
            Object now = read(path);
            if (now instanceof Map) {
                String previous = null;
                for (Map.Entry<String, Object> e : ((Map<String, Object>) now).entrySet()) {
                    final String prev = previous;
                    final DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                    events.add(() -> { if (isListening(path, listener)) listener.onChildAdded(s, prev); });
                    previous = e.getKey();
                }
            }
        }
        for (Runnable r : events) main.post(r);
    }

    synchronized void removeEventListener(String path, ChildEventListener listener) {
        List<ChildEventListener> list = childListeners.get(path);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) childListeners.remove(path);
        }
    }

    private static Object toTree(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isString()) return p.getAsString();
            double d = p.getAsDouble();
            return d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.0E15 ? (Object) p.getAsLong() : (Object) d;
        }
        Map<String, Object> map = new TreeMap<>();
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                Object v = toTree(a.get(i));
                if (v != null) map.put(String.valueOf(i), v);
            }
        } else {
            for (Map.Entry<String, JsonElement> en : ((JsonObject) e).entrySet()) {
                Object v = toTree(en.getValue());
                if (v != null) map.put(en.getKey(), v);
            }
        }
        return map.isEmpty() ? null : map;
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> c = new TreeMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) c.put(e.getKey(), copy(e.getValue()));
        return c;
    }

    @Override
    public String toString() {
        return "FirebaseDatabase(" + url + ", persistence " + persistenceEnabled + ")";
    }
}
