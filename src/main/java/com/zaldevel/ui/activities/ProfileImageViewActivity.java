/*
 * Shows the profile user's photos in a swipeable pager and lets the viewer like, unlike or comment
 * on each photo. The page that opens first is chosen from the "PICTURE" extra. Image URLs come
 * from StaticVariablesValues.userPic, while likes, the like count and comments are written under
 * users/<type>/<id>/photosInfo/photoInfoList/<index> for StaticVariablesValues.PROFILE_USER, so
 * the pager position doubles as the database key of the photo. The comment dialog is fed by one
 * ChildEventListener kept in commentsListener, which loadComments replaces on each opening and
 * onDestroy detaches.
 */
package com.zaldevel.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zaldevel.R;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.CommentListDialogModel;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileImageViewActivity extends AppCompatActivity {
    private static final String TAG = ProfileImageViewActivity.class.getSimpleName();
    private static final FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Shared root of the Realtime Database; every like, count and comment path in this class is
     * built from it with child().
     */
    public static final DatabaseReference root = database.getReference();

    /**
     * Set in onCreate before setImageView runs, since setImageView moves it to the requested page.
     */
    ViewPager viewPager;
    /**
     * Push key of the like written from here on each photo, by "<profile user id>/<photo index>".
     * It is static, so it outlives the activity.
     */
    public static Map<String, String> like = new HashMap<>();
    /**
     * The index of a tag is the pager position it selects, so "image_button_3" opens page 2, which
     * is photo index 2 in PROFILE_USER and in the database path.
     */
    private static final String[] tags = {
            "image_button_1",
            "image_button_2",
            "image_button_3",
            "image_button_4",
            "image_button_5",
            "image_button_6",
    };

    private ListView lvComment;
    private Button btnSendComment;
    private EditText etComment;
    private ArrayAdapter<String> adapter;
    private FirebaseAuth firebaseAuth;
    private FirebaseUser firebaseUser;
    private String userId;
    private String userType = "None";
    private DatabaseReference userRoot;
    private DatabaseReference likesRoot, likesCountRoot;
    /**
     * Reloaded from PROFILE_USER on every like click, so it only carries the count from that read
     * to the write at the end of the same click.
     */
    static int previousLikes;
    private String writtenComment;
    private List<String> listComments;
    private Dialog dialog;
    /**
     * The reference the current commentsListener is attached to; removal must go through this same
     * reference, so the two are always replaced together in loadComments.
     */
    private DatabaseReference userRootCommentGet;
    private ChildEventListener commentsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_image_view);

        Bundle bundle = getIntent().getExtras();
        // Expected to be one of the tags strings; UserImagesActivity.selectImage puts the grid
        // item's tag here.
        String tagText = bundle.getString("PICTURE");
        viewPager = (ViewPager)findViewById(R.id.view_pager);
        ImageAdapter adapter = new ImageAdapter(ProfileImageViewActivity.this);
        // The adapter is attached before setImageView so the pager already has its pages when the
        // current item is set.
        viewPager.setAdapter(adapter);


        setImageView(tagText);

    }


    /**
     * One page per URL in GalImages; each page gets its own like and comment listeners that
     * capture the page position.
     */
    public class ImageAdapter extends PagerAdapter {

        Context context;
        /**
         * Read once when the adapter is built, so the page count is fixed to the array length at
         * that moment.
         */
        private String[] GalImages = StaticVariablesValues.userPic;
        LayoutInflater mLayoutInflater;

        ImageAdapter(Context context){
            this.context=context;
            mLayoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return GalImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so an identity
            // check is enough; the cast expects the item layout root to be a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without attaching, then added to the container by hand further down, so the
            // returned key is exactly the view in the pager.
            View itemView = mLayoutInflater.inflate(R.layout.fragment_userimage_list, container, false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.ivProfilePic);
            ImageView ivComment = (ImageView) itemView.findViewById(R.id.ivPComment);
            ImageView ivLike = (ImageView) itemView.findViewById(R.id.ivPLike);

            Glide
                    .with(context)
                    .load(GalImages[position])
                    .centerCrop()
                    .fitCenter()
                    .into(imageView);
            ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type, id and previous count are read fresh from PROFILE_USER on each click,
                    // so a change of profile user between clicks is picked up.
                    userType = StaticVariablesValues.PROFILE_USER.getUserType();
                    String userId = StaticVariablesValues.PROFILE_USER.getBasicInfo().getUserId();
                    previousLikes = StaticVariablesValues.PROFILE_USER.getPhotosInfo().getPhotoInfo(position).getLikesCount();
                    firebaseAuth = FirebaseAuth.getInstance();
                    firebaseUser = firebaseAuth.getCurrentUser();
                    // push() creates a new key under likes for this like. likesRoot addresses the
                    // parent so an earlier key can be removed.
                    userRoot = root.child("users").child(userType).child(userId).child("photosInfo").child("photoInfoList").child(String.valueOf(position)).child("likes").push();
                    likesRoot = root.child("users").child(userType).child(userId).child("photosInfo").child("photoInfoList").child(String.valueOf(position)).child("likes");
                    likesCountRoot = root.child("users").child(userType).child(userId).child("photosInfo").child("photoInfoList").child(String.valueOf(position)).child("likesCount");
                    // Toggle. No key for this photo means add a like. Otherwise remove the saved
                    // key and write the count minus one.
                    String photo = userId + "/" + position;
                    // Example: the first click on photo 2 of user u1 with 4 likes writes the
                    // viewer's uid under a new key, saves that key as "u1/2" and writes 5. A
                    // second click removes that key and writes 4 again.
                    if (!like.containsKey(photo)) {
                        userRoot.setValue(firebaseUser.getUid());
                        like.put(photo, userRoot.getKey());
                        int updatedLikes = previousLikes + 1;
                        likesCountRoot.setValue(updatedLikes);
                        previousLikes = updatedLikes;
                        Log.e(TAG, like.get(photo));
                        Toast.makeText(getApplicationContext(), "Liked", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e(TAG, like.get(photo));
                        Log.e(TAG, String.valueOf(previousLikes));
                        likesRoot.child(like.remove(photo)).removeValue();
                        int updatedLikes = previousLikes - 1;
                        likesCountRoot.setValue(updatedLikes);
                        previousLikes = updatedLikes;
                        Toast.makeText(getApplicationContext(), "Unliked", Toast.LENGTH_SHORT).show();
                    }
                    // Writes the new count back into the model, so the next click reads it as
                    // previousLikes instead of the stale stored value.
                    StaticVariablesValues.PROFILE_USER.getPhotosInfo().getPhotoInfo(position).setLikesCount(previousLikes);
                }
            });
            ivComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each click, and the dialog's views replace the
                    // fields used by loadComments and the send button.
                    dialog = new Dialog(context,R.style.DialogTheme);
                    dialog.setContentView(R.layout.dialog_comment);
                    lvComment = (ListView)dialog.findViewById(R.id.lvCommentDialog);
                    etComment = (EditText)dialog.findViewById(R.id.etComment);
                    btnSendComment = (Button)dialog.findViewById(R.id.btnSendComment);
                    // Must follow the findViewById calls above, because loadComments sets its
                    // adapter on lvComment.
                    loadComments(position);
                    dialog.show();
                    // Read before the user can type; the send handler reads the text again when it
                    // is clicked.
                    writtenComment = etComment.getText().toString();
                    btnSendComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            writtenComment = etComment.getText().toString();
                            userType = StaticVariablesValues.PROFILE_USER.getUserType();
                            userId = StaticVariablesValues.PROFILE_USER.getBasicInfo().getUserId();
                            firebaseAuth = FirebaseAuth.getInstance();
                            firebaseUser = firebaseAuth.getCurrentUser();
                            // Comments are grouped under the viewer's uid with one push key per
                            // comment, which is the same node loadComments listens on.
                            userRoot = root.child("users").child(userType).child(userId).child("photosInfo").child("photoInfoList").child(String.valueOf(position)).child("comments").child(firebaseUser.getUid()).push();
                            Log.e(TAG, firebaseUser.getUid());
                            userRoot.setValue(writtenComment);
                            // Clearing the field is enough to refresh the list; the new child
                            // reaches the dialog through onChildAdded.
                            etComment.setText("");
                        }
                    });
                }
            });

            container.addView(itemView);

            return itemView;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Linear scan over tags; if nothing matches, the pager stays on its default first page. A
     * match also logs that photo's URI from PROFILE_USER.
     */
    private void setImageView(String tagText) {
        for (int index = 0; index < tags.length; index++) {
            if (tags[index].equals(tagText)) {
                Log.d(TAG, "User Link Is " + StaticVariablesValues.PROFILE_USER.getPhotosInfo().getPhotoInfo(index).getPhotoUri());
                viewPager.setCurrentItem(index);
            }
        }
    }

    /**
     * Builds a fresh list and adapter for the dialog, then streams the viewer's own comments on
     * the photo at this position into it. It always returns true.
     */
    private boolean loadComments(int position) {
        Log.e(TAG, "loadComments");
        // The listener of an earlier opening stops, so it adds nothing to this opening's list.
        if (commentsListener != null) {
            userRootCommentGet.removeEventListener(commentsListener);
        }
        userType=StaticVariablesValues.PROFILE_USER.getUserType();
        userRootCommentGet = FirebaseDatabase.getInstance().getReference();
        userId=StaticVariablesValues.PROFILE_USER.getBasicInfo().getUserId();
        firebaseAuth= FirebaseAuth.getInstance();
        firebaseUser=firebaseAuth.getCurrentUser();
        // Same path as the send handler writes to, so comments the viewer sends while the dialog
        // is open show up in its list.
        userRootCommentGet=root.child("users").child(userType).child(userId).child("photosInfo").child("photoInfoList").child(String.valueOf(position)).child("comments").child(firebaseUser.getUid());
        listComments = new ArrayList<>();
        // Overrides getView only to paint each row's text white; rows use the platform one-line
        // layout.
        adapter = new ArrayAdapter<String>(this.getApplicationContext(), android.R.layout.simple_dropdown_item_1line, listComments) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text = (TextView) view.findViewById(android.R.id.text1);
                text.setTextColor(Color.WHITE);
                return view;
            }
        };
        lvComment.setAdapter(adapter);
        CommentListDialogModel listDialog = new CommentListDialogModel();
        // onChildAdded fires once for every stored comment and then for each new one, until the
        // dialog is opened again or the activity is destroyed.
        commentsListener = userRootCommentGet.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Each child holds a single string, as written by the send handler.
                listComments.add(dataSnapshot.getValue(String.class));
                Log.e(TAG, dataSnapshot.getValue(String.class));
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentsListener != null) {
            userRootCommentGet.removeEventListener(commentsListener);
        }
    }
}
