/*
 * Checks the profile page in two places: the signed-in user's own profile in HomePageActivity's
 * profile tab, and another user's in ProfileViewActivity, which shows
 * StaticVariablesValues.SELECTED_USER. Expected texts come from the complete user each test
 * builds. Details shown on later pager pages are only checked after swipeToRatesAndAbout. The own
 * profile shows the settings buttons and hides add-friend; another's profile does the reverse.
 */
package com.zaldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.User;
import com.zaldevel.ui.activities.HomePageActivity;
import com.zaldevel.ui.activities.ProfileViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The own profile in the Profile tab and another's in ProfileViewActivity. */
public class ProfilePageTest extends AppTest {

    /** Swipes the detail pages on to the last two (rates, about); the first two (info, stats) show at start. */
    private static void swipeToRatesAndAbout(Activity a) {
        // Moves one page at a time and idles after each, so the work queued for each page runs
        // before the next move.
        ViewPager pager = a.findViewById(R.id.profile_detail_view_pager);
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            idle();
        }
    }

    @Test
    public void ownProfileShowsPhotosDetailsAndSettings() {
        User me = signedInCompleteUser("Model");
        HomePageActivity home = start(HomePageActivity.class);
        tab(home, 2);

        // Both the round photo and the cover come from the stored photo addresses, and both must
        // have loaded.
        assertTrue(loaded((ImageView) home.findViewById(R.id.profile_image)));
        assertTrue(loaded((ImageView) home.findViewById(R.id.profile_cover_image)));
        assertEquals(me.getBasicInfo().getUserDisplayName(), text(home, R.id.user_display_name));
        assertEquals("Model", text(home, R.id.user_type_text_view));
        // Height and hips carry a "cm" suffix, weight does not; gender is shown in upper case.
        assertEquals("170cm", text(home, R.id.user_height_text_view));
        assertEquals("FEMALE", text(home, R.id.user_gender_text_view));
        // Compared against getAge, not a fixed number, so the result does not depend on today's
        // date.
        assertEquals(me.getAge(), text(home, R.id.user_age_text_view));
        assertEquals("Ann Lee", text(home, R.id.info_name_value));
        assertEquals("London, UK", text(home, R.id.info_city_value));
        assertEquals(me.getAge(), text(home, R.id.stats_age_value));
        assertEquals("55", text(home, R.id.stats_weight_value));
        assertEquals("90cm", text(home, R.id.stats_hips_value));
        assertEquals(View.VISIBLE, home.findViewById(R.id.model_user_info).getVisibility());
        swipeToRatesAndAbout(home);
        // A rate range is shown as "$min - $max".
        assertEquals("$30 - $40", text(home, R.id.rates_half_day_value));
        // An unset distance and an empty about text both show "---".
        assertEquals("---", text(home, R.id.rates_distance));
        assertEquals("YES", text(home, R.id.rates_will_travel));
        assertEquals("---", text(home, R.id.about_value));

        // isShown is true only when the view and all its ancestors are visible.
        assertTrue(home.findViewById(R.id.settings_button_area).isShown());
        assertFalse(home.findViewById(R.id.ibAddFriend).isShown());
        // Each setting must be found by its text inside the settings area.
        for (String setting : new String[]{"My images", "Edit", "Friends", "Log out"}) {
            assertTrue(setting, withText(home.findViewById(R.id.settings_button_area), setting) != null);
        }

        // a profile left before its photos' addresses arrive
        StaticVariablesValues.SELECTED_USER = me;
        // SELECTED_USER is set before creation because ProfileViewActivity shows that user. The
        // activity is destroyed without resuming, and idle then delivers any late callbacks.
        Robolectric.buildActivity(ProfileViewActivity.class).create().start().stop().destroy();
        idle();
    }

    @Test
    public void anothersProfileShowsTheirPhotosAndDetailsWithAddFriend() {
        signedInCompleteUser("Model");
        // Unique ids and names keep this record apart from other tests' records.
        String uid = unique("other");
        User other = completeUser("Photographer", uid, unique("Other"));
        other.getBasicInfo().setAbout("Shoots weddings");
        // Sets a distance of 25; after disableSigned, the will-travel line reads NO.
        other.setDistanceOfTraveling(25);
        other.disableSigned();
        // their cover (photo 1) was never uploaded: only the round photo can load
        other.getPhotosInfo().setPhotoInfo(1, "gs://zaldevel-PROJECT_ID.appspot.com/users_images/" + uid + "/Missing", 0);
        store(other);
        // Reading the user back gives the activity the record as stored in the database, not the
        // local object.
        StaticVariablesValues.SELECTED_USER = read("users/Photographer/" + uid, User.class);
        ProfileViewActivity view = start(ProfileViewActivity.class);

        assertTrue(loaded((ImageView) view.findViewById(R.id.profile_image)));
        // The cover points at a storage object that does not exist, so no Glide image is set on
        // it.
        assertFalse(((ImageView) view.findViewById(R.id.profile_cover_image)).getDrawable() instanceof GlideDrawable);
        assertEquals(other.getBasicInfo().getUserDisplayName(), text(view, R.id.user_display_name));
        assertEquals("Photographer", text(view, R.id.user_type_text_view));
        // A Photographer hides the model-only block but keeps its space (INVISIBLE), while the
        // weight area is removed (GONE).
        assertEquals(View.INVISIBLE, view.findViewById(R.id.model_user_info).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.weight_area).getVisibility());
        swipeToRatesAndAbout(view);
        // The hourly rate of the fixture user reads "$10 - $20".
        assertEquals("$10 - $20", text(view, R.id.rates_hour_value));
        assertEquals("25", text(view, R.id.rates_distance));
        assertEquals("NO", text(view, R.id.rates_will_travel));
        assertEquals("Shoots weddings", text(view, R.id.about_value));

        assertTrue(view.findViewById(R.id.ibAddFriend).isShown());
        assertFalse(view.findViewById(R.id.settings_button_area).isShown());
    }
}
