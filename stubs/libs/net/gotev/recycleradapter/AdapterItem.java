// Stand-in for net.gotev.recycleradapter.AdapterItem, which is not served. Only dead code uses it:
// adapters/AdapterChatNew extends it.
package net.gotev.recycleradapter;

import android.os.Bundle;

/** One self-rendering list item: it names its layout and binds itself into its view holder. */
public abstract class AdapterItem<VH extends RecyclerAdapterViewHolder> {

    /** Fills the holder's views from this item. */
    protected abstract void bind(VH holder);

    /** Handles an event sent from the item's view; the base handles none and returns false. */
    public boolean onEvent(int eventId, Bundle eventData) {
        return false;
    }

    public abstract int getLayoutId();
}
