/*
 * Binds a list of User models to feed grid cells, each showing the icon and display name from a
 * user's first photo, and links like and comment actions on that photo to the Firebase Realtime
 * Database. getView resolves the photo's storage path to a download URL asynchronously and sets
 * click handlers. Those handlers build paths under users/type/id/photosInfo/photoInfoList/0 from
 * the shared root reference. Liking toggles on the static likes map. Commenting opens a dialog
 * that loadComments fills from a child listener, and its send button pushes new entries under the
 * viewer's uid.
 */
package com.zaldevel.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zaldevel.R;
import com.zaldevel.models.CommentListDialogModel;
import com.zaldevel.models.User;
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

public class UsersFeedGridViewAdapter extends BaseAdapter {
    private static final String TAG = UsersFeedGridViewAdapter.class.getSimpleName();
    private static final FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Shared by every adapter instance; each database path this adapter reads or writes starts
     * from this root.
     */
    public static final DatabaseReference root = database.getReference();
    /**
     * Push key of the viewer's like on each shown user's first photo, by that user's id.
     */
    public static Map<String, String> likes = new HashMap<>();
    /**
     * These are scratch fields, not per-cell state: each click handler and loadComments overwrites
     * them, so they hold whichever cell was acted on last.
     */
    private String userType, writtenComment, userId;
    private User user;
    private Context context;
    private List<User> usersList;
    /**
     * This field and the ones below it belong to the most recently opened comment dialog; opening
     * another dialog replaces all of them.
     */
    private Dialog dialog;
    private ListView lvComment;
    private Button btnSendComment;
    private EditText etComment;
    private List<String> listComments;
    private ArrayAdapter<String> adapter;
    private FirebaseAuth firebaseAuth;
    private FirebaseUser firebaseUser;

    private DatabaseReference userRoot,likesRoot,likesCountRoot;
    private DatabaseReference userRootCommentGet;
    /**
     * The list is kept by reference, so later changes made by the caller or through getUsersList
     * show up on the next getCount and getView.
     */
    public UsersFeedGridViewAdapter(Context mContext, List<User> mUsersList){
        userType = "None";
        usersList = mUsersList;
        context = mContext;
    }
    public List<User> getUsersList(){
        return usersList;
    }
    @Override
    public int getCount() {
        return usersList.size();
    }

