package com.zaldevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FirebaseStorage;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.Features;
import com.zaldevel.models.Gender;
import com.zaldevel.models.Rates;
import com.zaldevel.models.Sizes;
import com.zaldevel.models.User;
import com.zaldevel.network.FirebaseUserDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's tests. The stand-ins keep one database, account list and file store for the
 * whole run, so every test works under its own fresh ids and e-mails; each test starts signed out
 * and its activities are stopped afterwards, so their sign-in listeners go quiet.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String PASSWORD = "secret12";
    private static int counter;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void signedOut() {
        FirebaseAuth.getInstance().signOut();
        idle();
    }

    @After
    public void stopActivities() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop();
            } catch (RuntimeException ignored) {
                // an activity that finished itself may refuse to be stopped twice
            }
        }
        idle();
    }

    protected static String unique(String prefix) {
        return prefix + (++counter) + "x" + System.nanoTime();
    }

    /** Runs everything posted to the main thread, the stand-ins' callbacks included. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent());
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Starts the activity that the given one asked for last, as the system would. */
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> target = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(target, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates an account in the auth stand-in; it is signed in afterwards. */
    protected static FirebaseUser newAccount(String email) {
        Task<AuthResult> task = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, PASSWORD);
        idle();
        return task.getResult().getUser();
    }

    /** A user of the given type whose profile is complete, photos 0 and 1 stored in the storage stand-in. */
    protected static User completeUser(String type, String uid, String displayName) {
        User user = new User("None");
        user.setUserType(type);
        user.setUserAuthType("Email");
        user.getBasicInfo().setUserId(uid);
        user.getBasicInfo().setEmailAddress(uid + "@example.com");
        user.getBasicInfo().setUserName("Ann");
        user.getBasicInfo().setUserSurname("Lee");
        user.getBasicInfo().setUserDisplayName(displayName);
        user.getBasicInfo().setUserGender(Gender.FEMALE);
        user.getBasicInfo().setCity("London, UK");
        user.getBasicInfo().getBirthday().setDAY(2);
        user.getBasicInfo().getBirthday().setMONTH(3);
        user.getBasicInfo().getBirthday().setYEAR(1990);
        user.setRates(new Rates(10, 20, 30, 40, 50, 60));
        user.setSizes(new Sizes(170, 55, 80, 60, 90));
        user.setFeatures(new Features("Black", "Brown", "Asian"));
        for (int i = 0; i < 2; i++) {
            String path = "users_images/" + uid + "/Image" + i;
            FirebaseStorage.getInstance().getReference().child(path).putFile(imageFile());
            user.getPhotosInfo().setPhotoInfo(i, "gs://zaldevel-PROJECT_ID.appspot.com/" + path, 4);
        }
        idle();
        return user;
    }

    /** Writes the user as the app does (users/<type>/<uid> and users/all_users/<uid>). */
    protected static User store(User user) {
        FirebaseUserDatabase.setUser(user);
        idle();
        return user;
    }

    /** Signs a new account in, stores it as a complete user and makes it the app's current user. */
    protected static User signedInCompleteUser(String type) {
        FirebaseUser account = newAccount(unique("me") + "@example.com");
        User user = store(completeUser(type, account.getUid(), unique("Me")));
        StaticVariablesValues.USER_VARIABLE = user;
        StaticVariablesValues.PROFILE_USER = user;
        return user;
    }

    /** A small PNG on disk, as a picked image. */
    protected static Uri imageFile() {
        try {
            File file = File.createTempFile("picked", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
