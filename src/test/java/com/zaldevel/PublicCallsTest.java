/*
 * Calls FirebaseUserDatabase, FirebaseStorageProvider and UserImageFragment directly, then checks
 * the database paths and storage objects they write. Static inputs these calls read
 * (USER_VARIABLE, CASTING_POST_IMAGE, SELECTED_USER through the signed-in user) are set just
 * before each call. Results are read back after idle, once pending tasks have finished. The
 * fragment test hosts UserImageFragment in UserImagesActivity and checks likes, comments and
 * clean-up when the fragment is replaced.
 */
package com.zaldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.UploadTask;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.PostCasting;
import com.zaldevel.models.User;
import com.zaldevel.network.FirebaseStorageProvider;
import com.zaldevel.network.FirebaseUserDatabase;
import com.zaldevel.ui.activities.UserImagesActivity;
import com.zaldevel.ui.fragments.UserImageFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The network helpers and the single-photo fragment, called as their callers call them. */
public class PublicCallsTest extends AppTest {

    @Test
    public void setUserWritesTheRecordAndTheTypeMarker() {
        // Storing writes two things: the record under users/<type>/<uid>, and a USER_TYPE marker
        // under users/all_users/<uid> holding the type name.
        String uid = unique("uid");
        store(completeUser("MUA", uid, "Mia"));
        assertEquals("Mia", read("users/MUA/" + uid, User.class).getBasicInfo().getUserDisplayName());
        assertEquals("MUA", read("users/all_users/" + uid + "/USER_TYPE", String.class));
    }

    @Test
    public void userFromServerIsReadUnderItsTypeOnceStoredAndFollowsChanges() {
        FirebaseUser account = newAccount(unique("srv") + "@example.com");
        // The same instance returns null, then "First", then "Second". So it follows the record
        // after it is built, not only once when it is created.
        FirebaseUserDatabase database = new FirebaseUserDatabase(account);   // a new account: no record yet
        idle();
        assertNull(database.getUserFromServer());
        User user = store(completeUser("MUA", account.getUid(), "First"));   // read under its type
        assertEquals("First", database.getUserFromServer().getBasicInfo().getUserDisplayName());

        user.getBasicInfo().setUserDisplayName("Second");
        store(user);
        assertEquals("Second", database.getUserFromServer().getBasicInfo().getUserDisplayName());
        // With a null account, getUserFromServer returns null.
        assertNull(new FirebaseUserDatabase(null).getUserFromServer());   // no account: nothing to read
    }

    @Test
    public void postCastingEventWritesUnderTypeOwnerAndTitle() {
        User me = signedInCompleteUser("Model");
        String title = unique("Shoot");
        // The record is stored under ALL_CASTINGS/<type>/<signed-in user's id>/<title>. Here the
        // type is "MUA", the fourth argument, and the owner comes from the signed-in user, not
        // from the object.
        FirebaseUserDatabase.postCastingEvent(
                new PostCasting("None", title, "Studio day", "MUA", "100", "London, UK", "1/5", "2/5"));
        PostCasting stored = read("ALL_CASTINGS/MUA/" + me.getBasicInfo().getUserId() + "/" + title, PostCasting.class);
        assertEquals("Studio day", stored.castingInfo);
        assertEquals("MUA", stored.userType);
    }

    @Test
    public void uploadImageSendsOnlyPickedSlotsToTheUsersFolder() {
        String uid = unique("up");
        User user = completeUser("Stylist", uid, "Sam");     // slots 0 and 1 hold gs:// paths
        user.getPhotosInfo().setPhotoInfo(2, imageFile().toString(), 0);
        StaticVariablesValues.USER_VARIABLE = user;

        UploadTask picked = FirebaseStorageProvider.uploadImage(2);
        assertNotNull(picked);
        idle();
        assertTrue(picked.isSuccessful());
        assertTrue(uploaded("users_images/" + uid + "/Image2"));
        assertEquals("gs://zaldevel-PROJECT_ID.appspot.com/users_images/" + uid + "/Image2",
                FirebaseStorageProvider.getImageServerPath(2));

        assertNull("empty slot", FirebaseStorageProvider.uploadImage(3));
        assertNull("already on the server", FirebaseStorageProvider.uploadImage(0));
    }

