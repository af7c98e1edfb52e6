/*
 * Turns a shared link into a filled Media record. A service type detected from the URL picks one
 * parse method, which fetches the page with Jsoup, copies its meta tags (image, video, title,
 * description) into the record, and then reads the image's pixel size over the network. The
 * observe methods wrap the same parsing in RxJava observables that run on the I/O scheduler and
 * deliver on the Android main thread; parseMedia does the work synchronously on the caller's
 * thread. For generic links, parseOther checks the Content-Type with HEAD requests, then asks the
 * video-info API about known video sites, and only then falls back to meta tags. extractUrl and
 * renameFile are standalone helpers.
 */
package com.lanriza.saveit.data.rx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.crashlytics.android.Crashlytics;
import com.lanriza.saveit.SaveItApplication;
import com.lanriza.saveit.data.api.ApiHeaders;
import com.lanriza.saveit.data.api.VideoInfoApi;
import com.lanriza.saveit.data.api.VideoInfoApiManager;
import com.lanriza.saveit.data.api.model.VideoInfo;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.data.model.ServiceType;
import com.lanriza.saveit.exceptions.ServiceNotSupportedException;
import com.lanriza.saveit.utils.PrivateStorageUtils;
import com.lanriza.saveit.utils.SocialMediaUtils;
import com.lanriza.saveit.utils.SupportedVideoSites;
import com.lanriza.saveit.utils.ThumbnailUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit.RestAdapter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * All members are static; the cached apiManager and the date format are the mutable state shared
 * across calls.
 */
public class DownloadUtils {
    public static final Pattern urlPattern = Pattern.compile("(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)",
            Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * The pattern ends in a dot, so callers append only the extension. SimpleDateFormat keeps
     * mutable internal state, hence the lock where it is used.
     */
    public static final SimpleDateFormat fileNameDateFormat = new SimpleDateFormat("ddMMyy-hhmmss.SSS.");
    
    /**
     * Null until getApiManager first runs, then reused by every later call.
     */
    static VideoInfoApiManager apiManager;

    /**
     * Created on first use and reused for later calls. The server is the system property
     * saveit.videoinfo.endpoint, read at that first use.
     */
    static VideoInfoApiManager getApiManager() {
        if (apiManager == null) {
            // With the full log level, Retrofit logs each request and response, and ApiHeaders is
            // applied to every outgoing request as its interceptor.
            VideoInfoApi api = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.FULL).setEndpoint(System.getProperty("saveit.videoinfo.endpoint", "https://media-info.example"))
                    .setRequestInterceptor(new ApiHeaders()).build()
                    .create(VideoInfoApi.class);
            apiManager = new VideoInfoApiManager(api);
        }
        return apiManager;
    }

