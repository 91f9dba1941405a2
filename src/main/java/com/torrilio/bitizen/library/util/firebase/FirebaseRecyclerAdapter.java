package com.torrilio.bitizen.library.util.firebase;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Filter;
import android.widget.Filterable;

import com.firebase.ui.common.ChangeEventType;
import com.firebase.ui.database.ChangeEventListener;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.firebase.ui.database.ObservableSnapshotArray;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter on a FirebaseUI query that can be filtered by a search text.
 *
 * It keeps every child of the query, in the query's order, and the children that match the
 * current search text. Positions (onBindViewHolder, getItem, getRef, getItemCount) are positions
 * in the matching list. Like FirebaseUI's adapter it listens from the options' lifecycle owner's
 * ON_START to its ON_STOP, or between startListening and stopListening.
 *
 * Subclasses decide what matches in filterCondition and can follow each change in onChildUpdate,
 * calling super so the lists and the RecyclerView are updated.
 */
public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements Filterable {

    private static final String TAG = "FirebaseRecyclerAdapter";

    private final ObservableSnapshotArray<T> mSnapshots;
    private final boolean mFilterable;

    // every child of the query, models and snapshots at the same index
    private final List<T> mModels = new ArrayList<>();
    private final List<DataSnapshot> mModelSnapshots = new ArrayList<>();

    // the children that match mQuery, in the same order
    private final List<T> mFilteredModels = new ArrayList<>();
    private final List<DataSnapshot> mFilteredSnapshots = new ArrayList<>();

    private String mQuery = "";
    private boolean mListening = false;
    private Filter mFilter;

    private final ChangeEventListener mChangeListener = new ChangeEventListener() {
        @Override
        public void onChildChanged(@NonNull ChangeEventType type, @NonNull DataSnapshot snapshot, int newIndex, int oldIndex) {
            // REMOVED hands over the model that leaves; the others the model now at newIndex.
            T model = type == ChangeEventType.REMOVED ? mModels.get(newIndex) : mSnapshots.get(newIndex);
            onChildUpdate(model, type, snapshot, newIndex, oldIndex);
        }

        @Override
        public void onDataChanged() {
            FirebaseRecyclerAdapter.this.onDataChanged();
        }

        @Override
        public void onError(@NonNull DatabaseError error) {
            FirebaseRecyclerAdapter.this.onError(error);
        }
    };

    private final LifecycleObserver mLifecycleObserver = new LifecycleObserver() {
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

    /**
     * @param options    the query, its model class and the lifecycle owner to listen with
     * @param filterable false shows every child whatever getFilter() is given
     */
    public FirebaseRecyclerAdapter(@NonNull FirebaseRecyclerOptions<T> options, boolean filterable) {
        mSnapshots = options.getSnapshots();
        mFilterable = filterable;
        if (options.getOwner() != null) {
            options.getOwner().getLifecycle().addObserver(mLifecycleObserver);
        }
    }

    public void startListening() {
        if (!mListening) {
            mListening = true;
            mSnapshots.addChangeEventListener(mChangeListener);
        }
    }

    /**
     * Stops following the query and empties the lists; the next start loads them again.
     */
    public void stopListening() {
        if (mListening) {
            mListening = false;
            mSnapshots.removeChangeEventListener(mChangeListener);
        }
        mModels.clear();
        mModelSnapshots.clear();
        mFilteredModels.clear();
        mFilteredSnapshots.clear();
        notifyDataSetChanged();
    }

    /**
     * Called for each change of the query with the child's model. Overrides must call super: it
     * stores this same model object, refilters and notifies the RecyclerView.
     *
     * @param newIndex the child's index among all children (for MOVED, where it goes to)
     * @param oldIndex for MOVED, where it was; -1 otherwise
     */
    protected void onChildUpdate(T model, ChangeEventType type, DataSnapshot snapshot, int newIndex, int oldIndex) {
        switch (type) {
            case ADDED:
                mModels.add(newIndex, model);
                mModelSnapshots.add(newIndex, snapshot);
                break;
            case CHANGED:
                mModels.set(newIndex, model);
                mModelSnapshots.set(newIndex, snapshot);
                break;
            case REMOVED:
                mModels.remove(newIndex);
                mModelSnapshots.remove(newIndex);
                break;
            case MOVED:
                mModels.remove(oldIndex);
                mModelSnapshots.remove(oldIndex);
                mModels.add(newIndex, model);
                mModelSnapshots.add(newIndex, snapshot);
                break;
        }

        if (isFiltering()) {
            applyFilter();
            notifyDataSetChanged();
            return;
        }

        // Nothing is filtered out, so positions in both lists are the same.
        applyFilter();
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
        }
    }

    /**
     * Whether a child is shown for a non-empty search text. An empty text shows every child.
     */
    protected abstract boolean filterCondition(T model, String query);

    /**
     * Called after the query's data has been taken in: once after the first load, then after each
     * change.
     */
    public void onDataChanged() {
    }

    public void onError(@NonNull DatabaseError error) {
        Log.w(TAG, error.getMessage());
    }

    /**
     * Filters by the text given to filter(). The text is kept as it is (not lowercased or
     * trimmed); filterCondition decides how to compare. The result is applied on the thread that
     * called filter(), where the lists are changed too.
     */
    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Runs on a worker thread, so only the text is passed on; the lists are read
                    // in publishResults.
                    FilterResults results = new FilterResults();
                    results.values = constraint == null ? "" : constraint.toString();
                    results.count = 1;
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mQuery = (String) results.values;
                    applyFilter();
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }

    private boolean isFiltering() {
        return mFilterable && mQuery.length() > 0;
    }

    private void applyFilter() {
        mFilteredModels.clear();
        mFilteredSnapshots.clear();
        boolean filtering = isFiltering();
        for (int i = 0; i < mModels.size(); i++) {
            if (!filtering || filterCondition(mModels.get(i), mQuery)) {
                mFilteredModels.add(mModels.get(i));
                mFilteredSnapshots.add(mModelSnapshots.get(i));
            }
        }
    }

    public T getItem(int position) {
        return mFilteredModels.get(position);
    }

    public DatabaseReference getRef(int position) {
        return mFilteredSnapshots.get(position).getRef();
    }

    @Override
    public int getItemCount() {
        return mFilteredModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(@NonNull VH holder, int position, @NonNull T model);
}
