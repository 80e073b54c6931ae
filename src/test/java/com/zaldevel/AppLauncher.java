package com.zaldevel;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app as its host does: MainActivity is built and set going, then the screen it routes
 * to is started and what it shows is printed. Run by README's start command; not part of the tests.
 */
public class AppLauncher extends AppTest {

    @Test
    public void start() {
        Activity screen = follow(start(MainActivity.class));
        System.out.println("MainActivity routed to " + screen.getComponentName().getShortClassName());
        StringBuilder shown = new StringBuilder();
        for (View view : views(screen.getWindow().getDecorView(),
                v -> v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0)) {
            shown.append(" [").append(((TextView) view).getText()).append(']');
        }
        System.out.println("It shows:" + shown);
    }
}
