/*
 * Shows each place suggestion as one row of the platform's single-line list layout, with the
 * suggestion's description as the row's text.
 */
package com.zaldevel.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldevel.models.PlacePredictions;

import java.util.List;

/**
 * Lists the city suggestions by their description.
 */
public class AutoCompleteAdapter extends ArrayAdapter<PlacePredictions.PlaceAutoComplete> {

    public AutoCompleteAdapter(Context context, List<PlacePredictions.PlaceAutoComplete> places, Activity activity) {
        // The built-in layout's root is a TextView, and the adapter keeps the given list as its
        // items.
        super(context, android.R.layout.simple_list_item_1, places);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates a row or reuses convertView and fills it with the item's
        // toString(), so the cast to TextView holds.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        // Replaces the toString() text with the description.
        textView.setText(getItem(position).getPlaceDesc());
        return textView;
    }
}
