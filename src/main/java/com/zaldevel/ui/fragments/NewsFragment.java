package com.zaldevel.ui.fragments;

import android.support.v4.app.Fragment;

/**
 * The News tab; it has no content yet.
 */
public class NewsFragment extends Fragment {
}
