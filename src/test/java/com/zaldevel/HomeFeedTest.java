/*
 * Checks the home screen end to end against the shared database and UI helpers of the base test.
 * The tests cover the ViewPager tabs and which of them show the user-type toolbar, the feed grid
 * and Casting list reloading when a type is tapped, and the city dialog that queries a local
 * autocomplete server and restarts the home screen with a filter. Further tests cover likes and
 * comments written under a photo's node, the advert video and message fragment, and that a
 * destroyed home screen stops updating its grid. The private helpers at the end read toolbar
 * items, feed names, casting titles and adapter items.
 */
package com.zaldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zaldevel.adapters.UsersFeedGridViewAdapter;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.PostCasting;
import com.zaldevel.models.User;
import com.zaldevel.models.UserMessage;
import com.zaldevel.ui.activities.HomePageActivity;
import com.zaldevel.ui.activities.ProfileViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.places.PlaceAutocompleteServer;

/** HomePageActivity: tabs and type toolbar, the feed and its city filter, likes and comments in a feed cell, adverts; UsersToolBar's selection. */
public class HomeFeedTest extends AppTest {

    /**
     * The advert plays one of these two addresses, so the tests only check that the address given
     * to the video view is in this list.
     */
    private static final List<String> VIDEOS = Arrays.asList(
            "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET.appspot.com/o/RALPH%20LAUREN%20%20FEBRUARY%202017%20COLLECTION.mp4?alt=media&token=YOUR_DOWNLOAD_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET.appspot.com/o/Rick%20Owens%20%20Spring%20Summer%202017%20Full%20Fashion%20Show%20%20Exclusive.mp4?alt=media&token=YOUR_DOWNLOAD_TOKEN");

    @Test
    public void tabsSwitchPagesToolbarShowsOnFeedsAndCastingAndTypeReloadsBoth() {
        signedInCompleteUser("Model");
        User mua = store(completeUser("MUA", unique("mua"), unique("Mua")));
        PostCasting casting = new PostCasting();
        casting.castingTitle = unique("Shoot");
        casting.userType = "MUA";
        casting.cost = "250";
        casting.castingImage = "None";
        FirebaseDatabase.getInstance().getReference().child("ALL_CASTINGS").child("MUA")
                .child(mua.getBasicInfo().getUserId()).child(casting.castingTitle).setValue(casting);
        HomePageActivity home = start(HomePageActivity.class);
        ViewPager pager = home.findViewById(R.id.main_view_pager);
        View toolbar = home.findViewById(R.id.home_toolbar);
        // Tab 0 is visited last so the feed page is current again for the checks that follow.
        for (int tab : new int[] {1, 2, 3, 4, 0}) {
            tab(home, tab);
            assertEquals(tab, pager.getCurrentItem());
            // The toolbar is visible only on the feed (0) and Casting (3) tabs; for example tab 2
            // expects GONE.
            assertEquals(tab == 0 || tab == 3 ? View.VISIBLE : View.GONE, toolbar.getVisibility());
        }
        // The MUA user is not listed yet because the feed starts on another type.
        assertFalse(names(home).contains(mua.getBasicInfo().getUserDisplayName()));

        TextView model = toolbarItem(home, "Model"), muaItem = toolbarItem(home, "MUA"), stylist = toolbarItem(home, "Stylist");
        // The tapped item takes the selected color and every other item the dimmed one; three
        // items are checked after each tap.
        int selected = ContextCompat.getColor(home, R.color.tab_selected_color), other = ContextCompat.getColor(home, R.color.white_54);
        click(muaItem);
        assertEquals(selected, muaItem.getCurrentTextColor());
        assertEquals(other, model.getCurrentTextColor());
        assertEquals(other, stylist.getCurrentTextColor());
        assertTrue(names(home).contains(mua.getBasicInfo().getUserDisplayName()));

        tab(home, 3); // the Casting tab loads the chosen type's castings
        assertTrue(castingTitles(home).contains(casting.castingTitle));
        click(stylist);
        assertEquals(selected, stylist.getCurrentTextColor());
        assertEquals(other, muaItem.getCurrentTextColor());
        // Tapping Stylist on the Casting tab reloads the list for that type, so the MUA casting
        // disappears.
        assertFalse(castingTitles(home).contains(casting.castingTitle));
        click(muaItem);
        // After going back to MUA, the view-castings button must show its casting again.
        click(home.findViewById(R.id.viewCastingsButton));
        assertTrue(castingTitles(home).contains(casting.castingTitle));
    }

