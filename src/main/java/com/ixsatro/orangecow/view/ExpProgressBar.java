/*
 * Shows a level progress row: the constructor inflates the exp_progressbar layout, looks up its
 * progress bar, exp text, level label and level image, and adds the inflated view as this layout's
 * only child. setExp scales the bar so its maximum is the experience needed for the next level. It
 * writes the "current/needed" text. The four-argument form also sets the level label and loads the
 * level image through the shared image loader.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.ImageUtils;

public class ExpProgressBar extends LinearLayout {

	private View expLayout;

	private ProgressBar expProgressBar;

	private TextView expText;

	private TextView levelValue;

	private ImageView levelImg;

	public ExpProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = LayoutInflater.from(context);
		// With a null root, the inflated view's own layout_ attributes are not applied, and
		// addView gives it default LinearLayout parameters.
		expLayout = mInflater.inflate(R.layout.exp_progressbar, null);
		expProgressBar = (ProgressBar) expLayout.findViewById(R.id.expProgressBar);
		expText = (TextView) expLayout.findViewById(R.id.expText);
		levelValue = (TextView) expLayout.findViewById(R.id.levelValue);
		levelImg = (ImageView) expLayout.findViewById(R.id.levelImg);
		addView(expLayout);
	}

	public void setExp(int current_exp, int upgrade_need_exp, String level_value, String levelImg_url) {
		this.levelValue.setText(level_value);
		setExp(current_exp, upgrade_need_exp);
		ImageUtils.getImageLoader().displayImage(levelImg_url, levelImg);
	}

	private void levelChange(int current_exp) {

	}

	public void setExp(int current_exp, int upgrade_need_exp) {
		expProgressBar.setMax(upgrade_need_exp);
		expProgressBar.setProgress(current_exp);

		// For example, 30 and 100 produce the text "30/100".
		StringBuilder sb = new StringBuilder(current_exp + "").append("/").append(upgrade_need_exp);
		expText.setText(sb.toString());
	}
	
	public void reSize(int width, int height) {
	}

}
