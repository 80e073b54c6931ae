package com.zaldevel.ui.fragments;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zaldevel.R;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.CommentListDialogModel;
import com.zaldevel.models.PhotosInfo;
import com.zaldevel.supportlibrary.views.FeedItem;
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
 * Each tile's handlers capture its slot index, while the static like map and previousLikes are
 * shared by every instance in the process.
 */
public class UserImageGridFragment extends Fragment {
    private static final FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Database root from which each like, count and comment path here is built.
     */
    public static final DatabaseReference root = database.getReference();

    // Like thing
    public static Map<String, String> like = new HashMap<>();
    /**
     * like holds the push key of the like this process wrote on each photo, by "<user id>/<photo
     * index>"; a photo without one is not liked from here. It is separate from
     * UserImageFragment.like.
     */
    static int previousLikes;
    private static final String TAG = UserImageGridFragment.class.getSimpleName();
    /**
     * Tile view ids in slot order: slot i is shown in the view buttonsId.get(i), so slot 0 is
     * image_button_1.
     */
    private static final List<Integer> buttonsId = new ArrayList<Integer>() {{
        add(R.id.image_button_1);
        add(R.id.image_button_2);
        add(R.id.image_button_3);
        add(R.id.image_button_4);
        add(R.id.image_button_5);
        add(R.id.image_button_6);

    }};

    // Comment
    private ArrayAdapter<String> adapter;
    private List<String> listComments;
    /**
     * The comment dialog most recently opened; loadComments removes its listener when it is
     * dismissed.
     */
    private Dialog dialog;
    private ListView lvComment;
    private EditText etComment;
    private Button btnSendComment;
    private String writtenComment;

    //user tyoe and id
    private String userId, userType = "None";

    // firebase user
    private FirebaseUser firebaseUser;
    private FirebaseAuth firebaseAuth;

