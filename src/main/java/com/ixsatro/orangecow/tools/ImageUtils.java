package com.ixsatro.orangecow.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The Universal Image Loader and the display options the screens share.
 */
public class ImageUtils {

    private static final int MAX_SIDE = 800;

    /**
     * The loader as the application set it up.
     */
    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * Sets the loader up with the defaults first if nothing has yet.
     */
    public static ImageLoader getImageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    private static DisplayImageOptions.Builder builder(int defaultRes) {
        return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565);
    }

    public static DisplayImageOptions getHeaderImgOptions() {
        return builder(R.drawable.header_default_icon).build();
    }

    /**
     * A head image with corners rounded by roundPx pixels.
     */
    public static DisplayImageOptions getHeaderImgOptions(int roundPx) {
        return builder(R.drawable.header_default_icon).displayer(new RoundedBitmapDisplayer(roundPx)).build();
    }

    public static DisplayImageOptions getGameImgOptions() {
        return builder(R.drawable.game_head_nor).build();
    }

    public static DisplayImageOptions getVideoImgOptions() {
        return builder(R.drawable.default_icon).build();
    }

    /**
     * value is a drawable to show while loading, or, when it is no resource id (callers also pass
     * pixel sizes), the corner radius of a head image.
     */
    public static DisplayImageOptions getImgOptions(int value) {
        return (value >>> 24) != 0 ? builder(value).build() : getHeaderImgOptions(value);
    }

    /**
     * The image as it is, corners rounded by roundPx pixels, with no placeholder.
     */
    public static DisplayImageOptions getOriginalImgOptions(int roundPx) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(roundPx)).build();
    }

    /**
     * The picture at uri, scaled down by a power of two until its longer side is at most 800
     * pixels; null when it can't be read.
     */
    public static Bitmap scaleBitmapSize(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return decode(context, uri, options);
        } catch (IOException e) {
            LogUtils.e(LogUtils.getStackTraceString(e));
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) in.close();
        }
    }

    /**
     * The system crop screen for a square 300x300 picture, handed back as the "data" extra.
     */
    public static Intent startPhotoZoom(Context context, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * Writes the bitmap as a PNG into dir/name and returns its path, or null when it can't.
     */
    public static String saveBitmap(File dir, String name, Bitmap bitmap) {
        File file = new File(dir, name);
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.e(LogUtils.getStackTraceString(e));
            return null;
        }
    }
}
