package com.zaldevel.ui.fragments;

import android.support.v4.app.Fragment;

/**
 * The Chat tab; it has no content yet.
 */
public class ChatFragment extends Fragment {
}
