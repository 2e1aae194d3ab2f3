package ru.fensazo.android.podcaster.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.hellopage.HelloFragment;

/**
 * Puts screens into R.id.fragments_layout: a tab's page stack lives in the tab fragment's child
 * manager, the login and hello screens in their activity's own container.
 */
public class FragmentWorker {

    /**
     * Pushes child onto parent's page stack, unless a page on it has the same tag. Tags are
     * compared as the pages give them now: a page that has parsed its arguments names its item
     * ("ShowPageFragment_2_15"), so only a page still opening matches the bare name of a new one.
     */
    public static void addFragment(Fragment parent, Fragment child) {
        String tag = tagOf(child);
        if (tag != null) {
            for (Fragment page : parent.getChildFragmentManager().getFragments()) {
                if (tag.equals(tagOf(page))) {
                    return;
                }
            }
        }
        addFragmentDubAllowed(parent, child);
    }

    /**
     * Pushes child even when a page with the same tag is already on the stack.
     */
    public static void addFragmentDubAllowed(Fragment parent, Fragment child) {
        String tag = tagOf(child);
        parent.getChildFragmentManager().beginTransaction()
                .add(R.id.fragments_layout, child, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Shows fragment as the activity's only screen; Back in the activity finishes it.
     */
    public static void addFragment(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragments_layout, fragment, tagOf(fragment))
                .commit();
    }

    /**
     * Swaps the activity's screen. The first screen gets the tag its activity finds it by after
     * recreation ("HELLO_FRAGMENT" or "ROOT_FRAGMENT"). A later screen keeps its own tag and goes
     * on the back stack, so Back returns to the previous one.
     */
    public static void replaceFragment(FragmentActivity activity, Fragment fragment) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (manager.findFragmentById(R.id.fragments_layout) == null) {
            transaction.replace(R.id.fragments_layout, fragment, fragment instanceof HelloFragment ? "HELLO_FRAGMENT" : "ROOT_FRAGMENT");
        } else {
            String tag = tagOf(fragment);
            transaction.replace(R.id.fragments_layout, fragment, tag).addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * BaseFragment's tag, or null for fragments that have none.
     */
    private static String tagOf(Fragment fragment) {
        String tag = fragment instanceof BaseFragment ? ((BaseFragment) fragment).getFragmentTag() : null;
        return tag == null || tag.isEmpty() ? null : tag;
    }
}
