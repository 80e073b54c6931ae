/*
 * Inflates custom_tab_layout into this LinearLayout and appends TabItemViews to its custom_tab_bar
 * child in the order they are added.
 */
package com.zaldevel.supportlibrary.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zaldevel.supportlibrary.R;

/**
 * This view should be inflated on the parent layout.
 */
public class CustomTabLayout extends LinearLayout {

    private LinearLayout bodyLayout;
    private int index;

    public CustomTabLayout(Context context) {
        super(context, null);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_tab_layout, this);

        index = 0;
        bodyLayout = (LinearLayout) findViewById(R.id.custom_tab_bar);
    }

    public void addItem(TabItemView tabItemView) {
        // index counts the items added so far, so each new tab lands after the previous ones.
        bodyLayout.addView(tabItemView, index);
        ++index;
    }
}
