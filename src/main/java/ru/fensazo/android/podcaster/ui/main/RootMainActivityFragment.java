/*
 * Root fragment that inflates the same fragment_base_tab layout the tabs use and reports the tag
 * "ROOT_FRAGMENT". Its public stack list starts empty, and nothing in this class adds to it.
 */
package ru.fensazo.android.podcaster.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;

public class RootMainActivityFragment extends BaseFragment {

    public List<String> stack = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_tab, container, false);
    }

    public String getFragmentTag(){
        return "ROOT_FRAGMENT";
    }
}
