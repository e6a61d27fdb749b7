/*
 * Covers the consent screen that opens first. On a first launch it shows the privacy guide and
 * waits: agreeing stores consent in the agree preferences, starts the player and tells Lebian,
 * while declining ends the process. Later launches skip the guide and go straight to the player.
 * Lebian calls are counted through their log lines, and the end of the process is seen through a
 * trapped System.exit.
 */
package com.torvovo.nfsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class YinsiActivityTest {

    /**
     * The preferences file that holds the consent flags; these tests and WebviewBindTest read and
     * seed it.
     */
    static SharedPreferences agree() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("agree", Context.MODE_PRIVATE);
    }

    /**
     * Each setPrivacyChecked call writes one log line under LebianSdk, so the count of lines is
     * the count of calls.
     */
    static int lebianCalls() {
        return ShadowLog.getLogsForTag("LebianSdk").size();
    }

    static void assertStartsPlayer(YinsiActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPlayerActivity.class.getName(), next.getComponent().getClassName());
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
    }

    /** Runs action, which must end the process: System.exit is trapped and seen as an exception. */
    static void assertExits(Runnable action) {
        // The empty checkPermission lets every other permission through, including resetting the
        // manager in finally; only checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, which the catch below does not take, so it goes on to
            // the runner.
            fail("the process was not ended");
        } catch (SecurityException e) {
            // Only exit status 0 is accepted.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removing the manager in finally lets later tests exit and change permissions as
            // usual.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void firstLaunchShowsTheScrollingGuide() {
        YinsiActivity activity = Robolectric.setupActivity(YinsiActivity.class);
        TextView guide = activity.findViewById(R.id.textView);
        assertEquals(activity.PRIVACY_GUIDE, guide.getText().toString());
        // The guide scrolls within its TextView, and no screen starts before the user answers.
        assertTrue(guide.getMovementMethod() instanceof ScrollingMovementMethod);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void agreeStoresConsentStartsThePlayerAndTellsLebian() {
        YinsiActivity activity = Robolectric.setupActivity(YinsiActivity.class);
        activity.findViewById(R.id.button).performClick();
        assertTrue(agree().getBoolean("isAgree", false));
        assertStartsPlayer(activity);
        assertEquals(1, lebianCalls());
    }

    @Test
    public void declineEndsTheProcessAndStoresNothing() {
        YinsiActivity activity = Robolectric.setupActivity(YinsiActivity.class);
        // Declining ends the process at once, before any consent is stored or Lebian is told.
        assertExits(() -> activity.findViewById(R.id.button2).performClick());
        assertTrue(agree().getAll().isEmpty());
        assertEquals(0, lebianCalls());
    }

    @Test
    public void policyPagesOpenOverTheScreenAndBackClosesThem() {
        YinsiActivity activity = Robolectric.setupActivity(YinsiActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        int[] buttons = {R.id.Button_Service, R.id.Button_Privacy, R.id.Button_Child};
        // The start of each policy page's address, matched to the buttons by index.
        String[] pages = {"service.htm", "tryinsi0427v2.html?accountset=", "children.html"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Each page is added as the last child of the content frame, on top of the guide.
            WebView page = (WebView) content.getChildAt(content.getChildCount() - 1);
            assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://game-portal.example/" + pages[i]));
            // Back first removes the open page without finishing the activity; only a back with no
            // page open finishes it.
            activity.onBackPressed();
            assertNull(page.getParent());
            assertFalse(activity.isFinishing());
        }
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchesGoStraightOnAndTellLebianOnce() {
        agree().edit().putBoolean("isAgree", true).commit();
        for (int launch = 0; launch < 2; launch++) {
            YinsiActivity activity = Robolectric.setupActivity(YinsiActivity.class);
            // With consent stored, the guide layout is never set, so its TextView is absent.
            assertNull(activity.findViewById(R.id.textView));
            assertStartsPlayer(activity);
        }
        // Lebian is expected only once across two launches, and the isSetPrivacyChecked flag is
        // expected to be stored.
        assertEquals(1, lebianCalls());
        assertTrue(agree().getBoolean("isSetPrivacyChecked", false));
    }
}
