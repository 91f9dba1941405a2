package com.torrilio.bitizen.controller.tabNavigation;

import java.util.ArrayList;

/**
 * The bottom tabs the user has visited, most recent last, so Back at a tab root can walk back
 * through them. The tab shown at start is not pushed by MainActivity; Back falls back to tab 0 when
 * one entry is left.
 */
public class FragmentHistory {
    private final ArrayList<Integer> stack = new ArrayList<>();

    /**
     * Adds a visited tab. Pushing the tab already on top adds nothing: MainActivity may push the tab
     * it is already on, and a second copy would only make one Back press switch to the same tab.
     * Earlier visits of the same tab stay, so the walk back follows the real order.
     */
    public void push(int entry) {
        if (!stack.isEmpty() && stack.get(stack.size() - 1) == entry) {
            return;
        }
        stack.add(entry);
    }

    /**
     * Drops the current (top) entry and returns the one before it, which becomes the current one.
     * Callers check getStackSize() > 1 first; with fewer entries it empties the stack and returns 0,
     * the first tab.
     */
    public int popPrevious() {
        if (!stack.isEmpty()) {
            stack.remove(stack.size() - 1);
        }
        if (stack.isEmpty()) {
            return 0;
        }
        return stack.get(stack.size() - 1);
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public int getStackSize() {
        return stack.size();
    }

    public void emptyStack() {
        stack.clear();
    }
}
