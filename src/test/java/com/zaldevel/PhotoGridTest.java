/*
 * Drives the "My images" grid of a signed-in Stylist under Robolectric. It opens the grid from the
 * profile tab, then checks thumbnails, like labels, and like toggles written to
 * users/Stylist/<id>/photosInfo/photoInfoList/<index>/likesCount. Tapping a slot starts the photo
 * pager; the test checks likes and the comment dialog there, and that the dialog's list stops
 * receiving database changes once the pager is destroyed. The grid slot index, the pager position
 * and the stored photo index all match.
 */
package com.zaldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.firebase.database.FirebaseDatabase;
import com.zaldevel.models.User;
import com.zaldevel.supportlibrary.views.FeedItem;
import com.zaldevel.ui.activities.HomePageActivity;
import com.zaldevel.ui.activities.ProfileImageViewActivity;
import com.zaldevel.ui.activities.UserImagesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The six-slot photo grid ("My images") and the photo pager it opens. */
public class PhotoGridTest extends AppTest {

    /**
     * Slot i shows stored photo i, so label(grid, 0) is photo 0's like label.
     */
    private static final int[] SLOTS = {R.id.image_button_1, R.id.image_button_2, R.id.image_button_3,
            R.id.image_button_4, R.id.image_button_5, R.id.image_button_6};

    /**
     * The grid puts its like label, such as "Like 4", in the FeedItem's user_name_text_view.
     */
    private static String label(Activity a, int slot) {
        return text(a.findViewById(SLOTS[slot]), com.zaldevel.supportlibrary.R.id.user_name_text_view);
    }

    @Test
    public void gridShowsStoredPhotosWithLikesAndOpensThePagerOnTheTappedOne() {
        User me = signedInCompleteUser("Stylist");
        // Keeps photo 1's address but sets 7 likes, so photo 0 keeps its 4 likes. With different
        // counts, a swapped slot would show up in the labels.
        me.getPhotosInfo().setPhotoInfo(1, me.getPhotosInfo().getPhotoInfo(1).getPhotoUri(), 7);
        store(me);
        // like is reached through the class, so it outlives a single activity. Clearing it stops
        // likes from other tests from changing the toggles below.
        ProfileImageViewActivity.like.clear();
        HomePageActivity home = start(HomePageActivity.class);
        // Tab 2 is the profile tab, where the settings buttons are.
        tab(home, 2);
        byText(home.getWindow().getDecorView(), "My images").performClick();
        Activity grid = follow(home);
        assertEquals(UserImagesActivity.class, grid.getClass());

        assertTrue(loaded(((FeedItem) grid.findViewById(SLOTS[1])).getUserIcon()));
        assertTrue(loaded(((FeedItem) grid.findViewById(SLOTS[0])).getUserIcon()));
        assertEquals("Like 4", label(grid, 0));
        assertEquals("Like 7", label(grid, 1));
        // Slots 2 to 5 hold no photo and show no label.
        for (int slot = 2; slot < 6; slot++) {
            assertEquals("", label(grid, slot));
        }
        String photos = "users/Stylist/" + me.getBasicInfo().getUserId() + "/photosInfo/photoInfoList/";
        ImageView gridLike = ((FeedItem) grid.findViewById(SLOTS[0])).getIvLike();
        ImageView otherLike = ((FeedItem) grid.findViewById(SLOTS[1])).getIvLike();
        // The first click on each like raises that photo's count (4→5, 7→8). The second click
        // takes it back (5→4, 8→7).
        click(gridLike);
        click(otherLike);   // each photo keeps its own like
        assertEquals(5, read(photos + "0/likesCount", Integer.class).intValue());
        assertEquals(8, read(photos + "1/likesCount", Integer.class).intValue());
        click(gridLike);
        click(otherLike);
        assertEquals(4, read(photos + "0/likesCount", Integer.class).intValue());
        assertEquals(7, read(photos + "1/likesCount", Integer.class).intValue());

        // Robolectric records the started intent instead of launching it, so the pager is built by
        // hand from getNextStartedActivity.
        grid.findViewById(SLOTS[1]).performClick();
        ActivityController<ProfileImageViewActivity> opened = Robolectric.buildActivity(
                ProfileImageViewActivity.class, shadowOf(grid).getNextStartedActivity()).setup();
        Activity viewer = opened.get();
        idle();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        // The pager opens on index 1, the photo of the tapped slot.
        assertEquals(1, pager.getCurrentItem());
        View page = null, first = null; // the page on screen, page 0 beside it
        // ViewPager children come in no fixed order. The page on screen is the one whose left edge
        // equals the scroll offset; page 0 sits one width further left.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
            if (pager.getChildAt(i).getLeft() == pager.getScrollX() - pager.getWidth()) first = pager.getChildAt(i);
        }
        // Like then unlike leaves 7. The third click below leaves 8, which is checked later. Page
        // 0 goes from 4 to 5.
        page.findViewById(R.id.ivPLike).performClick();
        page.findViewById(R.id.ivPLike).performClick();
        assertEquals(7, read(photos + "1/likesCount", Integer.class).intValue());
        page.findViewById(R.id.ivPLike).performClick();
        click(first.findViewById(R.id.ivPLike));   // each photo keeps its own like
        assertEquals(5, read(photos + "0/likesCount", Integer.class).intValue());
        // The dialog is opened, dismissed and opened again before a comment is sent. The later
        // count of one row shows that reopening does not repeat entries.
        page.findViewById(R.id.ivPComment).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        page.findViewById(R.id.ivPComment).performClick();   // opened again: each comment listed once
        Dialog comments = ShadowDialog.getLatestDialog();
        sendComment(comments, "Great light");

        String photo = photos + "1/";
        String uid = me.getBasicInfo().getUserId();
        assertEquals(8, read(photo + "likesCount", Integer.class).intValue());
        assertTrue(read(photo + "likes", Map.class).containsValue(uid));
        assertTrue(read(photo + "comments/" + uid, Map.class).containsValue("Great light"));
        assertEquals(1, ((ListView) comments.findViewById(R.id.lvCommentDialog)).getCount());
        // After destroy, a comment pushed straight into the database must not reach the dialog's
        // list, so the count stays 1.
        opened.pause().stop().destroy();   // closed: the list hears no more
        FirebaseDatabase.getInstance().getReference().child(photo + "comments/" + uid).push().setValue("Later");
        idle();
        assertEquals(1, ((ListView) comments.findViewById(R.id.lvCommentDialog)).getCount());

        // left before the grid's photo addresses arrive
        Robolectric.buildActivity(UserImagesActivity.class).create().start().stop().destroy();
        // idle runs any callbacks that arrive after the grid has been destroyed.
        idle();
    }
}