    @Override
    public User getItem(int i) {
        return usersList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot, not the user, if the list is
        // reordered.
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        // Reuses the recycled cell when one is given; otherwise it inflates fragment_feed_item,
        // whose root must be a FeedItem or the cast fails.
        final FeedItem feedItem = view == null ? (FeedItem) LayoutInflater.from(context).inflate(R.layout.fragment_feed_item, viewGroup, false) : (FeedItem) view;
        feedItem.setContext(context);
        // Only photo index 0 is read. The icon, name and both click handlers are set only when its
        // uri is not "none", compared case-insensitively; otherwise a recycled cell is cleared. The
        // tag names the photo whose address the cell may take.
        final String postUri = getItem(i).getPhotosInfo().getPhotoInfo(0).getPhotoUri();
        feedItem.setTag(postUri);
        if (!postUri.toLowerCase().equals("none")) {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference storageRef = storage.getReference();
            // The storage path is the uri with its bucket prefix stripped and a leading slash
            // added; a uri without that prefix is used whole.
            StorageReference imageRef = storageRef.child("/" +
                    postUri.replace("gs://zaldevel-PROJECT_ID.appspot.com/", ""));
            // The download URL resolves asynchronously; the callback writes into the cell captured
            // here only while it still shows this photo.
            imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri downloadUrl) {
                    if (postUri.equals(feedItem.getTag())) {
                        feedItem.setUserIcon(downloadUrl);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // A failed lookup is only logged; the icon is left as it was.
                    Log.d(TAG, e.getMessage());
                }
            });
            String userDisplayName = getItem(i).getBasicInfo().getUserDisplayName();
            // The name is shown only when it is non-null and not "none"; otherwise it is cleared.
            if(userDisplayName != null && !userDisplayName.toLowerCase().equals("none")){
                feedItem.setUserName(userDisplayName);
            } else {
                feedItem.setUserName("");
            }
            feedItem.getIvLike().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Values are read from position i at click time, so they reflect the list as
                    // it stands then, not when the cell was bound.
                    userType = getItem(i).getUserType();
                    String userId = getItem(i).getBasicInfo().getUserId();
                    int likesAtPresent = getItem(i).getPhotosInfo().getPhotoInfo(0).getLikesCount();
                    firebaseAuth = FirebaseAuth.getInstance();
                    firebaseUser = firebaseAuth.getCurrentUser();
                    // push() only makes a new client-side key here; nothing is written until
                    // setValue runs in the like branch.
                    userRoot = root.child("users").child(userType).child(userId).child("photosInfo").child("photoInfoList").child("0").child("likes").push();
                    likesRoot = root.child("users").child(userType).child(userId).child("photosInfo").child("photoInfoList").child("0").child("likes");
                    likesCountRoot = root.child("users").child(userType).child(userId).child("photosInfo").child("photoInfoList").child("0").child("likesCount");
                    // likes is static, so each photo's toggle state outlives the adapter. No key
                    // means like: store the pushed key. Otherwise it means unlike: remove the
                    // child under that stored key and forget it.
                    if (!likes.containsKey(userId)) {
                        userRoot.setValue(firebaseUser.getUid());
                        likes.put(userId, userRoot.getKey());
                        // The count written comes from the model's value, which follows it, e.g. 4
                        // becomes 5 on like and 4 again on unlike.
                        likesCountRoot.setValue(likesAtPresent+1);
                        // The in-memory model is updated too, so the next click starts from the
                        // new count without rereading the database.
                        getItem(i).getPhotosInfo().getPhotoInfo(0).setLikesCount(likesAtPresent+1);
                        Log.e(TAG,likes.get(userId));
                        Toast.makeText(context, "Liked", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e(TAG,likes.get(userId));
                        // remove both returns the stored key naming the child to delete and drops
                        // the entry in one step.
                        likesRoot.child(likes.remove(userId)).removeValue();
                        likesCountRoot.setValue(likesAtPresent-1);
                        getItem(i).getPhotosInfo().getPhotoInfo(0).setLikesCount(likesAtPresent-1);
                        Toast.makeText(context, "Unliked", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            feedItem.getIvComment().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // Each tap builds a fresh dialog and its views, replacing the fields left
                        // by any earlier one.
                        dialog = new Dialog(context, R.style.DialogTheme);
                        dialog.setContentView(R.layout.dialog_comment);
                        lvComment = (ListView) dialog.findViewById(R.id.lvCommentDialog);
                        etComment = (EditText) dialog.findViewById(R.id.etComment);
                        btnSendComment = (Button) dialog.findViewById(R.id.btnSendComment);
                        // Must run after lvComment is looked up, because loadComments sets its
                        // adapter and the dialog's dismiss listener.
                        loadComments(i);
                        dialog.show();
                        writtenComment = etComment.getText().toString();
                        btnSendComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                writtenComment = etComment.getText().toString();
                                userType = getItem(i).getUserType();
                                userId = getItem(i).getBasicInfo().getUserId();
                                firebaseAuth = FirebaseAuth.getInstance();
                                firebaseUser = firebaseAuth.getCurrentUser();
                                // Each comment is pushed under the viewer's uid below the photo's
                                // comments node, which is the path the dialog's listener watches,
                                // so the new text appears in the list through onChildAdded.
                                userRoot = root.child("users").child(userType).child(userId).child("photosInfo").child("photoInfoList").child("0").child("comments").child(firebaseUser.getUid()).push();
                                Log.e(TAG,firebaseUser.getUid());
                                userRoot.setValue(writtenComment);
                                // The field is cleared so the next tap sends only newly typed
                                // text.
                                etComment.setText("");
                            }
                        });
                    }
            });
        } else {
            // Cancels any pending Glide load on the icon before showing the placeholder, so a late
            // load cannot replace it.
            Glide.clear(feedItem.getUserIcon());
            feedItem.getUserIcon().setImageResource(R.drawable.image_placeholder);
            feedItem.setUserName("");
            feedItem.getIvLike().setOnClickListener(null);
            feedItem.getIvComment().setOnClickListener(null);
        }
        return feedItem;
    }
    /**
     * Fills the dialog's list with the current viewer's comments on the first photo of the user at
     * position i, and keeps it live until the dialog is dismissed. It needs dialog and lvComment
     * already set, and it always returns true.
     */
    private boolean loadComments(int i){
        Log.e(TAG,"loadComments");
        userType = getItem(i).getUserType();
        userRootCommentGet = FirebaseDatabase.getInstance().getReference();
        userId = getItem(i).getBasicInfo().getUserId();
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();
        // Only the viewer's own comments on this photo are read, which is the same path the send
        // button writes to.
        userRootCommentGet = root.child("users").child(userType).child(userId).child("photosInfo").child("photoInfoList").child("0").child("comments").child(firebaseUser.getUid());
        listComments = new ArrayList<>();
        // Rows use the platform's one-line item layout, with the text colour forced to white.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, listComments) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text = (TextView) view.findViewById(android.R.id.text1);
                text.setTextColor(Color.WHITE);
                return view;
            }
        };
        lvComment.setAdapter(adapter);
        new CommentListDialogModel();
        // onChildAdded fires once for every existing child, then again for each new one, so the
        // list fills with stored comments and then grows live until the dialog is dismissed.
        final DatabaseReference commentsRoot = userRootCommentGet;
        final ChildEventListener commentsListener = userRootCommentGet.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                String comment = dataSnapshot.getValue(String.class);
                listComments.add(comment);
                Log.e(TAG,comment);
                // The list is redrawn after each added comment.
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
        // Detaching on dismiss stops the listener from adding to a list that is no longer shown.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                commentsRoot.removeEventListener(commentsListener);
            }
        });
        return true;
}
}