    /**
     * Parsing starts only on subscription and runs on the I/O scheduler, because parseVine blocks
     * on network calls; the single Media, or the IOException, arrives on the main thread.
     */
    public static Observable<Media> observeVine(final String url) {
        return Observable.create(new Observable.OnSubscribe<Media>() {
            @Override
            public void call(Subscriber<? super Media> subscriber) {
                try {
                    subscriber.onNext(parseVine(url));
                } catch (IOException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads twitter: card meta tags rather than og: ones, taking the video from the player stream
     * tag. Jsoup's get throws IOException on connection or HTTP failure, and callers forward it to
     * onError.
     */
    static Media parseVine(String url) throws IOException {
        Media media = new Media();
        media.serviceType = ServiceType.Vine;
        media.orginalMediaPath = url;
        Document document = Jsoup.connect(url).get();
        media.photo.photoUrl = getMetaContent(document, "twitter:image");
        media.video.videoUrl = getMetaContent(document, "twitter:player:stream");
        media.video.description = getMetaContent(document, "twitter:description");
        media.video.title = getMetaContent(document, "twitter:title");

        // Runs after the image URL is set. When that tag is missing, the URL is null and the
        // dimensions stay as Media created them.
        readImageDimensions(media, media.photo.photoUrl);
        return media;
    }

    public static Observable<Media> observeInstagram(final String url) {
        return Observable.create(new Observable.OnSubscribe<Media>() {
            @Override
            public void call(Subscriber<? super Media> subscriber) {
                try {
                    subscriber.onNext(parseInstagram(url));
                } catch (IOException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Photo fields come from og: tags plus the owner id tag; video fields are filled only for
     * video posts.
     */
    static Media parseInstagram(String url) throws IOException {
        Media media = new Media();
        media.serviceType = ServiceType.Instagram;
        media.orginalMediaPath = url;
        Document document = Jsoup.connect(url).get();
        media.photo.photoUrl = getMetaContent(document, "og:image");
        media.photo.description = getMetaContent(document, "og:description");
        media.photo.title = getMetaContent(document, "og:title");
        media.photo.ownerId = getMetaContent(document, "instapp:owner_user_id");

        readImageDimensions(media, media.photo.photoUrl);

        // Video URLs are looked up only when the medium tag is "video". og:video is preferred and
        // og:video:secure_url is the fallback, so for a photo post videoUrl stays as Media created
        // it.
        String medium = getMetaContent(document, "medium");
        if (medium != null && medium.equals("video")) {
            media.video.videoUrl = getMetaContent(document, "og:video");
            if (media.video.videoUrl == null) {
                media.video.videoUrl = getMetaContent(document, "og:video:secure_url");
            }

        }
        return media;
    }

    public static Observable<Media> observePinterest(final String url) {
        return Observable.create(new Observable.OnSubscribe<Media>() {
            @Override
            public void call(Subscriber<? super Media> subscriber) {
                try {
                    subscriber.onNext(parsePinterest(url));
                } catch (IOException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same og:image, og:description and og:title reading as the WeHeartIt parser, differing only
     * in the service type set.
     */
    static Media parsePinterest(String url) throws IOException {
        Media media = new Media();
        media.serviceType = ServiceType.Pinterest;
        media.orginalMediaPath = url;

        Document document = Jsoup.connect(url).get();
        media.photo.photoUrl = getMetaContent(document, "og:image");
        media.photo.description = getMetaContent(document, "og:description");
        media.photo.title = getMetaContent(document, "og:title");

        readImageDimensions(media, media.photo.photoUrl);

        return media;
    }

    public static Observable<Media> observeWeHeartIt(final String url) {
        return Observable.create(new Observable.OnSubscribe<Media>() {
            @Override
            public void call(Subscriber<? super Media> subscriber) {
                try {
                    subscriber.onNext(parseWeHeartIt(url));
                } catch (IOException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Photo-only parsing: no video fields are read for this service.
     */
    static Media parseWeHeartIt(String url) throws IOException {
        Media media = new Media();
        media.serviceType = ServiceType.WeHeartIt;
        media.orginalMediaPath = url;
        Document document = Jsoup.connect(url).get();
        media.photo.photoUrl = getMetaContent(document, "og:image");
        media.photo.description = getMetaContent(document, "og:description");
        media.photo.title = getMetaContent(document, "og:title");

        readImageDimensions(media, media.photo.photoUrl);

        return media;
    }

    public static Observable<Media> observeOther(final String url) {
        return Observable.create(new Observable.OnSubscribe<Media>() {
            @Override
            public void call(Subscriber<? super Media> subscriber) {
                try {
                    subscriber.onNext(parseOther(url));
                } catch (IOException e) {
                    subscriber.onError(e);
                } catch (ServiceNotSupportedException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Tries four strategies in order and stops at the first that applies. Each of the first two
     * costs a HEAD request, so an ordinary web page pays for two probes before its HTML is
     * fetched.
     */
    static Media parseOther(String url) throws IOException, ServiceNotSupportedException {
        Media media = new Media();
        media.serviceType = ServiceType.Other;
        media.orginalMediaPath = url;

        // A direct image link: the URL itself becomes the photo.
        if (hasContentType(url, "image")) {
            media.photo.photoUrl = url;

            readImageDimensions(media, media.photo.photoUrl);
        } else if (hasContentType(url, "video")) {
            media.video.videoUrl = url;
            // A direct video link has no remote image, so a thumbnail is generated locally, and
            // that also fills width and height.
            saveVideoThumbnail(media);
        } else if (isSupportedVideoSite(url)) {
            // Known video hosts are resolved through the remote API, which supplies the thumbnail,
            // the stream URL and the title.
            VideoInfo videoInfo = getApiManager().getVideoInfo(url);

            media.photo.photoUrl = videoInfo.getThumbnail();
            media.video.videoUrl = videoInfo.getUrl();
            media.video.title = videoInfo.getTitle();
            readImageDimensions(media, media.photo.photoUrl);
        } else {
            Document document = Jsoup.connect(url).get();
            media.photo.photoUrl = getMetaContent(document, "og:image");
            media.photo.description = getMetaContent(document, "og:description");
            media.photo.title = getMetaContent(document, "og:title");
            media.video.videoUrl = getMetaContent(document, "og:video");

            // When the page has neither og:image nor og:video, the method returns null, so callers
            // receive a null Media rather than an exception.
            if (media.photo.photoUrl == null && media.video.videoUrl == null) {
                media = null;
            } else {
                // Same secure_url fallback as the Instagram parser; readImageDimensions skips a
                // null photo URL, so a video-only page is fine here.
                if (media.video.videoUrl == null) {
                    media.video.videoUrl = getMetaContent(document, "og:video:secure_url");
                }
                readImageDimensions(media, media.photo.photoUrl);
            }
        }
        return media;
    }

    /**
     * Builds a mini-kind thumbnail from the video URL and writes it as a PNG (the quality 100 has
     * no effect on lossless PNG) into private storage, passing the service type's name along with
     * the file name. It then records the file path and bitmap size on the Media. A null bitmap
     * skips everything, and any failure while writing is printed and swallowed, leaving those
     * fields unset.
     */
    private static void saveVideoThumbnail(Media media) throws IOException {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(media.video.videoUrl, MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap != null) {
            FileOutputStream out = null;
            try {
                String fileName;
                synchronized (fileNameDateFormat) { // shared by the I/O scheduler's threads
                    fileName = "File-" + fileNameDateFormat.format(new Date()) + "png";
                }
                File file = PrivateStorageUtils.createPrivateFile(SaveItApplication.getContext(), fileName, media.serviceType.toString());
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                media.downloadData.downloadedPhotoFilePath = file.getAbsolutePath();
                media.photo.height = bitmap.getHeight();
                media.photo.width = bitmap.getWidth();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the stream even when file creation or compress
                // throws.
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean isSupportedVideoSite(String url) {
        SupportedVideoSites[] sites = SupportedVideoSites.values();
        try {
            String domain = getDomain(url);
            for (SupportedVideoSites site : sites) {
                // Any label of the domain may name the site, e.g. "m.youtube" or "youtube.co".
                if (Arrays.asList(domain.split("\\.")).contains(site.toString().toLowerCase())) {
                    Timber.d("Domain: " + site.toString());
                    return true;
                }
            }
        } catch (URISyntaxException e) {
            // Not a valid URI: fall back to a plain substring match without dots
            url = url.replace(".", "");
            for (SupportedVideoSites site : sites) {
                // For example, "a.foo.b" becomes "afoob". The URL itself is not lower-cased here,
                // so only its lower-case spelling matches.
                if (url.contains(site.toString().toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    // Lower-case host without its last suffix and without a leading "www."
    public static String getDomain(String url) throws URISyntaxException {
        String domain = new URI(url).getHost().toLowerCase();
        int lastDot = domain.lastIndexOf(".");
        domain = lastDot != -1 ? domain.substring(0, lastDot) : domain;
        return domain.startsWith("www.") ? domain.substring(4) : domain;
    }

    /**
     * Same dispatch as parseMedia, but run on subscription on the I/O scheduler and delivered on
     * the main thread; the result may be null when parseOther finds nothing.
     */
    public static Observable<Media> observeMedia(final String url) {
        return Observable.create(new Observable.OnSubscribe<Media>() {
            @Override
            public void call(Subscriber<? super Media> subscriber) {
                try {
                    Media media;
                    ServiceType type = SocialMediaUtils.detectServiceType(url);
                    switch (type) {
                        case Instagram:
                            media = parseInstagram(url);
                            break;
                        case Pinterest:
                            media = parsePinterest(url);
                            break;
                        case Vine:
                            media = parseVine(url);
                            break;
                        case WeHeartIt:
                            media = parseWeHeartIt(url);
                            break;
                        case Other:
                            media = parseOther(url);
                            break;
                        // Service types without a parser produce an empty Media rather than an
                        // error.
                        default:
                            media = new Media();
                            break;
                    }
                    subscriber.onNext(media);
                } catch (IOException e) {
                    subscriber.onError(e);
                } catch (ServiceNotSupportedException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Synchronous counterpart of observeMedia. It blocks on network I/O, so it must not run on the
     * Android main thread, where network calls throw NetworkOnMainThreadException.
     */
    public static Media parseMedia(String url) throws IOException, ServiceNotSupportedException {
        Media media;
        ServiceType type = SocialMediaUtils.detectServiceType(url);
        switch (type) {
            case Instagram:
                media = parseInstagram(url);
                break;
            case Pinterest:
                media = parsePinterest(url);
                break;
            case Vine:
                media = parseVine(url);
                break;
            case WeHeartIt:
                media = parseWeHeartIt(url);
                break;
            case Other:
                media = parseOther(url);
                break;
            default:
                media = new Media();
                break;
        }
        return media;
    }

    /**
     * Emits File.renameTo's result, which is false rather than an exception when the rename fails,
     * for example when the source is missing.
     */
    public static Observable<Boolean> renameFile(final String sourcePath, final String targetPath) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(new File(sourcePath).renameTo(new File(targetPath)));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    // Returns the last URL found in the text, or an empty string
    public static String extractUrl(String text) {
        String result = "";
        Matcher matcher = urlPattern.matcher(text);
        while (matcher.find()) {
            result = text.substring(matcher.start(1), matcher.end());
        }
        return result;
    }

    /**
     * Tags with name= are checked before tags with property=, so a name tag wins when a page has
     * both. Jsoup's attr returns an empty string, not null, for a missing attribute, so the first
     * matching tag's content is returned even when empty.
     */
    public static String getMetaContent(Document document, String itemProp) {
        String content = null;
        Elements elements = document.select(String.format("meta[name=%s]", itemProp));
        for (Element element : elements) {
            content = element.attr("content");
            if (content != null) {
                return content;
            }
        }
        elements = document.select(String.format("meta[property=%s]", itemProp));
        for (Element element : elements) {
            content = element.attr("content");
            if (content != null) {
                return content;
            }
        }
        return null;
    }

    /**
     * inJustDecodeBounds makes BitmapFactory read only the image header and allocate no pixels, so
     * just outWidth and outHeight are filled; if decoding fails they are -1 and those values are
     * stored. An IOException is reported to Crashlytics and leaves the dimensions unchanged.
     */
    public static void readImageDimensions(Media media, String imageUrl) {
        if (imageUrl != null) {
            try {
                URL url = new URL(imageUrl);
                InputStream is = url.openConnection().getInputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
                media.photo.width = options.outWidth;
                media.photo.height = options.outHeight;
                is.close();
            } catch (IOException e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * A HEAD request fetches only headers. The result is true only for a 2xx response whose
     * Content-Type contains the given text, so "image/jpeg" matches "image"; a missing header, a
     * non-2xx code or a logged IOException give false. Each call builds its own client with a
     * 3-second connect timeout.
     */
    public static boolean hasContentType(String url, String contentType) {
        try {
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(3, TimeUnit.SECONDS);
            Request request = new Request.Builder()
                    .head()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                String header = response.header("Content-Type");
                if (header != null) {
                    return header.contains(contentType);
                }
            }
        } catch (IOException e) {
            Timber.e(e.toString());
        }

        return false;
    }
}
