/*
 * Drives SaveItActivity under Robolectric with links that are shared as text, viewed, or typed
 * into the link field, all served by the fixture's local server. Each link should open the
 * download screen with the right service type in the fragment arguments, the link in the text
 * field, a loaded preview image and a photo or video indicator. assertPreview waits through
 * waitFor, which runs the main looper and background threads until the picture is shown. The last
 * test checks that a typed link is rejected by a toast before any request reaches the server, then
 * fails into a retry state and succeeds on a tap.
 */
package com.lanriza.saveit.download;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriza.saveit.R;
import com.lanriza.saveit.data.db.MediaSQLiteOpenHelper;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.data.model.ServiceType;
import com.lanriza.saveit.ui.activities.SaveItActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A shared, viewed or typed link becomes a preview on the download screen. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest extends DownloadFixture {

    /**
     * The Instagram page declares medium "video" and an og:video, so it expects the video
     * indicator; the Pinterest page has only an og:image, so it expects the picture one.
     */
    @Test
    public void sharedAndViewedLinksOpenTheDownloadScreenOfTheirService() throws Exception {
        // A 40x20 PNG, so assertPreview can check that the preview height is half its width.
        server.put("/pic.png", "image/png", png(40, 20));
        server.put("/instagram/p/1", "text/html", page("og:image", server.url("/pic.png"), "medium", "video",
                "og:video", server.url("/v.mp4")));
        server.put("/pinterest/pin/2", "text/html", page("og:image", server.url("/pic.png")));

        // The link follows other words in EXTRA_TEXT, and the link field must still hold only the
        // link.
        SaveItActivity shared = start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "So good! " + server.url("/instagram/p/1")));
        assertPreview(shared, ServiceType.Instagram, server.url("/instagram/p/1"), R.drawable.list_media_video);

        SaveItActivity viewed = start(new Intent(Intent.ACTION_VIEW, Uri.parse(server.url("/pinterest/pin/2"))));
        assertPreview(viewed, ServiceType.Pinterest, server.url("/pinterest/pin/2"), R.drawable.list_media_picture);
    }

    @Test
    public void typedPhotoAndVideoLinksAreOfferedToTheAppAndLookedUp() throws Exception {
        server.put("/pic.png", "image/png", png(40, 20)).put("/v.mp4", "video/mp4", new byte[100]);
        // The shadow retriever gives no frames unless told to; this registers an 80x40 bitmap,
        // also 2:1, for the video URL under time -1.
        ShadowMediaMetadataRetriever.addFrame(server.url("/v.mp4"), new HashMap<String, String>(), -1,
                Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888));
        assertPreview(viewTyped("/pic.png", "image/png"), ServiceType.Other, server.url("/pic.png"), R.drawable.list_media_picture);
        assertPreview(viewTyped("/v.mp4", "video/mp4"), ServiceType.Other, server.url("/v.mp4"), R.drawable.list_media_video);
    }

    /** Android offers a viewed link only to the activities whose filters take it. */
    private SaveItActivity viewTyped(String path, String type) {
        // setDataAndType sets both at once, since Intent.setData clears the type and setType
        // clears the data.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(server.url(path)), type);
        ResolveInfo offered = app.getPackageManager().resolveActivity(view, 0);
        // The null check turns "nothing offered" into an assertion failure rather than a
        // NullPointerException.
        assertEquals(SaveItActivity.class.getName(), offered == null ? null : offered.activityInfo.name);
        return start(view);
    }

    private void assertPreview(SaveItActivity activity, ServiceType service, String link, int typeIndicator) throws Exception {
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertEquals(service, screen.getArguments().getSerializable("mServiceType"));
        assertEquals(link, ((TextView) activity.findViewById(R.id.mDownloadUriEditText)).getText().toString());
        ImageView image = (ImageView) activity.findViewById(R.id.mImageView);
        waitFor("the picture", () -> image.getDrawable() != null
                && activity.findViewById(R.id.mProgressBar).getVisibility() == View.GONE);
        // Both the 40x20 PNG and the 80x40 frame are 2:1, so the shown image keeps that shape.
        assertEquals(image.getWidth() / 2, image.getHeight());
        ImageView type = (ImageView) activity.findViewById(R.id.mTypeIndicator);
        // getCreatedFromResId names the drawable resource the indicator was built from.
        assertEquals(typeIndicator, shadowOf(type.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void typedLinkIsCheckedThenLookedUpAndATapRetries() throws Exception {
        // Saving a Media with this original path makes that link count as already downloaded.
        Media stored = new Media();
        stored.orginalMediaPath = server.url("/stored");
        new MediaSQLiteOpenHelper(app).saveMedia(stored);
        SaveItActivity activity = start(new Intent(Intent.ACTION_MAIN));
        EditText field = (EditText) activity.findViewById(R.id.mDownloadUriEditText);
        TextView button = (TextView) activity.findViewById(R.id.mDownloadButton);

        // Empty text, text with no link, and a stored link are each refused by their own toast.
        assertToast(button, R.string.media_uri_empty);
        field.setText("nothing to see here");
        assertToast(button, R.string.unsupported_media_service);
        field.setText(server.url("/stored"));
        assertToast(button, R.string.media_already_downloaded);
        // None of the three refusals made a request to the server.
        assertTrue(server.requests.isEmpty());

        // A page without any meta tags, so the lookup ends in the error state.
        server.put("/clip", "text/html", page());
        field.setText(server.url("/clip"));
        tap(button);
        waitFor("the error state", () -> button.isEnabled() && "Error - tap to retry".equals(button.getText().toString()));

        // The same path now names a video, so the retry tap succeeds.
        server.put("/clip", "text/html", page("og:video", server.url("/clip.mp4")));
        tap(button);
        waitFor("the preview", () -> activity.findViewById(R.id.imageHolder).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.download), button.getText().toString());
        ImageView image = (ImageView) activity.findViewById(R.id.mImageView);
        // The page has no og:image, so the preview falls back to the video placeholder.
        assertEquals(R.drawable.video_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private void assertToast(TextView button, int message) {
        tap(button);
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** ButterKnife ignores a second click until the main looper has run. */
    private static void tap(View view) {
        // Running queued main-thread work first lets an earlier click's guard clear before this
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }
}
