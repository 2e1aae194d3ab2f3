/*
 * Base fragment that, once its view exists, hides the soft keyboard, binds views through
 * ButterKnife and sets an optional offset view's height to the status bar height. The offset view
 * lets content start below a transparent status bar. If the layout has a back button, it hands off
 * to the activity's back handling. The instance is retained across configuration changes, and
 * nothing extra is written to saved state.
 */
package ru.fensazo.android.podcaster.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class BaseFragment extends Fragment {

    @BindView(R.id.offsetView)
    View statusLine;

    /**
     * Returns an empty tag unless a subclass overrides it.
     */
    public String getFragmentTag() {
        return "";
    }

    @OnClick(R.id.back_button)
    @Optional
    void exit() {
        getActivity().onBackPressed();
    }

    public static void hideKeyboard(Activity act){
        ((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow((act.getCurrentFocus() == null ?new View(act) :act.getCurrentFocus()).getWindowToken(), 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRetainInstance(true);
        hideKeyboard(getActivity());
        // Binding must come before the statusLine check, because ButterKnife is what assigns
        // statusLine.
        ButterKnife.bind(this, view);
        if (statusLine != null) {
            try {
                // The offset view's parent may be a LinearLayout or a RelativeLayout; the
                // LinearLayout cast is tried first and a ClassCastException falls through to the
                // RelativeLayout cast.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusLine.getLayoutParams();

                lp.height = Sizes.getStatusBarHeight(getContext());
                statusLine.setLayoutParams(lp);
            } catch (ClassCastException e) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) statusLine.getLayoutParams();

                lp.height = Sizes.getStatusBarHeight(getContext());
                statusLine.setLayoutParams(lp);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Leaves outState untouched, so this fragment adds no state of its own.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // do nothing
    }
}
