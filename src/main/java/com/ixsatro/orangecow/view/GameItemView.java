/*
 * Renders one game entry from a Game passed to bindValue: its name, icon, follower and video
 * counts, a follow button, and an optional download icon and banner. bindValue stores the game in
 * mGame. The click handlers wired once in init read mGame, so they act on the last bound game. The
 * follow button goes through withFocus, which needs a logged-in user, and the download icon
 * reports its download through mRequest, so setRequest must run before either is tapped. A tap
 * anywhere else opens GamesRecyclerActivity for the game.
 */
package com.ixsatro.orangecow.view;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.DownloadUtils;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.ui.GamesRecyclerActivity;
import com.ixsatro.orangecow.ui.LoginActivity;
import com.ixsatro.orangecow.widget.RatioFrameLayout;
import com.ixsatro.orangecow.widget.WithFousButton;

public class GameItemView extends LinearLayout {


    TextView titleTv;

    ImageView img, download_iv;

    TextView downConnttv,gameVcount;

    TextView withFousCountTv;

    WithFousButton attentionBt;

    LinearLayout game_layout;

    RelativeLayout games_layout_items;

    Controller mController;

    /**
     * Null until bindValue receives a non-null game, so every click handler expects at least one
     * bind first.
     */
    Game mGame;
    private View list_diviver;

    private DisplayImageOptions imgOptions;

    private RatioFrameLayout mGamesRatioframelayout = null;
    ImageView mGamesImageHeadr = null;

    /**
     * False by default; while false, bindValue leaves download_iv's level untouched.
     */
    private boolean mShowDownloadBtn;

    protected Request mRequest;

    public GameItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public GameItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GameItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameItemView(Context context) {
        super(context);
        init();
    }

    /**
     * All four constructors run this. Listeners are attached here once, so rebinding to another
     * game never adds more of them.
     */
    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        mController = Controller.getInstance(getContext().getApplicationContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_my_games, this, true);
        // Inflating with attachToRoot true returns this layout itself, so view.findViewById and
        // plain findViewById search the same tree.
        img = (ImageView) view.findViewById(R.id.img);
        titleTv = (TextView) view.findViewById(R.id.titleTv);

        downConnttv = (TextView) view.findViewById(R.id.downCountTv);
        withFousCountTv = (TextView) view.findViewById(R.id.withFousCountTv);
        gameVcount = (TextView)view.findViewById(R.id.game_vcount);

        attentionBt = (WithFousButton)view.findViewById(R.id.attentionBt);
        download_iv = (ImageView)view.findViewById(R.id.download_iv);
        game_layout = (LinearLayout)view.findViewById(R.id.game_layout_main);
        games_layout_items = (RelativeLayout)view.findViewById(R.id.games_layout_items);

        mGamesRatioframelayout = (RatioFrameLayout)view.findViewById(R.id.games_ratioframelayout);
        mGamesImageHeadr = (ImageView)view.findViewById(R.id.games_image_headr);

        mGamesRatioframelayout.setRatio(0.25f);
        imgOptions = ImageUtils.getGameImgOptions();

