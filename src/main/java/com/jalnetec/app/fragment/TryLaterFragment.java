/*
 * Inflates fragment_try_later and has no state or logic of its own, so a dashboard page with
 * nothing to show still gets a view.
 */
package com.jalnetec.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrotro.jalnetec.R;

/**
 * Shown for a dashboard page that has nothing to show.
 */
public class TryLaterFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_try_later, container, false);
    }
}
