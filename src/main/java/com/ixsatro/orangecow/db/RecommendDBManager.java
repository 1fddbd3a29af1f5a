/*
 * Public entry point for the home recommendation cache. Each insert, delete and query forwards to
 * one HomeRecommend built in the constructor, behind a null check on it, and the query methods
 * pass its cursors through unchanged.
 */
package com.ixsatro.orangecow.db;

import android.content.Context;
import android.database.Cursor;

import com.ixsatro.orangecow.model.Commentray;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.IndexRecommendVideo;
import com.ixsatro.orangecow.model.RecommendAct;
import com.ixsatro.orangecow.model.Video;

import java.util.List;

public class RecommendDBManager {
	private HomeRecommend mHomeRecommend;
	private DBOpenHelper mDBHelper;

	public RecommendDBManager(Context context) {
		mHomeRecommend = new HomeRecommend(context);
	}

	public void insertRecommendAct(RecommendAct recommendAct) {
		if (mHomeRecommend != null)
			mHomeRecommend.insertRecommendAct(recommendAct);
	}

	public void deleteRecommendAct() {
		if (mHomeRecommend != null)
			mHomeRecommend.deleteRecommendAct();
	}

	/**
	 * Slides go to insertSlides and are stored as one JSON row with code 4.
	 */
	public void insertRecommendSlide(List<Video> slide) {
		if (mHomeRecommend != null)
			mHomeRecommend.insertSlides(slide);
	}

	public void deleteRecommendSlide() {
		if (mHomeRecommend != null)
			mHomeRecommend.deleteSlide();
	}

	public void insertRecommendGame(List<Game> games) {
		if (mHomeRecommend != null)
			mHomeRecommend.insertRecommendGame(games);
	}

	public void deleteRecommendGame() {
		if (mHomeRecommend != null)
			mHomeRecommend.deleteRecommendGame();
	}

	/**
	 * "User" here means commentrays: the list lands in section code 2.
	 */
	public void insertRecommendUser(List<Commentray> users) {
		if (mHomeRecommend != null)
			mHomeRecommend.insertCommentrays(users);
	}

	public void deleteRecommendUser() {
		if (mHomeRecommend != null)
			mHomeRecommend.deleteCommentrays();
	}

	public void insertRecommendVideo(List<IndexRecommendVideo> videos) {
		if (mHomeRecommend != null)
			mHomeRecommend.insertRecommendVideos(videos);
	}

	public void deleteRecommendVideo() {
		if (mHomeRecommend != null)
			mHomeRecommend.deleteRecommendVideos();
	}

	/**
	 * The arguments are reordered because HomeRecommend takes the game flag first. The caller must
	 * close the cursor, which is null only when no HomeRecommend exists.
	 */
	public Cursor quaryRecommendCursor(boolean isRecommendAct, boolean isRecommendGame) {
		if (mHomeRecommend != null)
			return mHomeRecommend.quaryRecommendCursor(isRecommendGame, isRecommendAct);
		return null;
	}

	public Cursor quaryRecommendSlideCursor() {
		if (mHomeRecommend != null)
			return mHomeRecommend.quaryRecommendSlideCursor();
		return null;
	}

	/**
	 * Closes the shared DBOpenHelper, which every other HomeRecommend also uses.
	 */
	public void closeDb() {
		if (mHomeRecommend != null)
			mHomeRecommend.release();
	}
}
