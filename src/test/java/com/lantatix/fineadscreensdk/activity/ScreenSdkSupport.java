/*
 * Helpers shared by the screen tests to find and tap views by the text they show, and to wait for
 * background work. A lookup turns a string resource name into its text through RManager and runs
 * the main looper so pending UI work has been applied. It then searches the view tree depth-first
 * for a visible TextView with exactly that text. Taps run the looper again afterwards, so their
 * effects have landed before the caller asserts anything. waitFor polls a condition against a
 * wall-clock limit.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatix.util.RManager;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the settings, onboarding and permission screen tests. */
final class ScreenSdkSupport {
    private ScreenSdkSupport() {
    }

    /** The TextView showing the string resource with this name, or null. */
    static TextView findText(Activity activity, String stringName) {
        // Idling first makes sure views the screen has posted exist before the search starts.
        ShadowLooper.idleMainLooper();
        String text = activity.getString(RManager.getStringID(activity, stringName));
        return findText(activity.getWindow().getDecorView(), text);
    }

    static TextView findText(View view, String text) {
        // Only shown views match, so text sitting in a hidden page or a gone row is skipped.
        // contentEquals compares against the CharSequence, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown())
            return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The search runs depth-first in child order, and the first visible match wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the settings row whose title is the string resource with this name. */
    static void clickRow(Activity activity, String stringName) {
        TextView title = findText(activity, stringName);
        assertNotNull(stringName, title);
        // The title sits two levels below the clickable row: the title, then its container, then
        // the row. A layout nested differently would make this tap the wrong view.
        View row = (View) title.getParent().getParent();
        row.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view showing the string resource with this name in the dialog shown last. */
    static void clickInLatestDialog(Activity activity, String stringName) {
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("dialog shown", dialog);
        String text = activity.getString(RManager.getStringID(activity, stringName));
        // Only the dialog's own decor view is searched, so a view with the same text behind the
        // dialog is not matched.
        TextView button = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull(stringName, button);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the settings row with this title. */
    static void clickRowTitled(Activity activity, String title) {
        ShadowLooper.idleMainLooper();
        TextView tv = findText(activity.getWindow().getDecorView(), title);
        assertNotNull(title, tv);
        ((View) tv.getParent().getParent()).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Fetches the server config from the config stand-in, as the SDK's start does. */
    static void loadConfig(android.content.Context app) {
        final java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        // The callback sets the flag whatever its success value is, so a failed fetch also ends
        // the wait.
        new com.lantatix.fineadscreensdk.config.ConfigClient(app).doGetConfigurations(success -> done.set(true));
        // The result of waitFor is ignored. If no callback ever comes, this returns after about
        // ten seconds without failing.
        waitFor(done::get);
    }

    /** Polls, idling the main looper, for up to 10 s. */
    static boolean waitFor(java.util.function.BooleanSupplier condition) {
        // 100 checks with a 100 ms sleep between them give the ten seconds. The looper runs before
        // each check so that main-thread callbacks from background work are delivered.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        return false;
    }
}
