/*
 * Drives UserInfoActivity through Robolectric the way a user fills the profile form. The test
 * types into fields, taps Next through the ViewPager pages, picks features from dialogs and
 * pictures through the chooser, and chooses a city from suggestions fetched over HTTP. Before
 * starting the activity, each test sets StaticVariablesValues.USER_VARIABLE through newUser or
 * signedInCompleteUser. The page count follows the user type: four pages for a Model, three for a
 * Photographer. A local autocomplete server runs around every test, and placeAutoCompleteUrl
 * points at its port so the city field queries it. Results are read back through the inherited
 * read and uploaded helpers.
 */
package com.zaldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.User;
import com.zaldevel.supportlibrary.views.UserRawInput;
import com.zaldevel.ui.activities.HomePageActivity;
import com.zaldevel.ui.activities.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The profile form of UserInfoActivity, new and edited, its pictures and its city field. */
public class UserInfoProfileTest extends AppTest {

    /**
     * Prefix the app writes into photoUri, followed by users_images/<uid>/ImageN, where N is the
     * zero-based slot index.
     */
    private static final String BUCKET = "gs://zaldevel-PROJECT_ID.appspot.com/";
    private standin.places.PlaceAutocompleteServer server;

    @Before
    public void places() throws Exception {
        // Port 0 lets the server take any free port; the URL is rebuilt from getPort before every
        // test, so it always names the server now running.
        server = new standin.places.PlaceAutocompleteServer(0);
        server.start();
        StaticVariablesValues.placeAutoCompleteUrl = "http://127.0.0.1:" + server.getPort() + "/maps/api/place/autocomplete/json";
    }

    @After
    public void stopPlaces() {
        server.stop();
    }

