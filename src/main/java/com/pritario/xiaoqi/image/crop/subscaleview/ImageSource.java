package com.pritario.xiaoqi.image.crop.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The picture a SubsamplingScaleImageView shows: a file or a content uri.
 */
public final class ImageSource {
    private final Uri uri;

    private ImageSource(Uri uri) {
        this.uri = uri;
    }

    public static ImageSource file(String path) {
        return new ImageSource(Uri.fromFile(new File(path)));
    }

    public static ImageSource fromPath(String path) {
        return file(path);
    }

    /** A uri string; one without a scheme is a file path. */
    public static ImageSource uri(String uri) {
        return uri.contains("://") ? new ImageSource(Uri.parse(uri)) : file(uri);
    }

    public Uri getUri() {
        return uri;
    }

    private InputStream open(Context context) throws IOException {
        if ("file".equals(uri.getScheme())) return new FileInputStream(uri.getPath());
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        return in;
    }

    /** Decodes the picture, or only its size when options.inJustDecodeBounds is set. */
    Bitmap decode(Context context, BitmapFactory.Options options) throws IOException {
        try (InputStream in = open(context)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** The rotation that the file's EXIF data asks for: 0, 90, 180 or 270. */
    int exifRotation() {
        if (!"file".equals(uri.getScheme())) return 0;
        try {
            int o = new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (o == ExifInterface.ORIENTATION_ROTATE_90) return 90;
            if (o == ExifInterface.ORIENTATION_ROTATE_180) return 180;
            if (o == ExifInterface.ORIENTATION_ROTATE_270) return 270;
        } catch (Exception ignored) {
        }
        return 0;
    }
}
