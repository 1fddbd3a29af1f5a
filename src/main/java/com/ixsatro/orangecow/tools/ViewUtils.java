/*
 * Loads bitmaps from bundled resources and builds state-dependent view backgrounds. getImage looks
 * first on the class path and then in the app assets. It returns null if neither source yields an
 * image. setPressedBg sets one background whose drawable changes with the pressed, focused and
 * enabled states.
 */
package com.ixsatro.orangecow.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.ZaldaTo.common.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ViewUtils {
	private static String TAG = ViewUtils.class.getSimpleName();;
	private static final String BASE_IMAGE_PATH = File.separator + "resource"
			+ File.separator;

	/**
	 * Looks for the class-path resource "/resource/<image>" first, then falls back to the asset
	 * "resource/<image>". The leading separator is stripped for assets because asset paths are
	 * relative. Any exception is logged and leads to a null return, including a missing asset, for
	 * which AssetManager.open throws. The stream is closed in finally on every path.
	 */
	public static Bitmap getImage(Context context, String image) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {

			is = ViewUtils.class
					.getResourceAsStream(BASE_IMAGE_PATH + image);
			if (is == null) {
				LogUtils.w(TAG, "getResourceAsStream is null. ["
						+ image + "]");
				is = context
						.getAssets()
						.open(
								BASE_IMAGE_PATH.substring(File.separator.length())
										+ image);
			}
			if (is == null) {
				LogUtils.w(TAG, "getAsseetsAsStream is null. ["
						+ image + "]");
				return bitmap;
			}

			bitmap = BitmapFactory.decodeStream(is);

		} catch (Exception e) {
			LogUtils.w(TAG, e.getMessage() + "");
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
		return bitmap;
	}

	/**
	 * A StateListDrawable uses the first added state set that matches, so the order is
	 * pressed+enabled, then focused+window-focused, then enabled. A disabled, unfocused view
	 * matches none of them.
	 */
	@SuppressWarnings("deprecation")
	public static void setPressedBg(View view, Drawable normal,
			Drawable focused, Drawable pressed) {
		StateListDrawable bg = new StateListDrawable();
		int[] states1 = { android.R.attr.state_pressed,
				android.R.attr.state_enabled };
		int[] states2 = { android.R.attr.state_enabled,
				android.R.attr.state_focused };
		int[] states3 = { android.R.attr.state_enabled };
		int[] states4 = { android.R.attr.state_focused,
				android.R.attr.state_window_focused };
		int[] states5 = { android.R.attr.state_window_focused };
		bg.addState(states1, pressed);
		bg.addState(states4, focused);
		bg.addState(states3, normal);
		view.setBackgroundDrawable(bg);
	}
}
