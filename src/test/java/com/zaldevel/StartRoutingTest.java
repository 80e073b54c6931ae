/*
 * Starts MainActivity and checks which activity it opens next. Signed out, it opens login; a
 * complete record opens home; an incomplete record opens user info. A type marker with no record
 * opens login with an error toast. follow returns the activity that was started, so each case
 * checks the routing decision alone.
 */
package com.zaldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.database.FirebaseDatabase;
import com.zaldevel.models.User;
import com.zaldevel.models.UserType;
import com.zaldevel.ui.activities.HomePageActivity;
import com.zaldevel.ui.activities.LoginActivity;
import com.zaldevel.ui.activities.UserInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** MainActivity routes by the sign-in state and the stored record. */
public class StartRoutingTest extends AppTest {

    @Test
    public void signedOutOpensLogin() {
        assertEquals(LoginActivity.class, follow(start(MainActivity.class)).getClass());
    }

    @Test
    public void completeRecordOpensHomeAndIncompleteOpensUserInfo() {
        User user = signedInCompleteUser("Photographer");
        MainActivity main = start(MainActivity.class);
        assertEquals(HomePageActivity.class, follow(main).getClass());

        // A "None" city makes the record incomplete. The MainActivity already running must not
        // route again, but a fresh start goes to UserInfoActivity.
        user.getBasicInfo().setCity("None");
        store(user);
        assertNull("a later change of the record routes nothing again", shadowOf(main).getNextStartedActivity());
        assertEquals(UserInfoActivity.class, follow(start(MainActivity.class)).getClass());
    }

    /** A type entry whose record is missing: the login screen opens and reports the sign-in as failed. */
    @Test
    public void missingRecordOpensLoginThatReportsIt() {
        String uid = newAccount(unique("bare") + "@example.com").getUid();
        // Writes only the all_users type marker, with no users/MUA record for this id.
        FirebaseDatabase.getInstance().getReference().child("users/all_users/" + uid).setValue(new UserType("MUA"));
        LoginActivity login = (LoginActivity) follow(start(MainActivity.class));
        assertEquals("Ooops Something goes wrong. Cannot Authenticate", ShadowToast.getTextOfLatestToast());
        // The login screen stays open after showing the toast.
        assertFalse(login.isFinishing());
    }
}