        list_diviver = findViewById(R.id.list_divier);
        attentionBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                withFocus(mGame, attentionBt);
            }
        });

        // Starts hidden; bindValue only changes its level, never its visibility.
        download_iv.setVisibility(GONE);

        download_iv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ImageView imageView = (ImageView)v;
                Drawable d = imageView.getDrawable();
                // The level follows DownloadManager's status numbers. Only 0 (not started) and 16
                // (failed) start a download, while 2 (running, set below) and 100 (no URL, set in
                // bindValue) make a tap do nothing.
                int level = d.getLevel();
                if (level == 0 || level == 16){
                    String apkUrl = mGame.getAndroid_download_url();
                    try {
                        DownloadUtils.startDownloadApk(getContext(), new DownloadUtils.DownloadInfo(mGame.getCat_name(),null,
                                apkUrl));
                        ((ImageView) v).setImageLevel(2);
                        // uid stays 0 when nobody is logged in, so the download is still reported.
                        User user = mController.getUser();
                        int uid = 0;
                        if (user != null){
                            uid = user.getUid();
                        }
                        mRequest.loadGameURL(mGame.getId(),uid, null);
                    } catch (IllegalArgumentException e) {
                        ToastUtil.showToast(getContext().getApplicationContext(), "链接错误", Toast.LENGTH_SHORT);
                        ((ImageView) v).setImageLevel(16);
                    }
                }
            }
        });
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GamesRecyclerActivity.active(getContext(), mGame);
            }
        });
    }

    public void setRequest(Request request) {
        mRequest = request;
    }

    /**
     * A null game is ignored, leaving the previous content and mGame in place.
     */
    public void bindValue(Game gm) {

        if (gm != null) {
            mGame = gm;
            Context context = getContext();

            titleTv.setText(gm.getCat_name());
            withFousCountTv.setText("关注 " + gm.getFocus_game_count());
            // The download count is always hidden, whatever the game holds.
            downConnttv.setVisibility(View.GONE);
            ImageUtils.getImageLoader().displayImage(gm.getCat_small_image(),img,imgOptions);

            gameVcount.setText(getContext().getString(R.string.video)+" "+gm.getV_count());
            attentionBt.changeState(gm.getFocus_game_state());

            String downloadUrl = gm.getAndroid_download_url();
            if (mShowDownloadBtn) {
                // With the button shown, an empty or null URL gives level 100. Otherwise the
                // queried download status becomes the level, for example STATUS_RUNNING 2 gives
                // level 2.
                if (TextUtils.isEmpty(downloadUrl)) {
                    download_iv.setImageLevel(100);
                } else {
                    // a failed download shows the same level as a fresh one
                    int status = DownloadUtils.queryDownloadStatus(context, 0L);
                    if (status == DownloadManager.STATUS_FAILED) {
                        download_iv.setImageLevel(0);
                    } else {
                        download_iv.setImageLevel(status);
                    }
                }
            }

            // The banner loads only when the ratio frame is visible and the game has a publicity
            // image, so setRatioframeVisibility must be called before binding for it to matter.
            if(mGamesRatioframelayout.getVisibility() == VISIBLE && !TextUtils.isEmpty(mGame.getPublicity_image())) {

                ImageUtils.getImageLoader().displayImage(gm.getPublicity_image(), mGamesImageHeadr, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String url, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String url, View view, FailReason failReason) {
                        mGamesImageHeadr.setImageResource(R.drawable.default_tag_banner);
                    }

                    @Override
                    public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
                        mGamesImageHeadr.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String url, View view) {

                    }
                });
            } else {
                // Cancelling any pending load for this ImageView stops a banner requested for a
                // previously bound game from arriving after the default image is set.
                ImageUtils.getImageLoader().cancelDisplayTask(mGamesImageHeadr);
                mGamesImageHeadr.setImageResource(R.drawable.default_tag_banner);
            }
        }
    }

    /**
     * Without a logged-in user it only prompts for login. The request is picked from the game's
     * current state, but the state applied on success is the button's next state. On success both
     * game and attentionBt change; on failure only the server message is toasted.
     */
    final void withFocus(final Game game, final WithFousButton bt) {
        User me = checkUserLogin();
        if (me != null) {
            final int state = game.getFocus_game_state();
            final int nextState = bt.getNextState();
            ResultCallback<SimpleResult> callback = new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult simpleResult) {
                    if (simpleResult.isSuccess()) {
                        game.setFocus_game_state(nextState);
                        attentionBt.changeState(nextState);
                    } else {
                        ToastUtil.showToast(getContext().getApplicationContext(), simpleResult.getMsg(getContext()), Toast.LENGTH_SHORT);
                    }
                }
            };
            // states 1 and 4 mean the game is already followed
            if (state == 1 || state == 4) {
                mRequest.cancelFocusGame(me.getUid(), game.getId(), callback);
            } else {
                mRequest.withFocusGame(me.getUid(), game.getId(), callback);
            }
        }
    }

    /**
     * Returns the current user, or null after opening LoginActivity and toasting the not-logged-in
     * text; callers treat null as a reason to stop.
     */
    private User checkUserLogin() {
        Context context = getContext();
        User me = mController.getUser();
        if (me == null) {
            LoginActivity.active(context);
            ToastUtil.showToast(context.getApplicationContext(), context.getText(R.string.user_no_login).toString(),
                    Toast.LENGTH_SHORT);
        }
        return me;
    }

    /**
     * This layout is vertical, so the bar is appended below the inflated item at full width.
     */
    public void addNavigationBar(View view) {
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setListDivierVisibility(int visibility){
        list_diviver.setVisibility(visibility);
    }

    /**
     * Colors both the follow count and the video count, whereas setFousCountTvTextSize resizes
     * only the follow count.
     */
    public void setFousCountTvColor(int color) {
        withFousCountTv.setTextColor(color);
        gameVcount.setTextColor(color);
    }

    public void setFousCountTvTextSize(float size) {
        withFousCountTv.setTextSize(size);
    }

    public void setGameLayoutParams(LayoutParams layout) {
        games_layout_items.setLayoutParams(layout);
    }

    /**
     * GONE rather than INVISIBLE, so the frame gives up its space and bindValue skips the banner
     * load.
     */
    public void setRatioframeVisibility(boolean show){
        if(show){
            mGamesRatioframelayout.setVisibility(View.VISIBLE);
        }else{
            mGamesRatioframelayout.setVisibility(View.GONE);
        }
    }
}
