package com.zaldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.firebase.auth.FirebaseAuth;
import com.zaldevel.ui.activities.HomePageActivity;
import com.zaldevel.ui.activities.LoginActivity;

import org.junit.Test;

/** Job 18: Log out in the own profile's settings signs out; MainActivity then opens the login screen. */
public class LogOutTest extends AppTest {

    @Test
    public void logOutSignsOutAndRoutesToLogin() {
        signedInCompleteUser("MUA");
        HomePageActivity home = start(HomePageActivity.class);
        ((TabLayout) home.findViewById(R.id.main_tab_layout)).getTabAt(2).select();
        idle();

        View logOut = button(home.getWindow().getDecorView(), "Log out");
        assertTrue(logOut.isShown());
        logOut.performClick();
        idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(home.isFinishing());
        MainActivity main = (MainActivity) follow(home);
        assertEquals(LoginActivity.class, follow(main).getClass());
    }

    private static View button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
