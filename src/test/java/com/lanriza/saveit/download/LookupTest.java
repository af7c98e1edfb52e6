/*
 * Calls DownloadUtils.parseMedia directly on links to pages and files from the local server and
 * checks the Media fields it fills for each service. Pages for Instagram, Vine, Pinterest and
 * WeHeartIt carry different meta properties; direct PNG and MP4 links and a generic page map to
 * ServiceType.Other. The parse helper also checks the detected service and original path whenever
 * a Media comes back. Links rewritten by site() go to the video info endpoint the fixture set,
 * which reads the page itself.
 */
package com.lanriza.saveit.download;

import android.graphics.Bitmap;

import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.data.model.ServiceType;
import com.lanriza.saveit.data.rx.DownloadUtils;
import com.lanriza.saveit.exceptions.ServiceNotSupportedException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.HashMap;

import static org.junit.Assert.*;

/** How DownloadUtils reads each service's page, a direct file, or a video site through the video info API. */
@RunWith(RobolectricTestRunner.class)
public class LookupTest extends DownloadFixture {

    @Test
    public void eachServiceIsReadFromItsPageOrFile() throws Exception {
        String pic = server.url("/pic.png"), video = server.url("/v.mp4");
        server.put("/pic.png", "image/png", png(40, 20)).put("/v.mp4", "video/mp4", new byte[100]);
        // The Instagram page gives the owner id and marks the post a video through
        // og:video:secure_url rather than og:video.
        server.put("/instagram/p/1", "text/html", page("og:image", pic, "og:title", "Insta", "instapp:owner_user_id", "7",
                "medium", "video", "og:video:secure_url", video));
        server.put("/vine/v/1", "text/html", page("twitter:image", pic, "twitter:player:stream", video,
                "twitter:title", "Vine", "twitter:description", "Loop"));
        server.put("/pinterest/pin/1", "text/html", page("og:image", pic, "og:title", "Pin", "og:description", "D"));
        server.put("/weheartit/entry/1", "text/html", page("og:image", pic, "og:title", "Heart"));
        server.put("/page", "text/html", page("og:video", video, "og:title", "Page"));
        server.put("/empty", "text/html", page());
        // Raw HTML using name= attributes and relative content paths, read only through the video
        // info API below.
        server.put("/watch/1", "text/html", ("<html><head><title>Site clip</title><meta name=\"twitter:player:stream\" content=\"/v.mp4\">"
                + "<meta name=\"twitter:image\" content=\"/pic.png\"></head></html>").getBytes());

        Media media = parse("/instagram/p/1", ServiceType.Instagram);
        // The page gives no size, so 40 and 20 come from reading the served PNG.
        assertArrayEquals(new Object[]{pic, "Insta", "7", 40, 20, video},
                new Object[]{media.photo.photoUrl, media.photo.title, media.photo.ownerId, media.photo.width, media.photo.height, media.video.videoUrl});
        media = parse("/vine/v/1", ServiceType.Vine);
        assertArrayEquals(new Object[]{pic, video, "Vine", "Loop"},
                new Object[]{media.photo.photoUrl, media.video.videoUrl, media.video.title, media.video.description});
        media = parse("/pinterest/pin/1", ServiceType.Pinterest);
        assertArrayEquals(new Object[]{pic, "Pin", "D", 40}, new Object[]{media.photo.photoUrl, media.photo.title, media.photo.description, media.photo.width});
        assertEquals("Heart", parse("/weheartit/entry/1", ServiceType.WeHeartIt).photo.title);

        media = parse("/pic.png", ServiceType.Other);
        assertArrayEquals(new Object[]{pic, null, 40, 20}, new Object[]{media.photo.photoUrl, media.video.videoUrl, media.photo.width, media.photo.height});
        // A 1024x576 frame for the direct video; the expected thumbnail is 512x288, half in each
        // dimension.
        ShadowMediaMetadataRetriever.addFrame(video, new HashMap<String, String>(), -1, Bitmap.createBitmap(1024, 576, Bitmap.Config.ARGB_8888));
        media = parse("/v.mp4", ServiceType.Other);
        assertArrayEquals(new Object[]{video, null, 512, 288}, new Object[]{media.video.videoUrl, media.photo.photoUrl, media.photo.width, media.photo.height});
        // The thumbnail is written into media/Other under the app's external files folder and must
        // not be empty.
        File thumbnail = new File(media.downloadData.downloadedPhotoFilePath);
        assertEquals(new File(app.getExternalFilesDir(null), "media/Other").getCanonicalPath(), thumbnail.getParentFile().getCanonicalPath());
        assertTrue(thumbnail.length() > 0);
        media = parse("/page", ServiceType.Other);
        // On a generic page the title lands on the photo part while the photo URL stays null.
        assertArrayEquals(new Object[]{video, null, "Page"}, new Object[]{media.video.videoUrl, media.photo.photoUrl, media.photo.title});
        // A page without any usable meta tags yields null, and parse skips its checks.
        assertNull(parse("/empty", ServiceType.Other));

        // A supported video site (testurl) goes to the video info API, which reads the page.
        media = DownloadUtils.parseMedia(site("/watch/1"));
        // The page gave relative paths, yet the expected URLs are absolute site() URLs, so they
        // are resolved against the page address.
        assertArrayEquals(new Object[]{site("/v.mp4"), site("/pic.png"), "Site clip", 40},
                new Object[]{media.video.videoUrl, media.photo.photoUrl, media.video.title, media.photo.width});
        // A mixed-case host with a subdomain and a different suffix is still sent to the video
        // info API.
        assertEquals("Site clip", DownloadUtils.parseMedia(site("/watch/1").replace("testurl.com", "M.TestUrl.co.uk")).video.title);
        try {
            // Unlike an empty generic page, a site page without a video throws
            // ServiceNotSupportedException instead of returning null.
            DownloadUtils.parseMedia(site("/empty"));
            fail("a site page without a video is not supported");
        } catch (ServiceNotSupportedException expected) {
        }
    }

    private Media parse(String path, ServiceType service) throws Exception {
        Media media = DownloadUtils.parseMedia(server.url(path));
        if (media != null) {
            assertEquals(service, media.serviceType);
            assertEquals(server.url(path), media.orginalMediaPath);
        }
        return media;
    }
}
