/*
 * Robolectric tests for the launch path of SplashActivity: it shows a white splash, then either
 * starts GameSdkActivity right away when both storage permissions are granted, or shows a privacy
 * dialog. The splash helper grants the requested permissions, builds the activity and advances the
 * main looper so the splash finishes before the assertions run. The tests then drive the dialog's
 * buttons, the back key and its two links, and check which intent was started and whether the
 * activity is finishing.
 */
package org.cocos2dx.lua;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratabex.game.R;
import com.game.sdk.GameSdkActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Native graphics mode makes text layout report real measurements, which the link-tap test needs
 * to place its touch points.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Permissions must be granted before the activity is built. The 2 s idle outlasts the 1000 ms
     * delay the splash stub posts before onSplashStop, so the permission check and any dialog have
     * already run. With no arguments, nothing is granted.
     */
    private SplashActivity splash(String... granted) {
        shadowOf(app).grantPermissions(granted);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(Duration.ofSeconds(2));
        return activity;
    }

    /**
     * This advances the main looper's clock and runs tasks that fall due within the duration;
     * Duration.ZERO runs only the tasks already due, such as work posted by a click.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * getNextStartedActivity consumes the intent, so a later call sees only the next one. If
     * nothing was started, the intent is null and the getComponent call fails.
     */
    private static void assertEntered(SplashActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameSdkActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherStartsWhiteSplashThatEndsInPrivacyDialog() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.dratabex.game");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(app.getString(R.string.app_name), app.getApplicationInfo().loadLabel(app.getPackageManager()));

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content view is the splash view, whose background comes from
        // getBackgroundColor.
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        idle(Duration.ofSeconds(2));
        assertTrue(dialog().isShowing());
    }

    @Test
    public void bothPermissionsGrantedEntersGameWithoutDialog() {
        assertEntered(splash(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE));
        assertNull(dialog());
    }

    @Test
    public void missingPermissionShowsDialogThatBackCannotClose() {
        // Both the case with no permission and the case with read but not write permission must
        // show the dialog. The reset keeps dialog() from returning the previous pass's dialog.
        for (String[] granted : new String[][] {{}, {READ_EXTERNAL_STORAGE}}) {
            ShadowAlertDialog.reset();
            SplashActivity activity = splash(granted);
            AlertDialog dialog = dialog();
            assertEquals("隐私协议", ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
            // The dialog must stay open after a back press, and no game may start.
            dialog.onBackPressed();
            assertTrue(dialog.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void agreeEntersGameAndRefuseOnlyFinishes() {
        SplashActivity activity = splash();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        assertEntered(activity);

        // A second activity is built in the same test; dialog() returns the newest dialog.
        activity = splash();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(Duration.ZERO);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tappingEachLinkOpensItsAddress() {
        SplashActivity activity = splash();
        TextView body = (TextView) shadowOf(dialog()).getView();
        Spanned text = (Spanned) body.getText();
        Layout layout = body.getLayout();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(2, links.length);
        for (URLSpan link : links) {
            // Stepping one character into the span puts the tap inside the link rather than on its
            // edge: a span starting at 10 is tapped at offset 11.
            int offset = text.getSpanStart(link) + 1;
            int line = layout.getLineForOffset(offset);
            float x = body.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
            // Layout coordinates exclude padding, so the padding is added. y is the middle of the
            // line: with line top 0, bottom 40 and top padding 20, y is 40.
            float y = body.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
            body.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            // A down event and an up event at the same point, 50 ms apart, make a tap.
            body.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
            idle(Duration.ZERO);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            // Each link must open a VIEW intent carrying exactly the span's URL.
            assertEquals(link.getURL(), opened.getDataString());
        }
    }
}
