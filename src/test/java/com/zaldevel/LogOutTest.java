/*
 * Checks log out from the settings reached on the home screen's third tab: the tap must sign the
 * Firebase user out and finish the home screen. The MainActivity it starts must then route to the
 * login screen, since no user is signed in.
 */
package com.zaldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.zaldevel.ui.activities.HomePageActivity;
import com.zaldevel.ui.activities.LoginActivity;

import org.junit.Test;

/** Log out in the own profile's settings signs out; MainActivity then opens the login screen. */
public class LogOutTest extends AppTest {

    @Test
    public void logOutSignsOutAndRoutesToLogin() {
        signedInCompleteUser("MUA");
        HomePageActivity home = start(HomePageActivity.class);
        tab(home, 2);

        // The button is found by its label and must be visible on the tab before it is tapped.
        View logOut = byText(home.getWindow().getDecorView(), "Log out");
        assertTrue(logOut.isShown());
        click(logOut);

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(home.isFinishing());
        // follow returns the activity the finishing one started, so routing is checked one step at
        // a time.
        MainActivity main = (MainActivity) follow(home);
        assertEquals(LoginActivity.class, follow(main).getClass());
    }}