    // Database reference path creator
    private DatabaseReference userRoot, likesRoot, likesCountRoot, userRootCommentGet;

    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private OnImageListItemSelected mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_grid, container, false);

        // The inflated view must be passed in so setUpNewPhoto can find the tiles inside it.
        setUpNewPhoto(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time if the host does not implement the callback interface, before any
        // view is built.
        if (context instanceof OnImageListItemSelected) {
            mListener = (OnImageListItemSelected) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback the host activity must provide; selectImage receives a view.
     */
    public interface OnImageListItemSelected {
        void selectImage(View view);
    }


    public void setUpNewPhoto(View rootView) {
        // buttonsId.get(i) requires numberOfPhotos to be at most six, the number of tile ids.
        for (int i = 0; i < PhotosInfo.numberOfPhotos; i++) {
            final int finalI = i;
            // Each slot must hold a non-null URI string, because equals is called on it below; an
            // empty slot holds "None".
            final String photoUri = StaticVariablesValues.PROFILE_USER.getPhotosInfo().getPhotoInfo(i).getPhotoUri();
            final FeedItem feedItem = (FeedItem) rootView.findViewById(buttonsId.get(i));
            // A slot loads only if its URI is not "None" and contains the bucket prefix, ignoring
            // case; "None" or an http link leaves the tile untouched.
            if (!photoUri.equals("None") && photoUri.toLowerCase().contains("gs://zaldevel-")) {
                final int position = i;
                StorageReference storageRef = FirebaseStorage.getInstance().getReference();
                // Drops the fixed bucket prefix so the rest is a path from the storage root.
                StorageReference imageRef = storageRef.child("/" + photoUri.replace("gs://zaldevel-PROJECT_ID.appspot.com/", ""));
                // A missing tile view skips the download entirely for that slot.
                if (feedItem != null) {
                    imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri downloadUrl) {

                            // This runs before the activity check, so the URL is recorded even
                            // after the fragment is left; it overwrites the empty string set at
                            // the end of the loop.
                            StaticVariablesValues.userPic[finalI] = String.valueOf(downloadUrl);
                            Log.e(TAG, StaticVariablesValues.userPic[finalI]);
                            // Nothing to show it in once the fragment has been left.
                            if (getActivity() == null) return;

                            Glide.with(UserImageGridFragment.this.getActivity())
                                    .load(downloadUrl)
                                    .centerCrop()
                                    .fitCenter()
                                    .into(feedItem.getUserIcon());
                            // The caption shows the profile count when the URL arrives, for
                            // example "Like 3"; the like handler below updates the profile but not
                            // this text.
                            feedItem.setUserName("Like " + Integer.toString(StaticVariablesValues.PROFILE_USER.getPhotosInfo().getPhotoInfo(position).getLikesCount()));
                            feedItem.setLike();
                            // Handlers are attached only after the download URL arrives, so a tile
                            // whose lookup fails has no like or comment action.
                            feedItem.getIvLike().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // User Property
                                    userType = StaticVariablesValues.PROFILE_USER.getUserType();
                                    String userId = StaticVariablesValues.PROFILE_USER.getBasicInfo().getUserId();

                                    // Previous userLikes
                                    previousLikes = StaticVariablesValues.PROFILE_USER.getPhotosInfo().getPhotoInfo(position).getLikesCount();

                                    // Firebase
                                    firebaseAuth = FirebaseAuth.getInstance();
                                    firebaseUser = firebaseAuth.getCurrentUser();
                                    // push() makes a new unique key on the client; only the like
                                    // branch writes to it and stores its key.
                                    userRoot = root.child("users").child(userType).child(userId).child("photosInfo")
                                            .child("photoInfoList").child(String.valueOf(position)).child("likes").push();
                                    likesRoot = root.child("users").child(userType).child(userId).child("photosInfo")
                                            .child("photoInfoList").child(String.valueOf(position)).child("likes");
                                    likesCountRoot = root.child("users").child(userType).child(userId).child("photosInfo")
                                            .child("photoInfoList").child(String.valueOf(position)).child("likesCount");
                                    // No key for this photo means no like is recorded in this
                                    // process, so this click likes. Otherwise it removes the
                                    // stored key's like.
                                    String photoKey = userId + "/" + position;
                                    if (!like.containsKey(photoKey)) {
                                        // The like record's value is the uid, so this branch needs
                                        // a signed-in user.
                                        userRoot.setValue(firebaseUser.getUid());
                                        like.put(photoKey, userRoot.getKey());
                                        previousLikes++;
                                        likesCountRoot.setValue(previousLikes);
                                        Log.e(TAG, (like.get(photoKey)));
                                        Toast.makeText(getContext(), "Liked", Toast.LENGTH_SHORT).show();

                                    } else {
                                        Log.e(TAG, (like.get(photoKey)));
                                        Log.e(TAG, String.valueOf(previousLikes));
                                        // remove takes the key out of the map and returns it, so
                                        // the record under likes/<key> is deleted and the next
                                        // click likes again.
                                        likesRoot.child(like.remove(photoKey)).removeValue();
                                        // Writes the profile's count minus one (5 becomes 4 after
                                        // a like), using the value read at the top of this click;
                                        // the profile follows each write.
                                        likesCountRoot.setValue(--previousLikes);
                                        Toast.makeText(getContext(), "Unliked", Toast.LENGTH_SHORT).show();
                                    }
                                    // Keeps the shared profile count in step with the write, so
                                    // the next click starts from it.
                                    StaticVariablesValues.PROFILE_USER.getPhotosInfo().getPhotoInfo(position).setLikesCount(previousLikes);

                                }
                            });
                            feedItem.getIvComment().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // A new dialog opens on each click and the field is repointed;
                                    // each dialog's comment listener is removed on its own
                                    // dismissal.
                                    dialog = new Dialog(getContext(), R.style.DialogTheme);
                                    dialog.setContentView(R.layout.dialog_comment);
                                    lvComment = (ListView) dialog.findViewById(R.id.lvCommentDialog);
                                    etComment = (EditText) dialog.findViewById(R.id.etComment);
                                    btnSendComment = (Button) dialog.findViewById(R.id.btnSendComment);

                                    // Must follow the findViewById calls, because loadComments
                                    // sets lvComment's adapter and the dialog's dismiss listener.
                                    loadComments(position);

                                    dialog.show();

                                    writtenComment = etComment.getText().toString();

                                    btnSendComment.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // The field is read at click time, so an empty field
                                            // still pushes an empty string.
                                            writtenComment = etComment.getText().toString();
                                            // User Property
                                            userType = StaticVariablesValues.PROFILE_USER.getUserType();
                                            userId = StaticVariablesValues.PROFILE_USER.getBasicInfo().getUserId();

                                            firebaseAuth = FirebaseAuth.getInstance();
                                            firebaseUser = firebaseAuth.getCurrentUser();
                                            // Each comment is a pushed string under
                                            // comments/<uid>, the node loadComments listens on, so
                                            // it appears in the open list through onChildAdded.
                                            userRoot = root.child("users").child(userType).child(userId).child("photosInfo")
                                                    .child("photoInfoList").child(String.valueOf(position)).child("comments").child(firebaseUser.getUid()).push();
                                            Log.e(TAG, (firebaseUser.getUid()));
                                            userRoot.setValue(writtenComment);
                                            etComment.setText("");
                                        }
                                    });
                                }
                            });
                        }

                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            // The failure is only logged; the tile keeps no image and no handlers.
                            Log.d(TAG, "Cannot Load" + exception.getMessage());
                        }
                    });
                }
            }
            // Runs for every slot right after its request starts, before any URL can arrive. A
            // slot that loads ends up with its URL, and any other slot keeps the empty string.
            StaticVariablesValues.userPic[i] = "";
        }

    }


    /**
     * Fills lvComment with the current user's comments on photo photoIndex, so lvComment must already
     * come from the open dialog; closing that dialog stops the listing. Always returns true.
     */
    private boolean loadComments(final int photoIndex) {


        Log.e(TAG, "loadComments");
        // User Property
        userType = StaticVariablesValues.PROFILE_USER.getUserType();
        userRootCommentGet = FirebaseDatabase.getInstance().getReference();
        userId = StaticVariablesValues.PROFILE_USER.getBasicInfo().getUserId();
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();
        // Only the signed-in user's own comments on this photo are listed.
        userRootCommentGet = root.child("users").child(userType).child(userId).child("photosInfo")
                .child("photoInfoList").child(String.valueOf(photoIndex)).child("comments").child(firebaseUser.getUid());

        listComments = new ArrayList<>();
        // Rows use a stock one-line layout, and every bind sets the text white.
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
        // Firebase calls onChildAdded for each stored comment first and then for each new one, so
        // the list shows existing comments followed by live additions, in push-key order.
        final ChildEventListener commentsListener = userRootCommentGet.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {


                // Expects each child to be a plain string, as the send button writes it.
                String comment = snapshot.getValue(String.class);

                listComments.add(comment);
                Log.e(TAG, comment);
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
        // The listener lives until this dialog closes; removing it then stops updates to a list
        // that is no longer shown.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface closed) {
                commentsRoot.removeEventListener(commentsListener);
            }
        });
        return true;
    }


}