    @Test
    public void uploadPostImageNeedsAPickedImage() {
        User me = signedInCompleteUser("Photographer");
        String title = unique("Post");
        PostCasting casting = new PostCasting(null, title, "Info", "Model", "50", "Paris", "1/6", "2/6");

        // With no picked image, uploadPostImage returns null instead of a task.
        StaticVariablesValues.CASTING_POST_IMAGE = null;
        assertNull(FirebaseStorageProvider.uploadPostImage(casting));

        StaticVariablesValues.CASTING_POST_IMAGE = imageFile();
        UploadTask upload = FirebaseStorageProvider.uploadPostImage(casting);
        idle();
        assertTrue(upload.isSuccessful());
        // The post image uses the same ALL_CASTINGS/<type>/<uid>/<title> layout as the casting
        // record.
        assertTrue(uploaded("ALL_CASTINGS/Model/" + me.getBasicInfo().getUserId() + "/" + title));
        // Reset so later tests start with no picked image.
        StaticVariablesValues.CASTING_POST_IMAGE = null;
    }

    /** Shows the photo in the host at once; its picture's address arrives on the next idle. */
    private View showPhoto(Activity host, String tag) {
        // commitNow runs the transaction at once, so getView is not null straight after.
        UserImageFragment fragment = UserImageFragment.newInstance(tag);
        ((UserImagesActivity) host).getSupportFragmentManager().beginTransaction()
                .replace(R.id.image_container, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void singlePhotoLikesAndCommentsUnderItsIndex() {
        User me = signedInCompleteUser("Model");       // photos 0 and 1 have 4 likes
        String photos = "users/Model/" + me.getBasicInfo().getUserId() + "/photosInfo/photoInfoList/";
        String photo = photos + "1/";
        Activity host = start(UserImagesActivity.class);
        // Tags count from 1 and photos from 0: "image_button_2" is photo 1.
        View view = showPhoto(host, "image_button_2");

        // Like then unlike moves photo 1 from 4 to 5 and back to 4. While liked, the user's id is
        // in its likes map.
        click(view.findViewById(R.id.ivPLike));
        assertEquals(Integer.valueOf(5), read(photo + "likesCount", Integer.class));
        assertTrue(read(photo + "likes", java.util.Map.class).containsValue(me.getBasicInfo().getUserId()));
        click(view.findViewById(R.id.ivPLike));
        assertEquals(Integer.valueOf(4), read(photo + "likesCount", Integer.class));

        view.findViewById(R.id.ivPComment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        sendComment(dialog, "Lovely light");
        ListView comments = dialog.findViewById(R.id.lvCommentDialog);
        // The comment just sent is the last item of the list.
        assertEquals("Lovely light", comments.getAdapter().getItem(comments.getCount() - 1));
        assertTrue(read(photo + "comments/" + me.getBasicInfo().getUserId(), java.util.Map.class)
                .containsValue("Lovely light"));
        // Back closes the dialog. After reopening and sending one more comment, there are exactly
        // 2 rows.
        dialog.onBackPressed();
        idle();
        view.findViewById(R.id.ivPComment).performClick();
        dialog = ShadowDialog.getLatestDialog();
        sendComment(dialog, "Soft shadows");
        assertEquals("opened again, each comment once", 2, ((ListView) dialog.findViewById(R.id.lvCommentDialog)).getCount());

        // Photo 1 is liked again (4→5), then photo 0 is liked (4→5). Both read 5, so neither like
        // changed the other photo.
        click(view.findViewById(R.id.ivPLike));       // photo 1, then photo 0: each keeps its own like
        View first = showPhoto(host, "image_button_1");
        click(first.findViewById(R.id.ivPLike));
        assertEquals(Integer.valueOf(5), read(photo + "likesCount", Integer.class));
        assertEquals(Integer.valueOf(5), read(photos + "0/likesCount", Integer.class));

        first.findViewById(R.id.ivPComment).performClick();
        // Replacing the fragment while its comment dialog is open must close the dialog.
        showPhoto(host, "image_button_1");            // left for another before its picture's address arrives
        // "image_button_9" matches no stored photo, so like and comment get no click listeners.
        View unknown = showPhoto(host, "image_button_9");
        idle();
        assertFalse("the comments close with their photo", ShadowDialog.getLatestDialog().isShowing());
        assertFalse(unknown.findViewById(R.id.ivPLike).hasOnClickListeners());
        assertFalse(unknown.findViewById(R.id.ivPComment).hasOnClickListeners());
    }
}
