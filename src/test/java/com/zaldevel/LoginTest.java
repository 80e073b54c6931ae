/*
 * Checks the login screen's sign-up and sign-in flows through its dialogs. Sign Up opens a type
 * dialog, then a sign dialog whose two edit fields are filled by submit; success writes the user's
 * record under its type and a type record under all_users, then opens UserInfoActivity or, for a
 * complete stored user, HomePageActivity. Google sign-in is fed back through the result of the
 * intent the screen started, using accounts built by googleAccount. Errors are checked through
 * toasts, field errors, the visibility of the sign button container and the signed-in user.
 */
package com.zaldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.User;
import com.zaldevel.models.UserType;
import com.zaldevel.ui.activities.HomePageActivity;
import com.zaldevel.ui.activities.LoginActivity;
import com.zaldevel.ui.activities.UserInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/** Sign-up and sign-in by e-mail and Google, the Facebook / Twitter buttons. */
public class LoginTest extends AppTest {

    /**
     * The toast both e-mail and Google failures show; compared word for word.
     */
    private static final String OOPS = "Ooops Something goes wrong. Cannot Authenticate";

    /** Sign Up, a type, e-mail + password writes both records and opens UserInfoActivity. */
    @Test
    public void signUpByEmailWritesRecordsAndOpensUserInfo() {
        LoginActivity login = start(LoginActivity.class);
        String email = unique("up") + "@example.com";
        signUp(login, "Photographer");
        submit(email, PASSWORD);

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // The full record is stored under its type, and a separate type record under all_users.
        User stored = present("users/Photographer/" + uid, User.class);
        assertEquals(email, stored.getBasicInfo().getEmailAddress());
        assertEquals(uid, stored.getBasicInfo().getUserId());
        assertEquals("Photographer", stored.getUserType());
        assertEquals("Email", stored.getUserAuthType());
        assertEquals("Photographer", present("users/all_users/" + uid, UserType.class).USER_TYPE);
        assertEquals(UserInfoActivity.class, follow(login).getClass());
    }

