/*
 * Shows one profile photo full size and lets the signed-in user like it or comment on it.
 * newInstance puts a slot tag into the arguments, and onCreateView reads it back. setImageView
 * matches the tag against tags to get the photo index, loads the image, and wires the like and
 * comment icons for that index. Likes and comments are written under
 * users/<type>/<id>/photosInfo/photoInfoList/<index>, and the like count is also mirrored into the
 * shared profile object. The comment icon opens a dialog that loadComments fills; its database
 * listener lives until the dialog is dismissed, and onDestroyView forces that dismissal.
 */
package com.zaldevel.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zaldevel.R;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.CommentListDialogModel;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance handles one photo slot, while the static like map and previousLikes are shared by
 * every instance in the process.
 */
public class UserImageFragment extends Fragment{

    private static final String TAG = UserImageFragment.class.getSimpleName();

    /**
     * Argument key under which newInstance stores the slot tag and from which onCreateView reads
     * it back.
     */
    private static final String BUTTON_TAG = "BUTTON_TAG";

    // Like thing
    public static Map<String, String> like = new HashMap<>();
    /**
     * like holds the push key of the like this process wrote on each photo, by "<user id>/<photo
     * index>"; a photo without one is not liked from here. previousLikes is reread from the
     * profile on each like click.
     */
    static int previousLikes;

    // Database of the user info
    private static final FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Database root from which every like, count and comment path in this class is built.
     */
    public static final DatabaseReference root = database.getReference();

    /**
     * Slot tags in photo order: the position of the matching tag is the photo index, so
     * "image_button_3" selects index 2.
     */
    private static final String[] tags = {
            "image_button_1", "image_button_2",
            "image_button_3", "image_button_4",
            "image_button_5", "image_button_6"
    };
    private View view;

    /**
     * imageView shows the photo; likes and comment are the clickable icons that setImageView
     * wires.
     */
    private ImageView imageView,likes,comment;

    // Comment
    private ArrayAdapter<String> adapter;
    /**
     * Rows of the open comment dialog; each loadComments call replaces it with a new list, which
     * the new adapter wraps.
     */
    private List<String> listComments;
    /**
     * The comment dialog most recently opened; onDestroyView dismisses it, and loadComments ties
     * its listener removal to that dismissal.
     */
    private Dialog dialog;
    private ListView lvComment;
    private EditText etComment;
    private Button btnSendComment;
    private String writtenComment;

    //user tyoe and id
    private String userId,userType="None";

    // firebase user
    private FirebaseUser firebaseUser;
    private FirebaseAuth firebaseAuth;


    // Database reference path creator
    private DatabaseReference userRoot,likesRoot, likesCountRoot,userRootCommentGet;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments() is null unless the fragment came from newInstance, so a fragment created
        // any other way fails here.
        String tagText = getArguments().getString(BUTTON_TAG);
        view = inflater.inflate(R.layout.fragment_userimage_list, container, false);
        imageView = (ImageView) view.findViewById(R.id.ivProfilePic);
        likes = (ImageView)view.findViewById(R.id.ivPLike);
        comment = (ImageView)view.findViewById(R.id.ivPComment);

        // The views must be found before this call, because setImageView hands imageView to the
        // loaders and attaches listeners to likes and comment.
        setImageView(tagText);

