// Stand-in for net.gotev.recycleradapter.RecyclerAdapterViewHolder, which is not served. Only dead
// code uses it: adapters/AdapterChatNew.ChatViewHolder extends it.
package net.gotev.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A RecyclerView view holder that knows the adapter (notifier) it belongs to. */
public class RecyclerAdapterViewHolder extends RecyclerView.ViewHolder {

    public RecyclerAdapterViewHolder(View itemView, RecyclerAdapterNotifier notifier) {
        super(itemView);
    }
}