    /** Sign-up errors: an empty field, an e-mail already registered, Cancel. */
    @Test
    public void signUpErrorsAndCancel() {
        LoginActivity login = start(LoginActivity.class);
        signUp(login, "Model");
        EditText email = field(R.id.email_address_sign_up);
        EditText password = field(R.id.password_sign_up);
        password.setText(PASSWORD);
        // With the e-mail field empty, only it gets the "Required." error, a toast is shown and
        // the sign buttons stay visible.
        click(button(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Required.", String.valueOf(email.getError()));
        assertNull(password.getError());
        assertEquals(login.getString(R.string.email_and_password_incorrect), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, container(login));

        String taken = unique("taken") + "@example.com";
        // The account is made and then signed out, so signing up again with its address must fail
        // as already registered.
        newAccount(taken);
        FirebaseAuth.getInstance().signOut();
        idle();
        signUp(login, "MUA");
        submit(taken, "other123");
        assertEquals("The email is already registered. Please sign in, if it is your account",
                ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());

        // Sign Up hides the container while its dialog is open; the negative button shows it
        // again.
        click(login.findViewById(R.id.signUpButton));
        assertEquals(View.GONE, container(login));
        click(button(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(View.VISIBLE, container(login));
    }

    /** Sign In loads the stored record and routes it (complete: home). */
    @Test
    public void signInByEmailLoadsRecordAndOpensHome() {
        String email = unique("in") + "@example.com";
        String uid = newAccount(email).getUid();
        store(completeUser("Stylist", uid, unique("In")));
        FirebaseAuth.getInstance().signOut();
        idle();
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.signInButton));
        submit(email, PASSWORD);

        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(uid, StaticVariablesValues.USER_VARIABLE.getBasicInfo().getUserId());
        assertEquals("Stylist", StaticVariablesValues.USER_VARIABLE.getUserType());
        assertEquals(HomePageActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        shadowOf(login).clearNextStartedActivities();   // the storage permission request
        // A later change to the stored record must start nothing more, so routing runs only once
        // per sign-in.
        StaticVariablesValues.USER_VARIABLE.setDistanceOfTraveling(5);
        store(StaticVariablesValues.USER_VARIABLE);
        assertNull("a later write to the record routes nothing again", shadowOf(login).getNextStartedActivity());
    }

    /** Sign-in errors: empty password, wrong password, unknown e-mail. */
    @Test
    public void signInErrors() {
        String email = unique("wrong") + "@example.com";
        newAccount(email);
        FirebaseAuth.getInstance().signOut();
        idle();
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.signInButton));
        // An empty password gets the field error and the toast before any sign-in is tried.
        submit(email, "");
        assertEquals("Required.", String.valueOf(field(R.id.password_sign_in).getError()));
        assertEquals(login.getString(R.string.email_and_password_incorrect), ShadowToast.getTextOfLatestToast());

        // A wrong password and an unknown e-mail must each fail the same way.
        String[][] attempts = {{email, "bad-password"}, {unique("nobody") + "@example.com", PASSWORD}};
        for (String[] attempt : attempts) {
            // The toast is reset so each attempt's check cannot pass on an earlier toast.
            ShadowToast.reset();
            click(login.findViewById(R.id.signInButton));
            submit(attempt[0], attempt[1]);
            assertEquals(OOPS, ShadowToast.getTextOfLatestToast());
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
            assertEquals(View.VISIBLE, container(login));
        }
        assertFalse(login.isFinishing());
    }

    /** Google sign-up with an ID token writes the record and opens UserInfoActivity. */
    @Test
    public void googleSignUpWithTokenWritesRecordAndOpensUserInfo() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        signUp(login, "Model");
        click(byText(dialogRoot(), "Google"));
        assertEquals(login.getString(R.string.sign_up_with_google_text), ShadowToast.getTextOfLatestToast());

        String uid = unique("g");
        // A stored record must be written for a uid no account was made for, with the e-mail taken
        // from the account.
        googleResult(login, new Intent().putExtra("googleSignInAccount", googleAccount(uid)));

        User stored = present("users/Model/" + uid, User.class);
        assertEquals(uid + "@gmail.example", stored.getBasicInfo().getEmailAddress());
        assertEquals(uid, stored.getBasicInfo().getUserId());
        assertEquals("Google", stored.getUserAuthType());
        assertEquals("Model", present("users/all_users/" + uid, UserType.class).USER_TYPE);
        assertEquals(UserInfoActivity.class, follow(login).getClass());
    }

