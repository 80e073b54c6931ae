package com.zaldevel.adapters;

import android.app.Activity;
import android.widget.ArrayAdapter;

/**
 * Lists the values offered by the features dialog.
 */
public class FeaturesDialogListViewAdapter extends ArrayAdapter<String> {

    public FeaturesDialogListViewAdapter(Activity activity, String[] values) {
        super(activity, android.R.layout.simple_list_item_1, values);
    }
}
