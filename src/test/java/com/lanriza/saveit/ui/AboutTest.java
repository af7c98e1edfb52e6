package com.lanriza.saveit.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanriza.saveit.R;
import com.lanriza.saveit.ui.activities.AboutAppActivity;
import com.lanriza.saveit.ui.activities.SaveItActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aboutShowsTheDisclaimerLinksAndLicences() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SaveItActivity.class);
        SaveItActivity activity = Robolectric.buildActivity(SaveItActivity.class, main).setup().get();
        shadowOf(app).clearNextStartedActivities(); // the first run's tutorial
        // The menu item starts AboutAppActivity, which is then built from that exact intent.
        shadowOf(activity).clickMenuItem(R.id.action_about);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutAppActivity.class.getName(), intent.getComponent().getClassName());
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class, intent).setup().get();

        TextView disclaimer = (TextView) about.findViewById(R.id.disclaimerText);
        // LinkMovementMethod makes the URLSpans in the text respond to taps.
        assertTrue(disclaimer.getMovementMethod() instanceof LinkMovementMethod);
        assertTrue(disclaimer.getText().toString().endsWith("See Instagram's terms and Pinterest's terms."));
        URLSpan[] links = ((Spanned) disclaimer.getText()).getSpans(0, disclaimer.length(), URLSpan.class);
        assertEquals(2, links.length);
        // Clicking the second span starts a view of its URL.
        links[1].onClick(disclaimer);
        assertEquals("https://about.pinterest.com/terms", shadowOf(app).getNextStartedActivity().getDataString());

        // The Facebook button opens the web page when nothing handles fb://, else the fb:// page.
        shadowOf(app).checkActivities(true);
        assertEquals("http://www.facebook.com/example.page", click(about, R.id.btn_facebook).getDataString());
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "Profile";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000000")), facebook);
        assertEquals("fb://profile/100000000000000", click(about, R.id.btn_facebook).getDataString());
        Intent translate = click(about, R.id.btn_translate);
        assertEquals(Intent.ACTION_VIEW, translate.getAction());
        assertEquals("http://ackuna.com/translate-/example-media-downloader", translate.getDataString());

        shadowOf(about).clickMenuItem(R.id.action_open_source_libraries);
        Dialog licences = ShadowDialog.getLatestDialog();
        assertTrue(licences.isShowing());
        // The dialog's WebView is found by searching its decor view tree.
        WebView notices = findWebView(licences.getWindow().getDecorView());
        // The HTML is read from the shadow's last loadDataWithBaseURL call.
        String html = shadowOf(notices).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Butter Knife") && html.contains("Dagger"));
    }

    private Intent click(AboutAppActivity about, int id) {
        about.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the debounced buttons take the next click
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Depth-first search that returns the first WebView found, or null if the tree holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The loop only runs for a ViewGroup, so leaf views end the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
