/*
 * Tab view that inflates tab_custom_view and sets its icon from a drawable resource id and its
 * title text, with helpers that color the title tab_selected_color when selected and white
 * otherwise.
 */
package com.zaldevel.supportlibrary.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldevel.supportlibrary.R;

public class TabItemView extends LinearLayout {

    private ImageView tabIcon;
    private TextView tabTitle;
    private Context context;

    public TabItemView(Context context) {
        // Delegates so the context is stored and the layout inflated in one place.
        this(context, null);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored before inflation because the select and unselect helpers resolve colors through
        // it.
        this.context = context;
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tab_custom_view, this);
        tabIcon = (ImageView) findViewById(R.id.tab_icon);
        tabTitle = (TextView) findViewById(R.id.tab_title);
    }

    public void setTabIcon(int id) {
        tabIcon.setImageResource(id);
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle.setText(tabTitle);
    }

    /**
     * Takes a resolved color value, not a resource id, unlike the two helpers below.
     */
    public void setTabTitleColor(int color) {
        tabTitle.setTextColor(color);
    }


    public void selectTabTitleColor() {
        tabTitle.setTextColor(ContextCompat.getColor(context, R.color.tab_selected_color));
    }

    public void unSelectTabTitleColor() {
        tabTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
    }
}
