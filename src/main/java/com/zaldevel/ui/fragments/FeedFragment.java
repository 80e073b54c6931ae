/*
 * Shows a grid of users and an advertisement area that switches between a still image with a play
 * button and a looping video with a pause button. The grid adapter comes from outside through
 * setUpFeedGridViewAdapter and is kept in mAdapter, so it may arrive before or after onCreateView
 * creates the grid. Tapping a grid item looks up that user in the adapter and passes it to the
 * host activity through Callback. playVideo and stopVideo expect the views that ButterKnife binds
 * in onCreateView.
 */
package com.zaldevel.ui.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaldevel.R;
import com.zaldevel.adapters.UsersFeedGridViewAdapter;
import com.zaldevel.models.User;
import com.zaldevel.ui.activities.HomePageActivity;

import java.util.Random;

public class FeedFragment extends Fragment {

    /**
     * Only set from outside; read on item click to map a grid position to a User.
     */
    private UsersFeedGridViewAdapter mAdapter;
    /**
     * Found with findViewById rather than ButterKnife; null until onCreateView.
     */
    private GridView feedGridView;

    @BindView(R.id.video_view_ad) VideoView adVideoView;
    @BindView(R.id.ad_image_view) ImageView adImageView;
    @BindView(R.id.play_button) ImageButton imageVideoPlayButton;
    @BindView(R.id.pause_button) ImageButton pauseButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_feed, container, false);

        feedGridView = (GridView) rootView.findViewById(R.id.feed_grid_view);
        Log.d(HomePageActivity.TAG, feedGridView.toString());

        ButterKnife.bind(this, rootView);

        setUpOnClickListener(feedGridView);

        // An adapter handed over before the grid existed is attached now.
        if (mAdapter != null) {
            feedGridView.setAdapter(mAdapter);
        }

        return rootView;
    }



    /**
     * Stores the adapter and asks it to refresh, but does not attach it to the grid;
     * setUpFeedGridViewAdapter and onCreateView do that.
     */
    public void updateAdapter(UsersFeedGridViewAdapter adapter) {
        mAdapter = adapter;
        mAdapter.notifyDataSetChanged();
    }

    public void setUpFeedGridViewAdapter(UsersFeedGridViewAdapter adapter) {
        updateAdapter(adapter);
        // If called before onCreateView, the adapter is kept and onCreateView attaches it.
        if(feedGridView != null) {
            feedGridView.setAdapter(mAdapter);
        } else {
            Log.d(HomePageActivity.TAG, "null");
        }

    }

    /**
     * Video mode hides the image and play button and shows the video and pause button;
     * switchPendingMode is the exact reverse.
     */
    private void switchVideoMode() {
        adImageView.setVisibility(View.GONE);
        adVideoView.setVisibility(View.VISIBLE);
        imageVideoPlayButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    private void switchPendingMode() {
        adImageView.setVisibility(View.VISIBLE);
        adVideoView.setVisibility(View.GONE);
        imageVideoPlayButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
    }

    public void playVideo() {

        switchVideoMode();

        // Each call picks again with nextInt(2), giving index 0 or 1, so pressing play twice may
        // start a different video.
        String[] videoList = {"https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET.appspot.com/o/RALPH%20LAUREN%20%20FEBRUARY%202017%20COLLECTION.mp4?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET.appspot.com/o/Rick%20Owens%20%20Spring%20Summer%202017%20Full%20Fashion%20Show%20%20Exclusive.mp4?alt=media&token=YOUR_DOWNLOAD_TOKEN"};

        String videoLink = videoList[(new Random()).nextInt(videoList.length)];

        // get access to video
        Uri video = Uri.parse(videoLink);

        if(adVideoView != null) {
            adVideoView.setVideoURI(video);

            // Looping playback starts only once the media has been prepared.
            adVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    adVideoView.start();

                }
            });

        }

    }

    /**
     * Restores the still image and play button, then stops playback when the video view is bound.
     */
    public void stopVideo() {
        switchPendingMode();
        if(adVideoView != null) {
            adVideoView.stopPlayback();
        }


    }

    private void setUpOnClickListener(GridView gridView) {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used directly as an index into the adapter's user list,
                // and the host activity is cast to Callback to receive the user.
                User selectedUser = mAdapter.getUsersList().get(position);
                ((Callback) getActivity()).selectUser(selectedUser);
            }
        });

    }

    /**
     * Implemented by the host activity to receive the user tapped in the grid.
     */
    public interface Callback {
        void selectUser(User user);
    }

}
