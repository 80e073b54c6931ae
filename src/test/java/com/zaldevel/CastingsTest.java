/*
 * Robolectric tests of posting and listing castings in the home screen's fourth tab, and of
 * PostCasting's field checks. The first test drives the Post Casting dialog. It shows that a post
 * needs a picked image and every field, and reads the stored record back from
 * ALL_CASTINGS/<type>/<uid>/<title>. It then checks listing by type, row reuse while images load,
 * and the user's own castings. The second test blanks each field in turn and checks the number
 * that getWrongInputs reports.
 */
package com.zaldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.firebase.database.FirebaseDatabase;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.PostCasting;
import com.zaldevel.models.User;
import com.zaldevel.ui.activities.HomePageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Posting and listing castings in the home screen's Casting tab, and the casting checks. */
public class CastingsTest extends AppTest {

    /**
     * Matches post's values by index: values[i] goes into FIELDS[i], so the fourth value is the
     * location.
     */
    private static final int[] FIELDS = {R.id.casting_event_title, R.id.casting_event_description, R.id.casting_cost,
            R.id.casting_location, R.id.casting_start_date, R.id.casting_end_date};

    /** Opens Post Casting, optionally picks an image through the dialog's icon, fills the form and taps Post. */
    private static void post(HomePageActivity home, Uri image, String... values) {
        // A tap through click runs its posted work, so the dialog exists before getLatestDialog is
        // called.
        click(home.findViewById(R.id.postCastingButton));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (image != null) {
            dialog.findViewById(R.id.casting_icon).performClick();
            // The icon tap starts a chooser for a result, and receiveResult returns the picked
            // image as if the user had chosen it.
            ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
            shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
        }
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) dialog.findViewById(FIELDS[i])).setText(values[i]);
        }
        // The type is always Photographer, which is why the records are read under
        // ALL_CASTINGS/Photographer.
        dialog.findViewById(R.id.casting_type_photographer).performClick();
        // The positive button is what checks the form and, when everything is in place, writes the
        // casting.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Whether the castings list holds the title; the list is scrolled to it, as it may lie below the fold. */
    private static boolean listed(HomePageActivity home, String title) {
        idle();
        // Rows exist only for visible items, so withText can find the title only after
        // setSelection brings its row on screen.
        ListView list = home.findViewById(R.id.castings_list_view);
        for (int i = 0; i < list.getCount(); i++) {
            if (((PostCasting) list.getItemAtPosition(i)).castingTitle.equals(title)) {
                list.setSelection(i);
                idle();
            }
        }
        // withText also requires the view to be shown, so a hidden list yields false.
        return withText(list, title) != null;
    }

    @Test
    public void postedCastingIsStoredAndListedByTypeAndAsOwn() {
        User me = signedInCompleteUser("Model");
        String node = "ALL_CASTINGS/Photographer/" + me.getBasicInfo().getUserId() + "/";
        // Cleared so the first post runs with no picked image, whatever an earlier test left in
        // this static field.
        StaticVariablesValues.CASTING_POST_IMAGE = null;
        HomePageActivity home = start(HomePageActivity.class);
        // Tabs count from 0, so position 3 is the Casting tab.
        tab(home, 3);

        String noImage = unique("NoImage");
        post(home, null, noImage, "Studio day", "300", "Paris", "1 May", "2 May");
        // Without a picked image, even a fully filled form writes nothing.
        assertNull(read(node + noImage, PostCasting.class));

        String title = unique("Lookbook");
        Uri image = imageFile();
        post(home, image, title, "Studio day", "300", "Paris", "1 May", "2 May");
        PostCasting stored = read(node + title, PostCasting.class);
        // The record keeps the picked file's URI string as its image.
        assertEquals(image.toString(), stored.castingImage);
        assertEquals("Studio day", stored.castingInfo);
        assertEquals("Paris", stored.location);
        assertEquals("2 May", stored.castingEndDate);
        assertEquals("Photographer", stored.userType);
        // The picture is also uploaded to storage, under the same path as the database record.
        assertTrue(uploaded(node + title));

        // the image stays picked; a form with an empty location is reported, not posted
        String wrong = unique("Wrong");
        post(home, null, wrong, "Studio day", "300", "", "1 May", "2 May");
        assertNull(read(node + wrong, PostCasting.class));
        // The 5 is getWrongInputs' number for location, which comes fifth in its order: title,
        // info, type, cost, location.
        assertTrue(ShadowLog.getLogsForTag(HomePageActivity.TAG).stream().anyMatch(l -> l.msg.equals("Wrong Inputs Casting Event5")));

        // Another user's casting with the shortened label PHO…, which the constructor stores as
        // Photographer, so it falls in the same list.
        PostCasting others = new PostCasting(image.toString(), unique("Other"), "Their day", "PHO\u2026", "90", "Rome", "3 May", "4 May");
        // Written straight to the database under a fresh uid, as if posted from another account.
        FirebaseDatabase.getInstance().getReference().child("ALL_CASTINGS/Photographer/" + unique("them") + "/" + others.castingTitle).setValue(others);
        home.findViewById(R.id.viewCastingsButton).performClick();
        assertFalse(home.findViewById(R.id.casting_buttons_view).isShown());
        // Opening the list does not show my casting until a type is chosen in the toolbar.
        assertFalse(listed(home, title));
        byText(home.findViewById(R.id.home_toolbar), "Photographer").performClick();
        assertTrue(listed(home, title));
        // scrolled before my image's address came: the row is reused for the other casting
        ListView list = home.findViewById(R.id.castings_list_view);
        // theirs is found by scanning the adapter, since the order of rows depends on the stored
        // data.
        int mine = list.getPositionForView(withText(list, title)), theirs = 0;
        while (!((PostCasting) list.getAdapter().getItem(theirs)).castingTitle.equals(others.castingTitle)) theirs++;
        View row = list.getChildAt(mine - list.getFirstVisiblePosition());
        // Binds the row to my casting and then, at once, to theirs, which is how scrolling reuses
        // a row.
        list.getAdapter().getView(theirs, list.getAdapter().getView(mine, row, list), list);
        idle();
        Drawable icon = ((ImageView) row.findViewById(R.id.casting_list_item_icon)).getDrawable();
        // After the reuse, the row must still show the placeholder. A missing drawable maps to 0,
        // so the check fails instead of throwing.
        assertEquals(R.drawable.image_placeholder, icon == null ? 0 : shadowOf(icon).getCreatedFromResId());

        home.findViewById(R.id.back_button_casting).performClick();
        // Back closes the list and brings back the button panel.
        assertTrue(home.findViewById(R.id.casting_buttons_view).isShown());
        assertFalse(home.findViewById(R.id.castings_list_view).isShown());
        home.findViewById(R.id.myCastingsButton).performClick();
        // My Castings lists the user's own castings, so the title shows again.
        assertTrue(listed(home, title));
    }

    @Test
    public void castingIsCorrectOnlyWithEveryFieldAndNamesTheFirstEmptyOne() throws Exception {
        // Public PostCasting fields, in the order getWrongInputs numbers them; they are set by
        // reflection below.
        String[] fields = {"castingTitle", "castingInfo", "userType", "cost", "location", "castingStartDate", "castingEndDate"};
        // getWrongInputs numbers the first empty field from 1; 0 means all are filled
        int[] reported = {1, 2, 3, 4, 5, 6, 7};
        // Constructor order: image, title, info, type label, cost, location, start date, end date.
        PostCasting full = new PostCasting("None", "T", "I", "MUA", "9", "L", "S", "E");
        assertTrue(full.checkCorrectness());
        assertEquals(0, full.getWrongInputs());
        for (int i = 0; i < fields.length; i++) {
            // Both the empty string and null count as missing.
            for (String empty : new String[]{"", null}) {
                PostCasting casting = new PostCasting("None", "T", "I", "MUA", "9", "L", "S", "E");
                // Setting a field after construction skips any mapping the constructor applies, so
                // userType can become empty.
                PostCasting.class.getField(fields[i]).set(casting, empty);
                assertFalse(fields[i], casting.checkCorrectness());
                // For example, blanking cost (index 3) must report 4.
                assertEquals(fields[i], reported[i], casting.getWrongInputs());
            }
        }
        // Type labels are mapped on construction: PHO… becomes Photographer, and a null label
        // falls back to Model.
        assertEquals("Photographer", new PostCasting("None", "T", "I", "PHO\u2026", "9", "L", "S", "E").userType);
        assertEquals("Model", new PostCasting("None", "T", "I", null, "9", "L", "S", "E").userType);
    }
}
