/*
 * Stand-in for FirebaseUI's FirebaseRecyclerAdapter: a RecyclerView adapter over the live children
 * of a query, in the query's order. It listens while its options' lifecycle owner is started (or
 * between startListening and stopListening) and passes each change on as the matching notify call.
 */
package com.firebase.ui.database;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.firebase.ui.common.ChangeEventType;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements ChangeEventListener {

    private static final String TAG = "FirebaseRecyclerAdapter";

    private final ObservableSnapshotArray<T> snapshots;

    private final LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            startListening();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            stopListening();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy(LifecycleOwner owner) {
            owner.getLifecycle().removeObserver(this);
        }
    };

    public FirebaseRecyclerAdapter(@NonNull FirebaseRecyclerOptions<T> options) {
        snapshots = options.getSnapshots();
        if (options.getOwner() != null) {
            options.getOwner().getLifecycle().addObserver(lifecycleObserver);
        }
    }

    public void startListening() {
        if (!snapshots.isListening(this)) {
            snapshots.addChangeEventListener(this);
        }
    }

    public void stopListening() {
        snapshots.removeChangeEventListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void onChildChanged(@NonNull ChangeEventType type, @NonNull DataSnapshot snapshot, int newIndex, int oldIndex) {
        switch (type) {
            case ADDED:
                notifyItemInserted(newIndex);
                break;
            case CHANGED:
                notifyItemChanged(newIndex);
                break;
            case REMOVED:
                notifyItemRemoved(newIndex);
                break;
            case MOVED:
                notifyItemMoved(oldIndex, newIndex);
                break;
            default:
                throw new IllegalStateException("Incomplete case statement");
        }
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onError(@NonNull DatabaseError error) {
        // This stub logs only the error's text, whereas FirebaseUI passes error.toException() to
        // Log.w, so there the warning also carries a stack trace.
        Log.w(TAG, error.toString());
    }

    @NonNull
    public ObservableSnapshotArray<T> getSnapshots() {
        return snapshots;
    }

    @NonNull
    public T getItem(int position) {
        return snapshots.get(position);
    }

    @NonNull
    public DatabaseReference getRef(int position) {
        return snapshots.getSnapshot(position).getRef();
    }

    @Override
    public int getItemCount() {
        return snapshots.isListening(this) ? snapshots.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(@NonNull VH holder, int position, @NonNull T model);
}
