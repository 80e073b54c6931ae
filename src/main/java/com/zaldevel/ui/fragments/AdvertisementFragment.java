/*
 * Shows a message passed in through the fragment's arguments above a looping video. The video
 * address is picked at random from a fixed list when the fragment object is built. newInstance
 * stores the message in a Bundle and onCreate reads it back into userMessage. onCreateView puts
 * the message on a TextView and hands the VideoView to setUpVideo, which starts playback once the
 * media is prepared.
 */
package com.zaldevel.ui.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.zaldevel.R;

import java.util.Random;

public class AdvertisementFragment extends Fragment {


    /**
     * Bundle key under which newInstance stores the message and onCreate reads it back.
     */
    private static String USER_MESSAGE = "USER MESSAGE";
    private String userMessage;

    private String[] videoList = {"https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET.appspot.com/o/RALPH%20LAUREN%20%20FEBRUARY%202017%20COLLECTION.mp4?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                                  "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET.appspot.com/o/Rick%20Owens%20%20Spring%20Summer%202017%20Full%20Fashion%20Show%20%20Exclusive.mp4?alt=media&token=YOUR_DOWNLOAD_TOKEN"};

    /**
     * Chosen once per instance during field initialisation: nextInt(length) gives an index from 0
     * to length-1, so with two entries it is 0 or 1, and every newly constructed fragment draws
     * again.
     */
    private String videoLink = videoList[(new Random()).nextInt(videoList.length)];

    public AdvertisementFragment() {
        // Required empty public constructor
    }

    /**
     * The message goes through the arguments Bundle rather than a field, so it is still there when
     * the framework recreates the fragment through the empty constructor.
     */
    public static AdvertisementFragment newInstance(String message) {
        AdvertisementFragment fragment = new AdvertisementFragment();
        Bundle args = new Bundle();
        args.putString(USER_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when built with the plain constructor, userMessage stays
        // null.
        if (getArguments() != null) {
            userMessage = getArguments().getString(USER_MESSAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_advertisement, container, false);

        VideoView videoView = (VideoView) rootView.findViewById(R.id.video_view_ad_fragment);

        TextView textView = (TextView) rootView.findViewById(R.id.message_to_user);
        textView.setText(userMessage);

        setUpVideo(videoView);
        return rootView;
    }

    private void setUpVideo(final VideoView videoView) {

        // get access to video
        Uri video = Uri.parse(videoLink);
        videoView.setVideoURI(video);

        // Playback starts only after preparation, and setLooping on the prepared player makes the
        // video restart at its end instead of stopping.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                videoView.start();

            }
        });

    }

}
