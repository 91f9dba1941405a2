// Stand-in for net.gotev.recycleradapter.RecyclerAdapterNotifier, which is not served. Only dead code
// uses it (adapters/AdapterChatNew passes one to its view holder's constructor); no member is called.
package net.gotev.recycleradapter;

/** What a view holder reports item events to: its adapter. */
public interface RecyclerAdapterNotifier {
}