    @Test
    public void modelFillsAllFourPagesAndSignsUp() {
        User user = newUser("Model");
        String uid = user.getBasicInfo().getUserId();
        for (int i = 0; i < 2; i++) {   // the two pictures, already uploaded
            // The file is stored at the path the app itself uses, so the photoUri values set next
            // point at objects that exist in storage.
            FirebaseStorage.getInstance().getReference().child("users_images/" + uid + "/Image" + i).putFile(imageFile());
            // Filling slots 0 and 1 meets the two-picture rule that sign-up enforces.
            user.getPhotosInfo().setPhotoInfo(i, BUCKET + "users_images/" + uid + "/Image" + i, 0);
        }
        UserInfoActivity a = start(UserInfoActivity.class);
        type(a, R.id.user_first_name, "Ann");
        type(a, R.id.user_last_name, "Lee");
        type(a, R.id.user_display_name, "Annie");
        type(a, R.id.date_of_birth_day, "2");
        type(a, R.id.date_of_birth_month, "3");
        type(a, R.id.date_of_birth_year, "1990");
        type(a, R.id.web_page_edit_text_view, "ann.example.com");
        a.findViewById(R.id.buttonFemales).performClick();
        // The city is picked from the suggestions rather than only typed, as sign-up expects.
        pickLondon(a);

        // next taps the button and draws frames until the pager settles, because the form collects
        // a page's values during the pager scroll.
        next(a);
        feature(a, R.id.hair_color_edit_text_view, 1);   // Brown
        feature(a, R.id.eye_color_edit_text_view, 2);    // Blue
        feature(a, R.id.nationality_edit_text_view, 3);  // Hispanic
        next(a);
        int[] rates = {R.id.minimum_hour_rate, R.id.maximum_hour_rate, R.id.minimum_half_day,
                R.id.maximum_half_day, R.id.minimum_full_day, R.id.maximum_full_day};
        for (int i = 0; i < rates.length; i++) {
            // The rates get 10, 20 and so on up to 60 in listed order, so the minimum hourly rate
            // is 10 and the maximum full-day rate is 60, as checked after saving.
            raw(a, rates[i]).setText(String.valueOf(10 * (i + 1)));
        }
        next(a);
        Button next = a.findViewById(R.id.user_filling_next_button);
        assertEquals("Sign Up", next.getText().toString());   // sizes is the fourth and last page
        int[] sizes = {R.id.height_value, R.id.weight_value, R.id.chest_value, R.id.waist_value, R.id.hips_value};
        for (int i = 0; i < sizes.length; i++) {
            // The sizes get 100 to 104 in listed order: height is 100 and hips, last in the list,
            // is 104.
            raw(a, sizes[i]).setText(String.valueOf(100 + i));
        }
        click(next);

        // A started HomePageActivity is the sign that Sign Up accepted the form; a refused form
        // starts nothing.
        assertEquals(HomePageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The user is saved under users/<type>/<uid>, and its type again under
        // users/all_users/<uid>/USER_TYPE.
        DataSnapshot s = read("users/Model/" + uid);
        assertEquals("Ann", s.child("basicInfo/userName").getValue(String.class));
        assertEquals("Lee", s.child("basicInfo/userSurname").getValue(String.class));
        assertEquals("Annie", s.child("basicInfo/userDisplayName").getValue(String.class));
        assertEquals("ann.example.com", s.child("basicInfo/webSite").getValue(String.class));
        assertEquals("London, UK", s.child("basicInfo/city").getValue(String.class));
        User stored = s.getValue(User.class);
        assertEquals(1990, stored.getBasicInfo().getBirthday().getYEAR());
        // The month typed as 3 is stored as 3, with no zero-based shift.
        assertEquals(3, stored.getBasicInfo().getBirthday().getMONTH());
        assertEquals("FEMALE", stored.getBasicInfo().getUserGender().name());
        assertEquals("Brown Blue Hispanic", stored.getFeatures().HAIR_COLOR + " " + stored.getFeatures().EYE_COLOR + " " + stored.getFeatures().ETHNICITY);
        assertEquals(10, stored.getRates().getMinHour());
        assertEquals(60, stored.getRates().getMaxFullDay());
        assertEquals(100, stored.getSizes().HEIGHT);
        assertEquals(104, stored.getSizes().HIPS);
        assertEquals("Model", read("users/all_users/" + uid + "/USER_TYPE").getValue(String.class));
    }

    @Test
    public void incompleteProfileOfThreePagesIsNotSaved() {
        User user = newUser("Photographer");
        UserInfoActivity a = start(UserInfoActivity.class);
        Button next = a.findViewById(R.id.user_filling_next_button);
        Button back = a.findViewById(R.id.user_filling_prev_button);
        // Back stays hidden on the first page and appears once the pager has moved.
        assertEquals(View.INVISIBLE, back.getVisibility());
        next(a);
        assertEquals(View.VISIBLE, back.getVisibility());
        next(a);
        assertEquals("Sign Up", next.getText().toString());   // rates is the third and last page
        // Going back needs frames too, or the scroll never runs and the button would not turn from
        // Sign Up back to Next.
        back.performClick();
        frames(a);
        assertEquals("Next", next.getText().toString());
        next(a);
        // Nothing was filled and no picture was added, so Sign Up only shows the toast: no
        // activity starts and nothing is written under users/Photographer.
        click(next);
        assertEquals("Please fill all inputs and add Two pictures to get registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(read("users/Photographer").hasChild(user.getBasicInfo().getUserId()));
    }

    @Test
    public void picturesPickedIntoSlotsAreUploaded() {
        // With read access granted, a slot tap opens the chooser instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        User user = newUser("Photographer");
        String uid = user.getBasicInfo().getUserId();
        UserInfoActivity a = start(UserInfoActivity.class);
        picturesPage(a);
        // Buttons 1 and 3 on screen map to slot indices 0 and 2.
        ImageButton first = pick(a, R.id.image_button_1, imageFile());
        pick(a, R.id.image_button_3, imageFile());
        // The image reaches its slot asynchronously, so the test polls instead of asserting at
        // once.
        assertTrue("the picked image shows in its slot", waitFor(() -> first.getDrawable() != null, 10000, 10));

        // Submit uploads each picked image, and its photoUri becomes BUCKET plus
        // users_images/<uid>/Image<index>. Slot 1 was never picked, so it keeps "None".
        click(byText(a.getWindow().getDecorView(), "Submit"));
        assertEquals(BUCKET + "users_images/" + uid + "/Image0", user.getPhotosInfo().getPhotoInfo(0).getPhotoUri());
        assertEquals(BUCKET + "users_images/" + uid + "/Image2", user.getPhotosInfo().getPhotoInfo(2).getPhotoUri());
        assertEquals("None", user.getPhotosInfo().getPhotoInfo(1).getPhotoUri());
        for (String n : new String[] {"Image0", "Image2"}) {
            assertTrue(uploaded("users_images/" + uid + "/" + n));
        }
        // Finding the pager again shows the activity returned to the form after Submit.
        assertNotNull("the form is shown again", a.findViewById(R.id.user_info_view_pager));
    }

    @Test
    public void signUpWhileAPictureUploadsStoresItsServerPath() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The user is already complete, so the pending upload is the only open step when Sign Up
        // runs.
        String uid = signedInCompleteUser("Stylist").getBasicInfo().getUserId();
        UserInfoActivity a = start(UserInfoActivity.class);
        picturesPage(a);
        pick(a, R.id.image_button_3, imageFile());
        byText(a.getWindow().getDecorView(), "Submit").performClick();
        a.onAuthentication();   // what Sign Up calls, before the upload has reported back
        // Idling lets the upload report back after the save; slot 2 must then hold the server
        // path, not the local file Uri.
        idle();
        assertEquals(BUCKET + "users_images/" + uid + "/Image2",
                read("users/Stylist/" + uid + "/photosInfo/photoInfoList/2/photoUri", String.class));
    }

    @Test
    public void slotTagsUnreadablePicksAndMissingPermission() {
        // getButtonIndex turns the tag image_button_N into N-1 for the six slots; image_button_7,
        // past the last slot, yields 100.
        for (int i = 0; i < 6; i++) {
            assertEquals(i, UserInfoActivity.getButtonIndex("image_button_" + (i + 1)));
        }
        assertEquals(100, UserInfoActivity.getButtonIndex("image_button_7"));

        User user = newUser("Model");
        String uid = user.getBasicInfo().getUserId();
        UserInfoActivity a = start(UserInfoActivity.class);
        picturesPage(a);
        // Without the read permission, the tap starts the permission request and opens no chooser.
        a.findViewById(R.id.image_button_2).performClick();
        assertEquals("the permission is asked for, no picker opens", "android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(a).getNextStartedActivityForResult().intent.getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A result with no data Uri makes the activity show "Cannot Open Gallery".
        pick(a, R.id.image_button_2, null);
        assertEquals("Cannot Open Gallery", ShadowToast.getTextOfLatestToast());
        // The Uri names a file inside a directory that was never created, with a unique name, so
        // opening it must fail.
        Uri missing = Uri.fromFile(new File(new File(System.getProperty("java.io.tmpdir"), unique("gone")), "missing.png"));
        pick(a, R.id.image_button_2, missing);
        click(byText(a.getWindow().getDecorView(), "Submit"));
        // The expected toast is the message of the same IOException the content resolver throws
        // for this Uri, so the check holds whatever text the platform uses.
        String why = null;
        try {
            a.getContentResolver().openInputStream(missing);
        } catch (java.io.IOException e) {
            why = e.getMessage();
        }
        assertTrue("the failure is shown: " + why, why != null && ShadowToast.showedToast(why));
        // After the failed upload, slot 1 keeps the local Uri and storage holds no Image1.
        assertEquals(missing.toString(), user.getPhotosInfo().getPhotoInfo(1).getPhotoUri());
        assertFalse(uploaded("users_images/" + uid + "/Image1"));
    }

    @Test
    public void cityFieldSuggestsAfterFourCharactersAndAPause() {
        newUser("Stylist");
        UserInfoActivity a = start(UserInfoActivity.class);
        EditText city = a.findViewById(R.id.city_edit_text);
        ListView list = a.findViewById(R.id.searchResultLV);
        assertNoSuggestionsBeforePause(city, list, "Lond");
        pickLondon(a);
        assertEquals("London, UK", city.getText().toString());
        // Picking a suggestion fills the field and hides the list.
        assertEquals(View.GONE, list.getVisibility());

        // the form shown anew, a city typed, and the pictures page opened before its suggestions arrive
        picturesPage(a);
        // Back leaves the pictures page and shows the form again, where the city field can be
        // typed into.
        a.onBackPressed();
        idle();
        type(a, R.id.city_edit_text, "Pari");
        picturesPage(a);
        // Runs the looper past the 1000 ms pause, sleeps to give the HTTP request real time, then
        // idles so the late reply is delivered while the pictures page shows; the test passes if
        // nothing throws.
        idleFor(1000);
        sleep(1000);
        idle();
    }

    @Test
    public void editFromHomeSettingsShowsStoredValues() {
        User me = signedInCompleteUser("Model");
        HomePageActivity home = start(HomePageActivity.class);
        // Tab index 2 of the home page holds the settings with the Edit button.
        tab(home, 2);
        byText(home.getWindow().getDecorView(), "Edit").performClick();
        Activity a = follow(home);
        assertEquals(UserInfoActivity.class, a.getClass());
        assertEquals("Ann Lee " + me.getBasicInfo().getUserDisplayName(), text(a, R.id.user_first_name) + " "
                + text(a, R.id.user_last_name) + " " + text(a, R.id.user_display_name));
        // The three date fields are joined with dots so one assertion covers them all.
        assertEquals("2.3.1990", text(a, R.id.date_of_birth_day) + "." + text(a, R.id.date_of_birth_month) + "." + text(a, R.id.date_of_birth_year));
        assertEquals("London, UK", text(a, R.id.city_edit_text));
        assertTrue(((RadioButton) a.findViewById(R.id.buttonFemales)).isChecked());
        next(a);
        assertEquals("Black", ((UserRawInput) a.findViewById(R.id.hair_color_edit_text_view)).getUserRawValue());
        assertEquals("Asian", ((UserRawInput) a.findViewById(R.id.nationality_edit_text_view)).getUserRawValue());
        next(a);
        assertEquals("10", raw(a, R.id.minimum_hour_rate).getText().toString());
        assertEquals("60", raw(a, R.id.maximum_full_day).getText().toString());
        next(a);
        assertEquals("170", raw(a, R.id.height_value).getText().toString());

        raw(a, R.id.height_value).setText("171");   // the stored city counts as picked
        click(a.findViewById(R.id.user_filling_next_button));
        // Saving an edit returns to the home page and rewrites the stored user, with height 171
        // and the city unchanged.
        assertEquals(HomePageActivity.class, follow(a).getClass());
        User stored = read("users/Model/" + me.getBasicInfo().getUserId(), User.class);
        assertEquals(171, stored.getSizes().HEIGHT);
        assertEquals("London, UK", stored.getBasicInfo().getCity());
    }

    // ---- helpers ----

    /** The user as LoginActivity leaves it after sign-up, made the app's current user. */
    private static User newUser(String type) {
        User user = new User("None");
        user.setUserType(type);
        user.setUserAuthType("Email");
        // A unique uid gives each test its own users/<type>/<uid> path and e-mail.
        String uid = unique("uid");
        user.getBasicInfo().setUserId(uid);
        user.getBasicInfo().setEmailAddress(uid + "@example.com");
        // The activity reads the current user from this static field, so it must be set before
        // start.
        StaticVariablesValues.USER_VARIABLE = user;
        return user;
    }

    /**
     * Lets the display run until the pager settles: ViewPager's smooth scroll (and with it
     * onPageScrolled, where the form collects each page) advances only in computeScroll, which
     * draw calls; Robolectric draws no frames by itself.
     */
    private static void frames(Activity a) {
        ViewPager pager = a.findViewById(R.id.user_info_view_pager);
        // One 480x800 bitmap is reused as the drawing target for every frame.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        boolean settled = false;
        // At most 60 rounds of 16 ms, about one second; the loop ends one round after settling is
        // seen, because that round's draw is what ends the scroll.
        for (int i = 0; i < 60 && !settled; i++) {
            // For example, with a pager 480 px wide, page 2 is settled at scrollX 960.
            settled = pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
            idleFor(16);
            a.getWindow().getDecorView().draw(new Canvas(bitmap));   // the frame after settling ends the scroll
        }
        // A final idle runs whatever the end of the scroll posted.
        idle();
    }

    private static void next(Activity a) {
        a.findViewById(R.id.user_filling_next_button).performClick();
        frames(a);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static EditText raw(Activity a, int id) {
        // The inner EditText id comes from the library's R, not the app's, because the row is a
        // library UserRawInput.
        return a.findViewById(id).findViewById(com.zaldevel.supportlibrary.R.id.user_input_raw_edit_text);
    }

    /** Taps a feature row and picks the given row of the FeaturesDialog list. */
    private static void feature(Activity a, int rowId, int position) {
        click(a.findViewById(rowId));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.features_dialog_list_view);
        // The adapter's own row view is passed so the click looks like a real tap; position and id
        // are both the row index.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static void picturesPage(Activity a) {
        click(byText(a.getWindow().getDecorView(), "Pictures"));
    }

    /** Taps a slot, checks the image picker is asked for and answers it with the given image. */
    private static ImageButton pick(Activity a, int slotId, Uri image) {
        ImageButton slot = a.findViewById(slotId);
        slot.performClick();
        // Each call consumes the recorded start, so every pick sees only the chooser its own tap
        // opened.
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", get.getAction() + " " + get.getType());
        // A null image answers RESULT_OK with an Intent that carries no data, which produces the
        // unreadable-pick case.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, image == null ? new Intent() : new Intent().setData(image));
        idle();
        return slot;
    }

    /** Types "Lond" into the city field, lets the 1 s pause pass, waits for the suggestions and picks the first. */
    private static void pickLondon(Activity a) {
        // The lookup starts only after a 1000 ms pause, run here with idleFor; the reply then
        // comes over HTTP, hence the polling.
        type(a, R.id.city_edit_text, "Lond");
        idleFor(1000);
        ListView list = a.findViewById(R.id.searchResultLV);
        assertTrue("suggestions arrive", waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty(), 10000, 10));
        assertEquals("London, UK", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // Row 0 is clicked with position 0 and id 0, then idle lets the pick fill the field.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
    }
}
