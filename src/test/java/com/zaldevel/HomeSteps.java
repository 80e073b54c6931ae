package com.zaldevel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zaldevel.ui.activities.HomePageActivity;

import java.time.Duration;

/** Steps shared by the tests of the home screen's jobs: reading a node, tapping a tab, finding views. */
abstract class HomeSteps extends AppTest {

    /** The value stored at a path, or null. */
    static <T> T read(String path, Class<T> type) {
        Object[] box = new Object[1];
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child(path);
        ValueEventListener listener = new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot s) { box[0] = s.getValue(type); }
            @Override public void onCancelled(DatabaseError e) { }
        };
        ref.addValueEventListener(listener);
        idle();
        ref.removeEventListener(listener);
        return type.cast(box[0]);
    }

    /** Taps the home tab at the position, as a person taps it. */
    static void tab(HomePageActivity home, int position) {
        TabLayout tabs = home.findViewById(R.id.main_tab_layout);
        ((View) tabs.getTabAt(position).getCustomView().getParent()).performClick();
        idle();
    }

    /** The shown view under root whose text is the given one, or null. */
    static View withText(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether Glide has put a loaded picture into the view, waiting for it up to about 5 s. */
    static boolean loaded(ImageView view) {
        for (int i = 0; i < 250 && !(view.getDrawable() instanceof GlideDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return view.getDrawable() instanceof GlideDrawable;
    }
}