    /** Google sign-in of a stored user routes by the stored record and leaves it as it is. */
    @Test
    public void googleSignInOfStoredUserOpensHomeAndKeepsRecord() throws Exception {
        String uid = unique("g");
        store(completeUser("Stylist", uid, unique("Back")));
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.signInButton));
        click(byText(dialogRoot(), "Google"));
        googleResult(login, new Intent().putExtra("googleSignInAccount", googleAccount(uid)));

        assertEquals(HomePageActivity.class, follow(login).getClass());
        assertEquals("Stylist", present("users/all_users/" + uid, UserType.class).USER_TYPE);
        // A stored user signing in with Google keeps its auth type and type record, and no record
        // is written under "None".
        assertEquals("Email", present("users/Stylist/" + uid, User.class).getUserAuthType());
        assertNull(read("users/None/" + uid, User.class));
    }

    /** Google errors: no Play services, a cancelled result, an account without ID token. */
    @Test
    public void googleErrors() {
        LoginActivity login = start(LoginActivity.class);
        // The screen opens a Play services dialog on start; cancelling it gives the error toast.
        Dialog playServices = ShadowDialog.getLatestDialog();
        playServices.cancel();
        idle();
        assertEquals("Google Play Services error.", ShadowToast.getTextOfLatestToast());

        click(login.findViewById(R.id.signInButton));
        View signIn = dialogRoot();
        click(byText(signIn, "Google"));
        assertEquals(login.getString(R.string.sign_in_with_google_text), ShadowToast.getTextOfLatestToast());
        // A cancelled status fails with the general toast and shows the sign buttons again.
        googleResult(login, new Intent().putExtra("googleSignInStatus", Status.RESULT_CANCELED));
        assertEquals(OOPS, ShadowToast.getTextOfLatestToast());
        assertEquals("the sign buttons are shown again", View.VISIBLE, container(login));

        click(login.findViewById(R.id.signInButton));
        signIn = dialogRoot();

        click(byText(signIn, "Google"));
        // A default account carries no ID token, so authentication fails and no user is signed in.
        googleResult(login, new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.createDefault()));
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, container(login));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());
    }

    /** Facebook and Twitter show their toast and set the auth type the screen holds. */
    @Test
    public void facebookAndTwitterSetAuthType() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        signUp(login, "Stylist");
        click(byText(dialogRoot(), "Facebook"));
        assertEquals(login.getString(R.string.sign_up_with_facebook_text), ShadowToast.getTextOfLatestToast());
        // The auth type is read from the screen's private user field through held.
        assertEquals("Facebook", held(login).getUserAuthType());

        click(login.findViewById(R.id.signInButton));
        click(byText(dialogRoot(), "Twitter"));
        assertEquals(login.getString(R.string.sign_in_with_twitter_text), ShadowToast.getTextOfLatestToast());
        assertEquals("Twitter", held(login).getUserAuthType());
    }

    // --- helpers ---

    /** Taps Sign Up, then the type button in the type dialog. */
    private static void signUp(LoginActivity login, String type) {
        click(login.findViewById(R.id.signUpButton));
        click(byText(dialogRoot(), type));
    }

    /** Types into the open sign dialog and presses its positive button. */
    private static void submit(String email, String password) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Relies on the e-mail field coming before the password field among the dialog's edit
        // views.
        List<View> edits = views(dialog.getWindow().getDecorView(), v -> v instanceof EditText);
        ((EditText) edits.get(0)).setText(email);
        ((EditText) edits.get(1)).setText(password);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static EditText field(int id) {
        return (EditText) ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static Button button(int which) {
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
    }

    private static View dialogRoot() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static int container(Activity activity) {
        return activity.findViewById(R.id.container).getVisibility();
    }

    /** Feeds the Google sign-in result back for the sign-in intent the screen started. */
    private static void googleResult(LoginActivity login, Intent data) {
        // Fails the test if the screen started no activity for a result, then returns RESULT_OK
        // with the data for that intent.
        IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull("no Google sign-in intent", started);
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, data);
        idle();
    }

    /** A Google account whose ID token names the uid and an e-mail made from it. */
    private static GoogleSignInAccount googleAccount(String uid) throws Exception {
        String email = uid + "@gmail.example";
        // The token payload is a URL-safe Base64 string without padding of a JSON object holding
        // the uid as sub and the matching e-mail.
        String payload = Base64.getUrlEncoder().withoutPadding().encodeToString(
                ("{\"sub\":\"" + uid + "\",\"email\":\"" + email + "\"}").getBytes(StandardCharsets.UTF_8));
        // The token is three dot-separated parts with the built payload in the middle, so the
        // sign-in reads uid and e-mail from it.
        return GoogleSignInAccount.zaa("{\"id\":\"" + uid + "\",\"tokenId\":\"e30."
                + payload + ".sig\",\"email\":\"" + email + "\",\"expirationTime\":\"4102444800\","
                + "\"grantedScopes\":[],\"obfuscatedIdentifier\":\"o\"}");
    }

    private static User held(LoginActivity login) throws Exception {
        // The field is private, so it is opened by reflection.
        Field field = LoginActivity.class.getDeclaredField("user");
        field.setAccessible(true);
        return (User) field.get(login);
    }

    /** The value stored at a path, which must be there. */
    private static <T> T present(String path, Class<T> type) {
        T value = read(path, type);
        assertNotNull("nothing at " + path, value);
        return value;
    }
}
