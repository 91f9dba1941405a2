/*
 * Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-process JSON tree.
 * Writes change the tree at once and raise the listeners' events on the main looper; their Tasks
 * are already complete and CompletionListeners are posted to the main looper after those events.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    /** Told when a write is done; error is null on success. */
    public interface CompletionListener {
        void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref);
    }

    DatabaseReference(List<String> path) {
        super(path, null, 0);
    }

    /** A path below this one; it may hold several segments ("a/b/c"). */
    @NonNull
    public DatabaseReference child(@NonNull String pathString) {
        return new DatabaseReference(LocalTree.join(path, LocalTree.parsePath(pathString)));
    }

    /** A new child with a unique key; keys made later sort after keys made earlier. */
    @NonNull
    public DatabaseReference push() {
        return new DatabaseReference(LocalTree.join(path,
                Collections.singletonList(LocalTree.get().newPushKey())));
    }

    /** The last segment of the path; null for the root. */
    @Nullable
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Replaces the value here: a String, Boolean, number (stored as Long for whole types, Double
     * otherwise), Map, List or model object; null removes it.
     */
    @NonNull
    public Task<Void> setValue(@Nullable Object value) {
        Map<List<String>, Object> update = new LinkedHashMap<>();
        update.put(path, ValueMapper.toTree(value));
        LocalTree.get().write(update);
        return Tasks.forResult(null);
    }

    /**
     * Writes each value at its key taken as a path below this one ("a/b/c": value) in one step.
     */
    public void updateChildren(@NonNull Map<String, Object> update, @Nullable CompletionListener listener) {
        Map<List<String>, Object> paths = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            paths.put(LocalTree.join(path, LocalTree.parsePath(entry.getKey())),
                    ValueMapper.toTree(entry.getValue()));
        }
        LocalTree.get().write(paths);
        complete(listener);
    }

    @NonNull
    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void removeValue(@Nullable CompletionListener listener) {
        setValue(null);
        complete(listener);
    }

    private void complete(final CompletionListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DatabaseReference && ((DatabaseReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    /** The location as a URL of the in-process tree. */
    @Override
    public String toString() {
        StringBuilder url = new StringBuilder("memory://database");
        for (String segment : path) {
            url.append('/').append(segment);
        }
        return url.toString();
    }
}
