/*
 * Creates video thumbnails and center-cropped bitmap thumbnails. createVideoThumbnail grabs a
 * frame with MediaMetadataRetriever. For MINI_KIND it shrinks the frame to fit 512 pixels on its
 * longer side; for MICRO_KIND it passes the frame to extractThumbnail for a 96 by 96 crop.
 * extractThumbnail builds a scale matrix and calls scaleAndCrop, which makes the source cover the
 * target, cuts out the centered target-sized region and recycles intermediate bitmaps as the
 * options allow.
 */
package com.lanriza.saveit.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import java.io.IOException;
import java.util.HashMap;

public class ThumbnailUtils {

    public static Bitmap createVideoThumbnail(String videoFilePath, int kind) throws IOException {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(videoFilePath, new HashMap());
            // A negative time asks the retriever for a representative frame rather than one at a
            // fixed position.
            bitmap = retriever.getFrameAtTime(-1L);
        } catch (IllegalArgumentException ex) {
            // Unreadable video file: no thumbnail
        } catch (RuntimeException ex) {
            // Unreadable video file: no thumbnail
        } finally {
            try {
                // Release runs in finally, so the native retriever is freed whether or not a frame
                // was read.
                retriever.release();
            } catch (RuntimeException ex) {
                // Ignore failures while cleaning up.
            }
        }

        // A failed extraction yields null for every kind.
        if (bitmap == null) {
            return null;
        }

        if (kind == MediaStore.Images.Thumbnails.MINI_KIND) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            // Only shrinks. A 1920x1080 frame has max 1920, so scale is 512/1920, about 0.2667,
            // giving 512x288; a frame whose longer side is 512 or less is returned as is.
            if (max > 512) {
                float scale = 512f / max;
                int w = Math.round(scale * width);
                int h = Math.round(scale * height);
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        } else if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
            // The recycle option lets the crop free the full-size frame, since only the thumbnail
            // is returned. Any kind other than MINI_KIND or MICRO_KIND returns the frame at full
            // size.
            bitmap = extractThumbnail(bitmap, 96, 96, android.media.ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    public static Bitmap extractThumbnail(Bitmap source, int width, int height, int options) {
        if (source == null) {
            return null;
        }
        float scale;
        if (source.getWidth() < source.getHeight()) {
            scale = width / (float) source.getWidth();
        } else {
            scale = height / (float) source.getHeight();
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Bit 1 always set: allow scaling up
        Bitmap thumbnail = scaleAndCrop(matrix, source, width, height, 1 | options);
        return thumbnail;
    }

    /**
     * Produces a width by height bitmap from source. Options bit 1 allows scaling up, and the
     * OPTIONS_RECYCLE_INPUT bit lets the source be recycled once it is no longer needed.
     */
    private static Bitmap scaleAndCrop(Matrix m, Bitmap source, int width, int height, int options) {
        boolean scaleUp = (options & 1) != 0;
        boolean recycle = (options & android.media.ThumbnailUtils.OPTIONS_RECYCLE_INPUT) != 0;

        int dw = source.getWidth() - width;
        int dh = source.getHeight() - height;

        Bitmap b2;
        // Without scale-up, a source smaller than the target in either dimension is not enlarged.
        // It is drawn centered, at most target-sized, onto a new ARGB_8888 bitmap of the target
        // size.
        if (!scaleUp && (dw < 0 || dh < 0)) {
            b2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b2);

            // Example with a 200x50 source and a 96x96 target: dw is 104 and dh is -46, so src is
            // 52,0 to 148,50. dy is 23, so dst is 0,23 to 96,73.
            int dx1 = Math.max(0, dw / 2);
            int dy1 = Math.max(0, dh / 2);

            int dx2 = Math.min(width, source.getWidth());
            int dy2 = Math.min(height, source.getHeight());

            Rect src = new Rect(dx1, dy1, dx1 + dx2, dy1 + dy2);
            int dx = (width - src.width()) / 2;
            int dy = (height - src.height()) / 2;
            Rect dst = new Rect(dx, dy, width - dx, height - dy);
            canvas.drawBitmap(source, src, dst, null);
            if (recycle) {
                source.recycle();
            }
            canvas.setBitmap(null);
        } else {
            float sourceWidth = source.getWidth();
            float sourceHeight = source.getHeight();

            float imageRatio = sourceWidth / sourceHeight;
            float viewRatio = (float) width / height;

            Matrix m1 = null;
            // Picks the scale that makes the source cover the target: a wider-than-target image is
            // fitted by height, otherwise by width, and the overhanging side is cropped below. For
            // example, 1920x1080 into 96x96 has ratio 1.78 > 1 and scale 96/1080, giving about
            // 171x96. Scales from 0.9 to 1.0 inclusive skip resampling and use the source as is.
            if (imageRatio > viewRatio) {
                float m1Scale = height / sourceHeight;
                if ((m1Scale < 0.9F) || (m1Scale > 1.0F)) {
                    m1 = m;
                    m1.setScale(m1Scale, m1Scale);
                }
            } else {
                float m1Scale = width / sourceWidth;
                if ((m1Scale < 0.9F) || (m1Scale > 1.0F)) {
                    m1 = m;
                    m1.setScale(m1Scale, m1Scale);
                }
            }

            Bitmap b1;
            if (m1 != null) {
                b1 = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m1, true);
                // createBitmap can return the source itself, so the source is recycled only when a
                // distinct scaled copy exists and recycling was requested.
                if (recycle && (b1 != source)) {
                    source.recycle();
                }
            } else {
                b1 = source;
            }

            dw = b1.getWidth() - width;
            dh = b1.getHeight() - height;

            // Crop the centered region
            int dx1 = Math.max(0, dw);
            int dy1 = Math.max(0, dh);
            // Takes the centered window: for 171x96 into 96x96, dw is 75, so x starts at 37 and y
            // at 0.
            b2 = Bitmap.createBitmap(b1, dx1 / 2, dy1 / 2, width, height);

            if (b2 != b1) {
                // A scaled intermediate (b1 not the source) is freed whenever the crop made a new
                // bitmap. The source itself is freed only when recycling was requested.
                if (recycle || b1 != source) {
                    b1.recycle();
                }
            }
        }

        return b2;
    }
}