    @Test
    public void feedShowsCompleteUsersOfTypeWithFirstPhotoAndTapOpensProfile() {
        signedInCompleteUser("Photographer");
        User shown = completeUser("Model", unique("md"), unique("Shown"));
        // photo 1 names no stored file, so only photo 0 can fill the cell
        shown.getPhotosInfo().setPhotoInfo(1, "gs://zaldevel-PROJECT_ID.appspot.com/users_images/missing/Image1", 4);
        store(shown);
        User incomplete = completeUser("Model", unique("md"), unique("Hidden"));
        // A city of "None" makes the user incomplete, so it must stay out of the feed.
        incomplete.getBasicInfo().setCity("None");
        store(incomplete);
        // No type is chosen before reading the grid, so Model must be the type the feed loads
        // first.
        HomePageActivity home = start(HomePageActivity.class); // the first type's feed, before any choice
        List<String> names = names(home);
        assertFalse(names.contains(incomplete.getBasicInfo().getUserDisplayName()));
        assertTrue(names.contains(shown.getBasicInfo().getUserDisplayName()));
        int position = names.indexOf(shown.getBasicInfo().getUserDisplayName());
        GridView grid = home.findViewById(R.id.feed_grid_view);
        // A fresh cell is built with a null convertView so its views belong only to this position.
        View cell = grid.getAdapter().getView(position, null, grid);
        assertEquals(shown.getBasicInfo().getUserDisplayName(), text(cell, R.id.user_name_text_view));
        ImageView icon = cell.findViewById(R.id.user_icon);
        Drawable placeholder = icon.getDrawable();
        // Glide decodes on its own thread
        waitFor(() -> icon.getDrawable() != placeholder && icon.getDrawable() != null, 5000, 100);
        assertNotNull("photo 0 loaded", icon.getDrawable());
        assertNotSame("photo 0 loaded", placeholder, icon.getDrawable());

        // Tapping the cell opens the profile, shows a toast naming the user and puts that user in
        // SELECTED_USER.
        grid.performItemClick(cell, position, position);
        Activity profile = follow(home);
        assertEquals(ProfileViewActivity.class, profile.getClass());
        assertEquals(shown.getBasicInfo().getUserDisplayName() + "'s Profile", ShadowToast.getTextOfLatestToast());
        assertEquals(shown.getBasicInfo().getUserId(), StaticVariablesValues.SELECTED_USER.getBasicInfo().getUserId());

        // scrolled before photo 0's address came: the cell is reused for a user without photo or name
        UsersFeedGridViewAdapter adapter = new UsersFeedGridViewAdapter(home, Arrays.asList(shown, new User("None")));
        // The cell is first bound to position 0 and then passed back as convertView for position
        // 1, the "None" user, whose empty name and missing photo must clear what position 0 left.
        adapter.getView(1, adapter.getView(0, cell, grid), grid);
        assertEquals("", text(cell, R.id.user_name_text_view));
        // The like icon of the "None" user's cell must carry no click listener, so no like can be
        // sent for it.
        assertFalse(cell.findViewById(R.id.ivLike).hasOnClickListeners());
        assertFalse("no photo in the reused cell", loaded(icon));
    }

