/*
 * Stand-in for FirebaseUI's ChangeEventType: what happened to one item of a live list.
 */
package com.firebase.ui.common;

public enum ChangeEventType {
    /** An item was inserted at newIndex. */
    ADDED,
    /** The item at newIndex changed. */
    CHANGED,
    /** The item at newIndex was taken out. */
    REMOVED,
    /** The item at oldIndex moved to newIndex. */
    MOVED
}
