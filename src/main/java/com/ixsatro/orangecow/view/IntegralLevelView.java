/*
 * Shows a user's level label, optionally with a level icon, a game-coin amount and the mXdTv
 * value, through three setData overloads. Each overload returns without touching any view when a
 * required string is empty. It then gives levelTv new layout params: 40dp wide in the two-argument
 * form, 60dp in the others, with a 10dp left margin and vertical centering. It also colors the
 * text from the color string. The two-argument form clears the label's background, while the
 * others keep it and outline it in the same color when it is a GradientDrawable.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;

public class IntegralLevelView extends RelativeLayout {
    private TextView levelTv;

    private TextView gameCoinTv;

    private ImageView imageView;

    private TextView mXdTv;

    /**
     * The other constructors chain here, so init runs exactly once.
     */
    public IntegralLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public IntegralLevelView(Context context) {
        this(context, null);
    }

    public IntegralLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.integral_level_view, this, true);
        levelTv = (TextView) findViewById(R.id.tv_level);
        gameCoinTv = (TextView) findViewById(R.id.tv_game_coin);
        mXdTv = (TextView) findViewById(R.id.tv_level_xd);
        imageView = (ImageView) findViewById(R.id.levelImg);
    }


    /**
     * Color.parseColor throws IllegalArgumentException for an unparsable string, and here that
     * reaches the caller after the label's params have already changed.
     */
    public void setData(String level, String color) {

        if (TextUtils.isEmpty(level) || TextUtils.isEmpty(color)) {
            return;
        }
        levelTv.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        params.width = AndroidUtils.dip2px(getContext(), 40);
        params.height = LayoutParams.WRAP_CONTENT;
        params.leftMargin = AndroidUtils.dip2px(getContext(), 10);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        levelTv.setLayoutParams(params);
        // Color 0 is fully transparent and replaces any background drawable from the layout.
        levelTv.setBackgroundColor(0);
        if (!TextUtils.isEmpty(color)) {
            int result = Color.parseColor(color);
            levelTv.setTextColor(result);
        }
        levelTv.setText(level);

    }


    /**
     * isStar true hides mXdTv; otherwise xdData is parsed and shown in short form.
     */
    public void setData(String level, String color, String imgUrl, boolean isStar, String xdData) {
        // Any exception, such as a bad color, ends the call silently with the views partly
        // updated.
        try {

            if (TextUtils.isEmpty(level) || TextUtils.isEmpty(color)
                    || TextUtils.isEmpty(imgUrl)) {
                return;
            }
            levelTv.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT
                    , LayoutParams.WRAP_CONTENT);
            params.width = AndroidUtils.dip2px(getContext(), 60);
            params.height = LayoutParams.WRAP_CONTENT;
            params.leftMargin = AndroidUtils.dip2px(getContext(), 10);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            levelTv.setLayoutParams(params);
            Drawable background = levelTv.getBackground();
            // mutate gives this view its own drawable state, so changing the stroke does not
            // recolor other views that use the same background resource.
            GradientDrawable drawable = background instanceof GradientDrawable
                    ? (GradientDrawable) background.mutate() : null;
            if (!TextUtils.isEmpty(color)) {
                int result = Color.parseColor(color);
                if (drawable != null) {
                    drawable.setStroke(AndroidUtils.dip2px(getContext(), 1), result);
                }
                levelTv.setTextColor(result);
            }
            levelTv.setText(level);
            imageView.setVisibility(VISIBLE);
            ImageUtils.getImageLoader().displayImage(imgUrl, imageView);
            if (isStar) {
                mXdTv.setVisibility(GONE);
            } else {
                mXdTv.setVisibility(VISIBLE);
                mXdTv.setText(StringUtils.getShortString(getContext(), StringUtils.toDouble(xdData)));
            }

        } catch (Exception e) {
            return;
        }

    }


    /**
     * Has no try block, so a bad color string throws to the caller here.
     */
    public void setData(String level, String color, String imgUrl, String coinData, String xdData) {

        if (TextUtils.isEmpty(level) || TextUtils.isEmpty(color)
                || TextUtils.isEmpty(imgUrl)) {
            return;
        }
        levelTv.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        params.width = AndroidUtils.dip2px(getContext(), 60);
        params.height = LayoutParams.WRAP_CONTENT;
        params.leftMargin = AndroidUtils.dip2px(getContext(), 10);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        levelTv.setLayoutParams(params);
        Drawable background = levelTv.getBackground();
        GradientDrawable drawable = background instanceof GradientDrawable
                ? (GradientDrawable) background.mutate() : null;
        if (!TextUtils.isEmpty(color)) {
            int result = Color.parseColor(color);
            if (drawable != null) {
                drawable.setStroke(AndroidUtils.dip2px(getContext(), 1), result);
            }
            levelTv.setTextColor(result);
        }
        levelTv.setText(level);
        imageView.setVisibility(VISIBLE);
        ImageUtils.getImageLoader().displayImage(imgUrl, imageView);

        // A negative amount hides gameCoinTv and zero or more is shown, so -1 hides it while 0
        // displays.
        double gameCoin = StringUtils.toDouble(coinData);
        if (gameCoin >= 0) {
            gameCoinTv.setVisibility(VISIBLE);
            String result = StringUtils.getShortString(getContext(), gameCoin);
            gameCoinTv.setText(result);
        } else {
            gameCoinTv.setVisibility(GONE);
        }
        // Unlike the isStar overload, mXdTv is always shown here.
        mXdTv.setVisibility(VISIBLE);
        mXdTv.setText(StringUtils.getShortString(getContext(), StringUtils.toDouble(xdData)));
    }


}