        return view;
    }


    // Set image view
    private void setImageView(String tagText) {

        // Only a tag equal to one in tags sets anything up; an unknown tag leaves an empty image
        // and icons with no click handlers.
        for(int i = 0; i< tags.length; i++){
            if(tags[i].equals(tagText)){
                Log.d(TAG,"User Link Is " + StaticVariablesValues.PROFILE_USER.getPhotosInfo().getPhotoInfo(i).getPhotoUri());

                String photoUri = StaticVariablesValues.PROFILE_USER.getPhotosInfo().getPhotoInfo(i).getPhotoUri();

                StorageReference storageRef = FirebaseStorage.getInstance().getReference();
                StorageReference imageRef = storageRef.child("/" + photoUri.replace("gs://zaldevel-PROJECT_ID.appspot.com/",""));
                if (imageView != null) {
                    imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri downloadUrl) {
                            // Nothing to show it in once the fragment has been left.
                            if (getActivity() == null) return;
                            Glide.with(getActivity())
                                    .load(downloadUrl)
                                    .centerCrop()
                                    .fitCenter()
                                    .into(imageView);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            Log.d(TAG, "Cannot Load" + exception.getMessage());
                        }
                    });

                }

                // Starts a second load into the same imageView, using the stored URI string itself
                // rather than the download-URL lookup.
                Glide.with(getActivity())
                        .load(StaticVariablesValues.PROFILE_USER.getPhotosInfo().getPhotoInfo(i).getPhotoUri())
                        .centerCrop()
                        .into(imageView);

                // Final copy of the loop index for the listeners below; it is the photo index used
                // in every database path.
                final int finalI = i;

                // like function
                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // User Property
                        userType = StaticVariablesValues.PROFILE_USER.getUserType();
                        String userId = StaticVariablesValues.PROFILE_USER.getBasicInfo().getUserId();


                        // Previous likes
                        previousLikes=  StaticVariablesValues.PROFILE_USER.getPhotosInfo().getPhotoInfo(finalI).getLikesCount();

                        // Firebase
                        firebaseAuth = FirebaseAuth.getInstance();
                        firebaseUser = firebaseAuth.getCurrentUser();
                        // push() builds a new unique child key on the client; only the like branch
                        // writes to it, and that branch stores its key.
                        userRoot = root.child("users").child(userType).child(userId).child("photosInfo")
                                .child("photoInfoList").child(String.valueOf(finalI)).child("likes").push();
                        likesRoot = root.child("users").child(userType).child(userId).child("photosInfo")
                                .child("photoInfoList").child(String.valueOf(finalI)).child("likes");
                        likesCountRoot = root.child("users").child(userType).child(userId).child("photosInfo")
                                .child("photoInfoList").child(String.valueOf(finalI)).child("likesCount");
                        // No key for this photo means no like is recorded in this process, so
                        // this click likes. Otherwise it removes the like whose key is stored.
                        String photoKey = userId + "/" + finalI;
                        if (!like.containsKey(photoKey)) {
                            // The like record's value is the clicker's uid, so this branch needs a
                            // signed-in user.
                            userRoot.setValue(firebaseUser.getUid());
                            // Storing the push key lets a later click delete exactly this record.
                            like.put(photoKey, userRoot.getKey());
                            previousLikes++;
                            // The record and the count are two separate writes; for example, a
                            // count of 4 becomes 5 on a like.
                            likesCountRoot.setValue(previousLikes);
                            Log.e(TAG, (like.get(photoKey)));
                            Toast.makeText(getContext(), "Liked", Toast.LENGTH_SHORT).show();

                        }else {
                                Log.e(TAG, (like.get(photoKey)));
                                Log.e(TAG, String.valueOf(previousLikes));
                                // remove takes the key out of the map and returns it, so the
                                // record under likes/<key> is deleted and the next click likes
                                // again.
                                likesRoot.child(like.remove(photoKey)).removeValue();
                                // Writes the profile's count minus one (5 becomes 4 after a like),
                                // using the value read at the top of this click; the profile
                                // follows each write.
                                likesCountRoot.setValue(--previousLikes);
                                Toast.makeText(getContext(), "Unliked", Toast.LENGTH_SHORT).show();
                        }
                        // Keeps the shared profile's count equal to the value just written, so the
                        // next click starts from it.
                        StaticVariablesValues.PROFILE_USER.getPhotosInfo().getPhotoInfo(finalI).setLikesCount(previousLikes);

                    }
                });
                comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Each click creates a new dialog and repoints the field at it, so
                        // onDestroyView dismisses only the latest one.
                        dialog = new Dialog(getContext(), R.style.DialogTheme);
                        dialog.setContentView(R.layout.dialog_comment);
                        lvComment = (ListView) dialog.findViewById(R.id.lvCommentDialog);
                        etComment = (EditText) dialog.findViewById(R.id.etComment);
                        btnSendComment = (Button) dialog.findViewById(R.id.btnSendComment);

                        // Must come after the dialog's views are found, because loadComments sets
                        // lvComment's adapter and the dialog's dismiss listener.
                        loadComments(finalI);

                        dialog.show();

                        writtenComment = etComment.getText().toString();

                        btnSendComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The field is read at click time, so an empty field still writes
                                // an empty string.
                                writtenComment = etComment.getText().toString();
                                // User Property
                                userType = StaticVariablesValues.PROFILE_USER.getUserType();
                                userId = StaticVariablesValues.PROFILE_USER.getBasicInfo().getUserId();

                                firebaseAuth = FirebaseAuth.getInstance();
                                firebaseUser = firebaseAuth.getCurrentUser();
                                // Each comment gets its own push key under comments/<uid>, the
                                // node loadComments listens on, so a sent comment shows in the
                                // open list through onChildAdded.
                                userRoot = root.child("users").child(userType).child(userId).child("photosInfo")
                                        .child("photoInfoList").child(String.valueOf(finalI)).child("comments").child(firebaseUser.getUid()).push();
                              Log.e(TAG, (firebaseUser.getUid()));
                                userRoot.setValue(writtenComment);
                                // The field is cleared right after the write starts, and the write
                                // itself is not awaited.
                                etComment.setText("");
                            }
                        });
                    }
                });



            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An open comment dialog closes with the view, and with it its comment listener.
        if (dialog != null) dialog.dismiss();
    }

    public static UserImageFragment newInstance(String tagValue){
        // Static factory to use instead of the constructor: the tag it stores is what onCreateView
        // reads to pick the photo.
        UserImageFragment userImageFragment = new UserImageFragment();
        Bundle args = new Bundle();
        args.putString(BUTTON_TAG,tagValue);
        userImageFragment.setArguments(args);
        return userImageFragment;
    }
    /**
     * Fills lvComment with the current user's comments on photo photoIndex, so lvComment must already
     * come from the open dialog; closing that dialog stops the listing. Always returns true.
     */
    private boolean loadComments(final int photoIndex){
        Log.e(TAG,"loadComments");
        // User Property
        userType = StaticVariablesValues.PROFILE_USER.getUserType();

        userRootCommentGet = FirebaseDatabase.getInstance().getReference();
        userId = StaticVariablesValues.PROFILE_USER.getBasicInfo().getUserId();
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();
        // The path covers only the signed-in user's own comments on this photo, not those of other
        // users.
        userRootCommentGet = root.child("users").child(userType).child(userId).child("photosInfo")
                .child("photoInfoList").child(String.valueOf(photoIndex)).child("comments").child(firebaseUser.getUid());

        listComments = new ArrayList<>();
        // Rows use a stock one-line layout, and every bind sets the text white, including recycled
        // views.
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, listComments) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setTextColor(Color.WHITE);
                return view;
            }
        };
        lvComment.setAdapter(adapter);

        CommentListDialogModel eventObject = new CommentListDialogModel();
        final DatabaseReference commentsRoot = userRootCommentGet;
        // Firebase first calls onChildAdded once for each stored comment and then for each new
        // one. The list therefore shows history followed by live additions, in push-key order,
        // which is the order they were written.
        final ChildEventListener commentsListener = userRootCommentGet.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {


                // Expects each comment child to be a plain string, as the send button writes it.
                String comment = snapshot.getValue(String.class);

                listComments.add(comment);
                Log.e(TAG,comment);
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
        // The listener is removed when this dialog closes, including the dismissal that
        // onDestroyView performs.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface closed) {
                commentsRoot.removeEventListener(commentsListener);
            }
        });
        return true;
    }

}
