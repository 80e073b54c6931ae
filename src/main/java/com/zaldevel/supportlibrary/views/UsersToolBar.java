package com.zaldevel.supportlibrary.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldevel.supportlibrary.R;
import com.zaldevel.supportlibrary.models.UserTabModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of text tabs; a click reports the tab's position to the host. The Context passed in must
 * implement OnToolBarInteraction.
 */
public class UsersToolBar extends LinearLayout {

    private LinearLayout bodyLayout;
    private CityButtonListener cityButtonListener;
    private Context context;
    private List<UserTabModel> userTabsList;
    private List<String> usersTextList;
    private List<TextView> textViewList;
    private OnToolBarInteraction mListener;
    private TextView placeTextView;
    private TextView filterTextView;

    /**
     * Serves both as the insertion position in bodyLayout and as the count of items added.
     */
    private int index;

    public UsersToolBar(Context context) {
        super(context, null);
        initializeViews(context);
    }

    public UsersToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.toolbar_users, this);
        this.context = context;

        textViewList = new ArrayList<>();

        // The cast throws ClassCastException when the context does not implement
        // OnToolBarInteraction, so the toolbar must be created by such a host.
        mListener = (OnToolBarInteraction) context;

        index = 0;
        bodyLayout = (LinearLayout) findViewById(R.id.users_tab_layout);

        placeTextView = (TextView) findViewById(R.id.city_text_view);
        filterTextView = (TextView) findViewById(R.id.filter_text_view);

        userTabsList = new ArrayList<UserTabModel>();
        usersTextList = new ArrayList<String>();
    }

    /**
     * The first item starts selected in size and weight only. Its colour stays white_54 until it
     * is clicked.
     */
    public void addItem(String title) {
        UserTabModel userTabModel = new UserTabModel(context, title);

        //If this adding on the first index, set is as selected the text view
        if (index == 0)
            userTabModel.setTextViewSelected();

        //Save the reference for each text view
        TextView itemTextView = userTabModel.getTextView();
        // textViewList, usersTextList and userTabsList grow together, so index i refers to the
        // same item in all three.
        textViewList.add(itemTextView);


        //Default listener
        setUpListener(itemTextView);

        //Save the text
        usersTextList.add(userTabModel.getTextView().getText().toString());

        //Add the physical view
        bodyLayout.addView(userTabModel.getTextView(), index);

        //Counter of the index
        ++index;


        userTabsList.add(userTabModel);
    }

    private void setUpListener(final TextView textView) {
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(textView);
            }
        });
    }

    /**
     * Lookup is by view, so a repeated title still gives the clicked tab's own position.
     */
    private int getItemIndex(TextView textView) {
        return textViewList.indexOf(textView);
    }

    /**
     * Makes the selected item in the tab layout lighter.
     *
     * @param textView The view in TextView format
     */
    private void selectItem(TextView textView) {

        // When the view is not found this is -1. The loop then resets every item, including this
        // one, to white_54, and the listener is not called.
        int itemPressed = getItemIndex(textView);

        //Selected text view
        textView.setTextColor(ContextCompat.getColor(context, R.color.tab_selected_color));

        // Loops over usersTextList but recolours entries of textViewList, so the two lists must
        // keep the same length.
        for (int i = 0; i < usersTextList.size(); ++i) {
            if (itemPressed != i) {
                //Un select all  the other
                textViewList.get(i).setTextColor(ContextCompat.getColor(context, R.color.white_54));
            }
        }

        //Change the UsersView by updating the adapter
        if (itemPressed >= 0 && itemPressed < usersTextList.size()) {
            mListener.updateUsersAdapter(itemPressed);
        }
    }

    /**
     * Returns the inner tab row, not the toolbar itself.
     */
    public LinearLayout getUserToolBar() {
        return bodyLayout;
    }

    /**
     * Interface for communication with activity layouts.
     */
    public interface OnToolBarInteraction {
        void updateUsersAdapter(int position);
    }

    public interface CityButtonListener {
        void onCityClicked(View view);
    }
}