    @Test
    public void cityDialogSuggestsAfterFourCharactersAndPauseFiltersAndClears() throws Exception {
        signedInCompleteUser("Model");
        User london = store(completeUser("Model", unique("lo"), unique("London")));
        User paris = completeUser("Model", unique("pa"), unique("Paris"));
        paris.getBasicInfo().setCity("Paris, France");
        store(paris);
        // Port 0 lets the server take any free port, read back through getPort for the address
        // below.
        PlaceAutocompleteServer server = new PlaceAutocompleteServer(0);
        server.start();
        try {
            // Pointing the static autocomplete address at the local server keeps the test off the
            // network.
            StaticVariablesValues.placeAutoCompleteUrl = "http://127.0.0.1:" + server.getPort() + "/maps/api/place/autocomplete/json";
            HomePageActivity home = start(HomePageActivity.class);
            home.findViewById(R.id.city_text_view).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            EditText city = dialog.findViewById(R.id.etHomeCity);
            ListView suggestions = dialog.findViewById(R.id.lvSearchResultHome);
            // Four characters are typed here; no suggestions may appear until the typing pause has
            // passed.
            assertNoSuggestionsBeforePause(city, suggestions, "Pari");
            idleFor(100);
            // The request runs off the main thread, so the test polls for up to ten seconds until
            // the adapter is set.
            waitFor(() -> suggestions.getAdapter() != null, 10000, 0);
            Adapter list = suggestions.getAdapter();
            assertEquals(1, list.getCount());
            View row = list.getView(0, null, suggestions);
            assertEquals("Paris, France", ((TextView) row).getText().toString());

            suggestions.performItemClick(row, 0, 0);
            assertEquals("Paris, France", city.getText().toString());
            // Picking a suggestion fills the field and restarts the home screen, so the filter is
            // checked on the activity it started.
            assertTrue(home.isFinishing());
            HomePageActivity filtered = (HomePageActivity) follow(home);
            // A type is tapped again on the restarted screen so the feed is loaded with the city
            // filter applied.
            chooseType(filtered, "Model");
            assertTrue(names(filtered).contains(paris.getBasicInfo().getUserDisplayName()));
            assertFalse(names(filtered).contains(london.getBasicInfo().getUserDisplayName()));

            filtered.findViewById(R.id.city_text_view).performClick();
            Dialog again = ShadowDialog.getLatestDialog();
            assertEquals("Paris, France", ((EditText) again.findViewById(R.id.etHomeCity)).getText().toString());
            // Clearing also restarts the screen; afterwards both cities must be listed together.
            again.findViewById(R.id.btnCityClear).performClick();
            assertTrue(filtered.isFinishing());
            HomePageActivity cleared = (HomePageActivity) follow(filtered);
            chooseType(cleared, "Model");
            assertTrue(names(cleared).containsAll(Arrays.asList(
                    paris.getBasicInfo().getUserDisplayName(), london.getBasicInfo().getUserDisplayName())));
        } finally {
            server.stop();
            Field city = HomePageActivity.class.getDeclaredField("selectedCity"); // static: spare later tests a failed run's filter
            city.setAccessible(true);
            city.set(null, "");
        }
    }

    @Test
    public void feedCellLikeTogglesAndCommentDialogListsOwnAndSends() {
        User viewer = signedInCompleteUser("Photographer");
        String me = viewer.getBasicInfo().getUserId();
        User target = store(completeUser("Model", unique("tg"), unique("Liked")));
        User second = store(completeUser("Model", unique("tg"), unique("Second")));
        String photo = "users/Model/" + target.getBasicInfo().getUserId() + "/photosInfo/photoInfoList/0";
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        // One comment is stored under the viewer's id and one under another id, so the dialog must
        // list only the viewer's own.
        root.child(photo + "/comments/" + me).push().setValue("old note");
        root.child(photo + "/comments/someone").push().setValue("not mine");
        // The static likes set outlives each test, so it is emptied before the first tap.
        UsersFeedGridViewAdapter.likes.clear();
        HomePageActivity home = start(HomePageActivity.class);
        chooseType(home, "Model");
        GridView grid = home.findViewById(R.id.feed_grid_view);
        int position = names(home).indexOf(target.getBasicInfo().getUserDisplayName());
        View cell = grid.getAdapter().getView(position, null, grid);

        click(cell.findViewById(R.id.ivLike));
        assertEquals("Liked", ShadowToast.getTextOfLatestToast());
        List<Object> likes = new ArrayList<>();
        for (DataSnapshot like : read(photo + "/likes").getChildren()) {
            likes.add(like.getValue(String.class));
        }
        // A like stores the viewer's id as the only child under likes.
        assertEquals(Arrays.asList(me), likes);
        // The count reads 5 after one like and 4 after the unlike below, so each tap moves it by
        // one.
        assertEquals(Integer.valueOf(5), read(photo + "/likesCount").getValue(Integer.class));
        int other = names(home).indexOf(second.getBasicInfo().getUserDisplayName());
        // Liking a second user's photo must toast "Liked" again rather than "Unliked", since each
        // photo has its own like state.
        click(grid.getAdapter().getView(other, null, grid).findViewById(R.id.ivLike));   // each photo keeps its own like
        assertEquals("Liked", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(5), read(photo.replace(target.getBasicInfo().getUserId(),
                second.getBasicInfo().getUserId()) + "/likesCount").getValue(Integer.class));
        click(cell.findViewById(R.id.ivLike));
        assertEquals("Unliked", ShadowToast.getTextOfLatestToast());
        // Unliking removes the viewer's id, leaving no children under likes.
        assertFalse(read(photo + "/likes").getChildren().iterator().hasNext());
        assertEquals(Integer.valueOf(4), read(photo + "/likesCount").getValue(Integer.class));

        click(cell.findViewById(R.id.ivComment));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView comments = dialog.findViewById(R.id.lvCommentDialog);
        assertEquals(Arrays.asList("old note"), items(comments.getAdapter()));
        EditText text = dialog.findViewById(R.id.etComment);
        sendComment(dialog, "nice shot");
        // Sending clears the field and appends the text to both the shown list and the stored
        // comments.
        assertEquals("", text.getText().toString());
        assertEquals(Arrays.asList("old note", "nice shot"), items(comments.getAdapter()));
        List<Object> stored = new ArrayList<>();
        for (DataSnapshot c : read(photo + "/comments/" + me).getChildren()) {
            stored.add(c.getValue(String.class));
        }
        assertEquals(Arrays.asList("old note", "nice shot"), stored);

        dialog.dismiss();
        // The dialog is reopened so that comments loaded earlier are not listed twice; three
        // comments are expected after one more send.
        click(cell.findViewById(R.id.ivComment));   // opened again: the list shows each comment once
        Dialog again = ShadowDialog.getLatestDialog();
        sendComment(again, "second look");
        assertEquals(Arrays.asList("old note", "nice shot", "second look"),
                items(((ListView) again.findViewById(R.id.lvCommentDialog)).getAdapter()));
    }

