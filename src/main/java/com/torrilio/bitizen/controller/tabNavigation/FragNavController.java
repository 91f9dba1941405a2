package com.torrilio.bitizen.controller.tabNavigation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one fragment stack per bottom tab in a single container of a support FragmentManager.
 *
 * Every fragment is added (never replaced or detached) with the tag
 * fragment.getClass().getName() + n, where n counts the adds of this controller from 1, so the root
 * of tab 0 made by build() is "...FragmentUpdate1" and the next fragment added is "...2". Only the
 * top fragment of the current tab is shown; the others are hidden, so each fragment sees
 * onHiddenChanged when it is covered or uncovered. Transactions are committed with commitNow, so a
 * fragment can be found by its tag as soon as the call returns. The listener is told after the
 * change: onTabTransaction for build() and switchTab, onFragmentTransaction for push, pop, replace
 * and clearStack.
 */
public class FragNavController {
    private static final String EXTRA_TAG_COUNT = FragNavController.class.getName() + ":TAG_COUNT";
    private static final String EXTRA_SELECTED_TAB = FragNavController.class.getName() + ":SELECTED_TAB";
    private static final String EXTRA_STACK = FragNavController.class.getName() + ":STACK_";

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final TransactionListener transactionListener;
    private final RootFragmentListener rootFragmentListener;
    /** The tags of each tab's fragments, root first. */
    private final List<ArrayList<String>> fragmentStacks = new ArrayList<>();
    private int selectedTab = 0;
    private int tagCount = 0;

    private FragNavController(Builder builder) {
        this.fragmentManager = builder.fragmentManager;
        this.containerId = builder.containerId;
        this.transactionListener = builder.transactionListener;
        this.rootFragmentListener = builder.rootFragmentListener;
        for (int i = 0; i < builder.tabCount; i++) {
            fragmentStacks.add(new ArrayList<String>());
        }
    }

    public static Builder newBuilder(@Nullable Bundle savedInstanceState, FragmentManager fragmentManager,
                                     int containerId) {
        return new Builder(savedInstanceState, fragmentManager, containerId);
    }

    /**
     * Shows the tab's top fragment, creating its root through the RootFragmentListener on the
     * first visit, and hides the fragment shown before. Switching to the current tab changes no
     * fragment; the listener is still told.
     */
    public void switchTab(int index) {
        if (index < 0 || index >= fragmentStacks.size()) {
            throw new IndexOutOfBoundsException("Tab index " + index + " is outside 0.."
                    + (fragmentStacks.size() - 1));
        }
        Fragment current = getCurrentFrag();
        if (index == selectedTab && current != null) {
            if (transactionListener != null) {
                transactionListener.onTabTransaction(current, index);
            }
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        selectedTab = index;
        Fragment shown = showTop(transaction);
        commit(transaction);
        if (transactionListener != null) {
            transactionListener.onTabTransaction(shown, index);
        }
    }

    /** Adds the fragment on top of the current tab's stack and hides the one below it. */
    public void pushFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment current = getCurrentFrag();
        if (current != null) {
            transaction.hide(current);
        }
        add(transaction, fragment);
        commit(transaction);
        if (transactionListener != null) {
            transactionListener.onFragmentTransaction(fragment, TransactionType.PUSH);
        }
    }

    /**
     * Removes the current tab's top fragment and shows the one below. A tab's root is never
     * popped: at the root this does nothing (MainActivity checks isRootFragment first).
     */
    public void popFragment() {
        ArrayList<String> stack = fragmentStacks.get(selectedTab);
        if (stack.size() <= 1) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        removeTop(transaction, stack);
        Fragment shown = showTop(transaction);
        commit(transaction);
        if (transactionListener != null) {
            transactionListener.onFragmentTransaction(shown, TransactionType.POP);
        }
    }

    /**
     * Pops the current tab back to its root in one transaction. Nothing happens, and the listener
     * is not told, when the tab already shows its root.
     */
    public void clearStack() {
        ArrayList<String> stack = fragmentStacks.get(selectedTab);
        if (stack.size() <= 1) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        while (stack.size() > 1) {
            removeTop(transaction, stack);
        }
        Fragment shown = showTop(transaction);
        commit(transaction);
        if (transactionListener != null) {
            transactionListener.onFragmentTransaction(shown, TransactionType.POP);
        }
    }

    /** True when the current tab shows its root, so there is nothing to pop. */
    public boolean isRootFragment() {
        return fragmentStacks.get(selectedTab).size() <= 1;
    }

    /** The fragment shown: the top of the current tab's stack. */
    @Nullable
    private Fragment getCurrentFrag() {
        ArrayList<String> stack = fragmentStacks.get(selectedTab);
        if (stack.isEmpty()) {
            return null;
        }
        return fragmentManager.findFragmentByTag(stack.get(stack.size() - 1));
    }

