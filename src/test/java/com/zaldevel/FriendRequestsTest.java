/*
 * Drives friend requests end to end through the screens. Several users are made and stored in
 * turn, and each later one taps add-friend on the first one's profile, which writes the
 * requester's id under that user's friendsRequest node. The test then signs back in as the asked
 * user and opens the Friends dialog from the third home tab. There it approves one row and cancels
 * another through a reused row view, then checks the friends and friendsRequest nodes. A last
 * request from an id that has only a type record must leave the reopened list empty.
 */
package com.zaldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.User;
import com.zaldevel.ui.activities.HomePageActivity;
import com.zaldevel.ui.activities.ProfileViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Add-friend on another's profile, then the Friends dialog of the one asked. */
public class FriendRequestsTest extends AppTest {

    /** A signed-in complete user of the type whose first name is the given one. */
    private static User signedIn(String type, String name) {
        // The test relies on each call leaving the new user as the current one, so askFriendship
        // always acts as whoever was made last.
        User user = signedInCompleteUser(type);
        user.getBasicInfo().setUserName(name);
        return store(user);
    }

    /** The signed-in user taps add-friend on the other's profile. */
    private void askFriendship(User other) {
        // ProfileViewActivity takes the shown profile from this static field, so it must be set
        // before the activity starts.
        StaticVariablesValues.SELECTED_USER = other;
        click(start(ProfileViewActivity.class).findViewById(R.id.ibAddFriend));
    }

    /** The row of the list that shows the name. */
    private static View row(ListView list, String name) {
        // Only the list's laid-out children are searched, so a row not currently drawn is reported
        // by the AssertionError below rather than by a null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), name) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row for " + name);
    }

    @Test
    public void requestsAreSentListedByNameApprovedAndCancelled() {
        User asked = signedIn("MUA", unique("Asked"));
        // The e-mail is kept now because the current user changes with each later signedIn call;
        // the sign-in further down uses it to switch back.
        String askedEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        String node = "users/MUA/" + asked.getBasicInfo().getUserId();

        User approved = signedIn("MUA", unique("Bea"));
        askFriendship(asked);
        Map<?, ?> requests = read(node + "/friendsRequest", Map.class);
        // Only one request has been made so far, so the node holds exactly one child whose value
        // is the requester's id.
        assertEquals(1, requests.size());
        assertEquals(approved.getBasicInfo().getUserId(), requests.values().iterator().next());
        // The second requester is stored under another type, so the list must gather requests
        // across user types.
        User cancelled = signedIn("Photographer", unique("Cal"));   // a request from another type
        askFriendship(asked);

        // idle lets the sign-in task finish, and USER_VARIABLE is set by hand so the home screen
        // works with the asked user's record.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(askedEmail, PASSWORD);
        idle();
        StaticVariablesValues.USER_VARIABLE = asked;
        HomePageActivity home = start(HomePageActivity.class);
        tab(home, 2);
        click(byText(home.getWindow().getDecorView(), "Friends"));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.friendsDialogListView);

        View approvedRow = row(list, approved.getBasicInfo().getUserName());
        approvedRow.findViewById(R.id.btnApprove).performClick();
        // scrolled: the approved row's view is reused for the other request
        View reused = list.getAdapter().getView(list.getPositionForView(row(list, cancelled.getBasicInfo().getUserName())), approvedRow, list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.btnCancel).getVisibility());
        click(reused.findViewById(R.id.btnCancel));
        // Approving stores the word "approve" under friends, cancelling stores nothing, and both
        // remove their requests, so friendsRequest reads back as null.
        assertEquals("approve", read(node + "/friends/" + approved.getBasicInfo().getUserId(), String.class));
        assertNull(read(node + "/friends/" + cancelled.getBasicInfo().getUserId(), String.class));
        assertNull(read(node + "/friendsRequest", Map.class));

        String nameless = unique("gone");   // a requester with no record
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        // The id gets a type record in all_users but no user record, so the reopened Friends list
        // must skip it and show no rows.
        root.child("users/all_users/" + nameless + "/USER_TYPE").setValue("Model");
        root.child(node + "/friendsRequest").push().setValue(nameless);
        click(byText(home.getWindow().getDecorView(), "Friends"));
        assertEquals(0, list.getCount());
    }
}