    @Test
    public void advertPlaysOneOfTwoVideosPausesAndFragmentShowsMessageAndVideo() {
        signedInCompleteUser("MUA");
        HomePageActivity home = start(HomePageActivity.class);
        View image = home.findViewById(R.id.ad_image_view), play = home.findViewById(R.id.play_button), pause = home.findViewById(R.id.pause_button);
        VideoView video = home.findViewById(R.id.video_view_ad);
        // Play hides the picture and play button and shows the video and pause button; pause
        // reverses this and stops the video.
        play.performClick();
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, image.getVisibility());
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.GONE, play.getVisibility());
        assertTrue(VIDEOS.contains(((ShadowVideoView) shadowOf(video)).getVideoURIString()));
        pause.performClick();
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(ShadowVideoView.STOP, ((ShadowVideoView) shadowOf(video)).getCurrentVideoState());

        View ad = home.findViewById(R.id.container_video_ad);
        assertEquals("Hi. Thank you for Sign Up to Casting MOB. STAY TUNED!!. WE GONNA ROCK SOON!",
                text(ad, R.id.message_to_user));
        VideoView adVideo = ad.findViewById(R.id.video_view_ad_fragment);
        assertTrue(VIDEOS.contains(((ShadowVideoView) shadowOf(adVideo)).getVideoURIString()));
        // A prepared listener must be set on the fragment's video.
        assertNotNull(((ShadowVideoView) shadowOf(adVideo)).getOnPreparedListener());

        DatabaseReference messages = FirebaseDatabase.getInstance().getReference().child("userMessages");
        // A new message written to userMessages replaces the fragment's text once idle has run the
        // listener.
        messages.setValue(new UserMessage("Castings open in May"));
        idle();
        assertEquals("Castings open in May", text(ad, R.id.message_to_user));
        // The message is removed so later tests see the default text.
        messages.removeValue();
    }

    @Test
    public void destroyedHomeHearsNoMoreUsers() {
        signedInCompleteUser("Model");
        // The controller is kept so the activity can be paused, stopped and destroyed in order.
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        idle();
        GridView grid = controller.get().findViewById(R.id.feed_grid_view);
        int shown = grid.getAdapter().getCount();
        controller.pause().stop().destroy();
        store(completeUser("Model", unique("md"), unique("Later")));
        // The grid count must not change after destroy, so the user stored later is never added to
        // it.
        assertEquals(shown, grid.getAdapter().getCount());
    }

    private static void chooseType(Activity home, String type) {
        click(toolbarItem(home, type));
    }

    /**
     * Items are found by their text; an unknown title fails the test rather than returning null.
     */
    private static TextView toolbarItem(Activity home, String title) {
        ViewGroup row = home.findViewById(R.id.users_tab_layout);
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView item = (TextView) row.getChildAt(i);
            if (item.getText().toString().equals(title)) {
                return item;
            }
        }
        throw new AssertionError("no toolbar item " + title);
    }

    private static List<String> names(Activity home) {
        List<String> names = new ArrayList<>();
        for (Object user : items(((GridView) home.findViewById(R.id.feed_grid_view)).getAdapter())) {
            names.add(((User) user).getBasicInfo().getUserDisplayName());
        }
        return names;
    }

    private static List<String> castingTitles(Activity home) {
        List<String> titles = new ArrayList<>();
        for (Object casting : items(((ListView) home.findViewById(R.id.castings_list_view)).getAdapter())) {
            titles.add(((PostCasting) casting).castingTitle);
        }
        return titles;
    }

    /**
     * A null adapter yields an empty list instead of an exception.
     */
    private static List<Object> items(Adapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }
}