    /**
     * Saves the current tab, the tag counter and each tab's stack of tags. The fragments themselves
     * are saved by the FragmentManager.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        outState.putInt(EXTRA_TAG_COUNT, tagCount);
        outState.putInt(EXTRA_SELECTED_TAB, selectedTab);
        for (int i = 0; i < fragmentStacks.size(); i++) {
            outState.putStringArrayList(EXTRA_STACK + i, new ArrayList<>(fragmentStacks.get(i)));
        }
    }

    private void start(@Nullable Bundle savedInstanceState) {
        boolean restored = restore(savedInstanceState);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (restored) {
            // Only the current tab's top stays visible; the FragmentManager normally restored it so.
            for (int i = 0; i < fragmentStacks.size(); i++) {
                ArrayList<String> stack = fragmentStacks.get(i);
                for (int j = 0; j < stack.size(); j++) {
                    boolean isTop = i == selectedTab && j == stack.size() - 1;
                    Fragment fragment = fragmentManager.findFragmentByTag(stack.get(j));
                    if (fragment != null && !isTop) {
                        transaction.hide(fragment);
                    }
                }
            }
        }
        Fragment shown = showTop(transaction);
        commit(transaction);
        if (transactionListener != null) {
            transactionListener.onTabTransaction(shown, selectedTab);
        }
    }

    /**
     * Takes back the saved tab, counter and stacks, keeping only the tags whose fragments the
     * FragmentManager brought back. False when the bundle holds no saved controller.
     */
    private boolean restore(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null || !savedInstanceState.containsKey(EXTRA_SELECTED_TAB)) {
            return false;
        }
        tagCount = savedInstanceState.getInt(EXTRA_TAG_COUNT, 0);
        int tab = savedInstanceState.getInt(EXTRA_SELECTED_TAB, 0);
        selectedTab = tab >= 0 && tab < fragmentStacks.size() ? tab : 0;
        for (int i = 0; i < fragmentStacks.size(); i++) {
            ArrayList<String> tags = savedInstanceState.getStringArrayList(EXTRA_STACK + i);
            if (tags == null) {
                continue;
            }
            for (String tag : tags) {
                if (fragmentManager.findFragmentByTag(tag) != null) {
                    fragmentStacks.get(i).add(tag);
                }
            }
        }
        return true;
    }

    /**
     * Shows the top fragment of the current tab in the transaction, dropping tags whose fragment
     * is gone, or adds the tab's root when its stack is empty. Returns the fragment shown.
     */
    private Fragment showTop(FragmentTransaction transaction) {
        ArrayList<String> stack = fragmentStacks.get(selectedTab);
        while (!stack.isEmpty()) {
            Fragment fragment = fragmentManager.findFragmentByTag(stack.get(stack.size() - 1));
            if (fragment != null) {
                transaction.show(fragment);
                return fragment;
            }
            stack.remove(stack.size() - 1);
        }
        Fragment root = rootFragmentListener.getRootFragment(selectedTab);
        add(transaction, root);
        return root;
    }

    private void add(FragmentTransaction transaction, Fragment fragment) {
        tagCount++;
        String tag = fragment.getClass().getName() + tagCount;
        transaction.add(containerId, fragment, tag);
        fragmentStacks.get(selectedTab).add(tag);
    }

    private void removeTop(FragmentTransaction transaction, ArrayList<String> stack) {
        Fragment fragment = fragmentManager.findFragmentByTag(stack.remove(stack.size() - 1));
        if (fragment != null) {
            transaction.remove(fragment);
        }
    }

    /**
     * Runs the transaction at once. State loss is allowed because MainActivity may build the tabs
     * from a server reply that arrives after the activity saved its state.
     */
    private void commit(FragmentTransaction transaction) {
        transaction.commitNowAllowingStateLoss();
    }

    public static class Builder {
        private final Bundle savedInstanceState;
        private final FragmentManager fragmentManager;
        private final int containerId;
        private TransactionListener transactionListener;
        private RootFragmentListener rootFragmentListener;
        private int tabCount;

        private Builder(@Nullable Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
            this.savedInstanceState = savedInstanceState;
            this.fragmentManager = fragmentManager;
            this.containerId = containerId;
        }

        public Builder transactionListener(TransactionListener transactionListener) {
            this.transactionListener = transactionListener;
            return this;
        }

        /** The listener makes each tab's root, for tab indexes 0 to tabCount - 1. */
        public Builder rootFragmentListener(RootFragmentListener rootFragmentListener, int tabCount) {
            this.rootFragmentListener = rootFragmentListener;
            this.tabCount = tabCount;
            return this;
        }

        /** Builds the controller and shows tab 0's root, or the restored tab when there is one. */
        public FragNavController build() {
            if (rootFragmentListener == null || tabCount < 1) {
                throw new IllegalStateException(
                        "rootFragmentListener(listener, tabCount) with at least one tab is needed");
            }
            FragNavController controller = new FragNavController(this);
            controller.start(savedInstanceState);
            return controller;
        }
    }

    public interface TransactionListener {
        void onTabTransaction(Fragment fragment, int index);

        void onFragmentTransaction(Fragment fragment, TransactionType transactionType);
    }

    public interface RootFragmentListener {
        Fragment getRootFragment(int index);
    }

    public enum TransactionType {
        PUSH,
        POP,
        REPLACE
    }
}
