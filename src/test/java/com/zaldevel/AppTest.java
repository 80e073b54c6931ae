package com.zaldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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

    /** Runs the main thread as if the given time had passed on its clock. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets real time pass, for other threads (Glide, the places server); the main thread's clock stays. */
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits up to millis of real time for done to hold. Each round runs the main thread as if
     * tickMillis had passed (0: only what is due, the clock stays), then sleeps 10 ms.
     * Returns whether done holds at the end.
     */
    protected static boolean waitFor(BooleanSupplier done, long millis, long tickMillis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (tickMillis > 0) {
                idleFor(tickMillis);
            } else {
                idle();
            }
            sleep(10);
        }
        return done.getAsBoolean();
    }

    /** Whether Glide has put a loaded picture into the view, waiting for it up to 5 s. */
    protected static boolean loaded(ImageView view) {
        return waitFor(() -> view.getDrawable() instanceof GlideDrawable, 5000, 100);
    }

    /** Taps the view and runs what the tap posted. */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** Taps the home tab at the position, as a person taps it. */
    protected static void tab(Activity home, int position) {
        TabLayout tabs = home.findViewById(R.id.main_tab_layout);
        click((View) tabs.getTabAt(position).getCustomView().getParent());
    }

    /** The views under root (root included, depth first, in layout order) that match. */
    protected static List<View> views(View root, Predicate<View> which) {
        List<View> found = new ArrayList<>();
        if (which.test(root)) {
            found.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), which));
        }
        return found;
    }

    /** The first shown view under root whose text is the given one, or null. */
    protected static View withText(View root, String text) {
        List<View> found = views(root,
                v -> v.isShown() && v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Like {@link #withText}, but there must be such a view. */
    protected static View byText(View root, String text) {
        View found = withText(root, text);
        assertNotNull("a view showing " + text, found);
        return found;
    }

    /** The text of the TextView with the id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the activity's TextView with the id. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types the text into the open comment dialog and sends it. */
    protected static void sendComment(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.etComment)).setText(text);
        click(dialog.findViewById(R.id.btnSendComment));
    }

    /**
     * Types three letters of a city into the field (the list stays hidden), then all four (it
     * shows), and checks that nothing is asked for before the 1 s pause: with the clock held at
     * 900 ms, 300 ms of real time pass, time for an early answer to arrive, were a request sent.
     */
    protected static void assertNoSuggestionsBeforePause(EditText field, ListView list, String four) {
        field.setText(four.substring(0, 3));
        idleFor(1500);
        assertEquals(View.GONE, list.getVisibility());
        field.setText(four);
        assertEquals(View.VISIBLE, list.getVisibility());
        idleFor(900);
        sleep(300);
        idle();
        assertNull("no request before the 1 s pause ends", list.getAdapter());
    }

    /** The snapshot at a database path, as a listener hears it. */
    protected static DataSnapshot read(String path) {
        DataSnapshot[] got = new DataSnapshot[1];
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child(path);
        ValueEventListener listener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                got[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        ref.removeEventListener(listener);
        return got[0];
    }

    /** The value stored at a database path, or null. */
    protected static <T> T read(String path, Class<T> type) {
        DataSnapshot snapshot = read(path);
        return snapshot == null ? null : snapshot.getValue(type);
    }

    /** Whether the storage stand-in holds a file at the path. */
    protected static boolean uploaded(String path) {
        return FirebaseStorage.getInstance().getReference().child(path).getDownloadUrl().isSuccessful();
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
