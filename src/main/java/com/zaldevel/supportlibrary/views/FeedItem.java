/*
 * Compound view for one feed entry, inflating feed_item_layout and keeping handles to its user
 * icon, name, and like and comment images. When built from XML it takes an optional image and name
 * from the FeedItemInputs attributes; code can then set the name, load the icon from a Uri with
 * Glide, and fetch or swap the like and comment image references.
 */
package com.zaldevel.supportlibrary.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldevel.supportlibrary.R;

public class FeedItem extends RelativeLayout {
    private ImageView userIcon;
    private TextView userNameTextView;
    public int index;
    private ImageView ivLike;
    private ImageView ivComment;
    /**
     * Needed by setUserIcon for Glide; it is set by the one-argument constructor and setContext,
     * not by the XML constructors.
     */
    private Context context;

    public FeedItem(Context context) {
        this(context, null);
        // The assignment comes after this(...) because a delegating constructor call must be the
        // first statement.
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public FeedItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);

        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.FeedItemInputs, 0, 0);
        Drawable image = attr.getDrawable(R.styleable.FeedItemInputs_image);
        String name = attr.getString(R.styleable.FeedItemInputs_name);

        // The styled array is released once both values are read; attributes left out of the XML
        // come back null and the layout's defaults stay.
        attr.recycle();

        if (image != null) {
            userIcon.setImageDrawable(image);
        }

        if (name != null) {
            userNameTextView.setText(name);
        }
    }

    public FeedItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);

        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.FeedItemInputs, 0, 0);
        Drawable image = attr.getDrawable(R.styleable.FeedItemInputs_image);
        String name = attr.getString(R.styleable.FeedItemInputs_name);

        attr.recycle();

        if (image != null) {
            userIcon.setImageDrawable(image);
        }

        if (name != null) {
            userNameTextView.setText(name);
        }
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.feed_item_layout, this);
        userIcon = (ImageView) findViewById(R.id.user_icon);
        userNameTextView = (TextView) findViewById(R.id.user_name_text_view);
        ivLike = (ImageView) findViewById(R.id.ivLike);
        ivComment = (ImageView) findViewById(R.id.ivComment);
    }

    public void setUserIcon(Uri pathToIcon) {
        Glide.with(context)
                .load(pathToIcon)
                .centerCrop()
                .into(userIcon);
    }

    public void setUserName(String userName) {
        userNameTextView.setText(userName);
    }

    public void setLike() {
        userNameTextView.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
    }

    public ImageView getUserIcon() {
        return userIcon;
    }

    public ImageView getIvLike() {
        return ivLike;
    }

    /**
     * Only the stored reference changes; the image view already in the layout is not removed or
     * replaced.
     */
    public void setIvLike(ImageView ivLike) {
        this.ivLike = ivLike;
    }

    public ImageView getIvComment() {
        return ivComment;
    }

    public void setIvComment(ImageView ivComment) {
        this.ivComment = ivComment;
    }
}
