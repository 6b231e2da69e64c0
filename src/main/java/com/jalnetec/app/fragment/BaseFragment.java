package com.jalnetec.app.fragment;

import android.support.v4.app.Fragment;

/**
 * The base of the dashboard's pages.
 */
public class BaseFragment extends Fragment {
}
