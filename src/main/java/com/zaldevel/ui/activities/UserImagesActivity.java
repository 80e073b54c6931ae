/*
 * Shows the profile user's images as a grid in image_container. When the grid reports a selection
 * through OnImageListItemSelected, it starts ProfileImageViewActivity, passing the item's tag as
 * the "PICTURE" extra that picks the first page. ButterKnife binding runs before any fragment is
 * placed, because both launch methods read imageContainer's id.
 */
package com.zaldevel.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaldevel.R;
import com.zaldevel.supportlibrary.activities.FullscreenActivity;
import com.zaldevel.supportlibrary.views.FeedItem;
import com.zaldevel.ui.fragments.UserImageFragment;
import com.zaldevel.ui.fragments.UserImageGridFragment;

public class UserImagesActivity extends FullscreenActivity implements UserImageGridFragment.OnImageListItemSelected {
    private final String TAG = UserImagesActivity.class.getSimpleName();
    private UserImageFragment userImageFragment;
    @BindView(R.id.image_container)
    FrameLayout imageContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_images);

        ButterKnife.bind(this);

        launchUserImageGridFragment();
    }

    private void launchUserImageListFragment(String itemTagName) {
        userImageFragment = UserImageFragment.newInstance(itemTagName);
        getSupportFragmentManager().beginTransaction().replace(imageContainer.getId(), userImageFragment).commit();
    }

    private void launchUserImageGridFragment() {
        UserImageGridFragment userImageGridFragment = new UserImageGridFragment();
        getSupportFragmentManager().beginTransaction().replace(imageContainer.getId(), userImageGridFragment).commit();
    }


    @Override
    public void selectImage(View item) {
        // The grid is expected to pass FeedItem views; the cast fails for any other view type.
        FeedItem feedItem = (FeedItem) item;
        Intent i = new Intent(
                getApplicationContext(),
                ProfileImageViewActivity.class);
        // The tag text has to equal one of ProfileImageViewActivity's tags entries, or the viewer
        // opens on the first photo.
        i.putExtra("PICTURE",feedItem.getTag().toString());//put the click item in the intent
        startActivity(i);
    }
}
