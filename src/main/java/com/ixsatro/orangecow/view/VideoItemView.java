/*
 * Shows one feed item for a video or a reprint of a video: the author header, optional reprint
 * text, the video preview and a row of tag chips, all filled from a Video by bindValue. A
 * ReprintDetail is first copied into a Video, and a positive rid then marks the item as a reprint
 * throughout binding and click handling. Follow, unfollow and delete actions check for a logged-in
 * user first, then call the shared Request and update the bound Video and buttons in the result
 * callback. The flags set through the setters are read only when bindValue runs or a dialog opens,
 * so they should be set before binding.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.umeng.analytics.f;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.ResultList;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.model.Integral;
import com.ixsatro.orangecow.model.ReprintDetail;
import com.ixsatro.orangecow.model.TagInfo;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.ui.BaseActivity;
import com.ixsatro.orangecow.ui.ForwordInfoActivity;
import com.ixsatro.orangecow.ui.LablesActivity;
import com.ixsatro.orangecow.ui.LoginActivity;
import com.ixsatro.orangecow.ui.VideoInforActivity;
import com.ixsatro.orangecow.widget.WithFousButton;
import com.ixsatro.orangecow.widget.YSXDialogFragment;

/**
 * Handles clicks on the video area, the title text and the reprint text itself; the other
 * clickable parts get their own listeners during binding.
 */
public class VideoItemView extends LinearLayout implements View.OnClickListener {

    private UserItemView user_view;
    private LinearLayout forword_content;
    private CommentTextView forwordContentTv;
    private LinearLayout video_info;
    private CommentTextView video_contentTv;
    private VideoView video_view;
    private OnCommentClickListener mCommentListener;
    private LinearLayout tag_info;

    private RelativeLayout playmate_relative;

    Request mRequest;

    /**
     * Shared by every instance, so its margins are reset on each bind and every tag view in every
     * item uses the same params object.
     */
    private static final LinearLayout.LayoutParams TAGS_PARAMS = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    private View list_diviver;

    /**
     * Chosen once in the constructor; when false, the header and the bottom dialog are given
     * follow state 0 instead of the video's own state.
     */
    boolean mShowFous;

    /**
     * Handed to the bottom dialog each time it opens, so changing it affects only dialogs opened
     * later.
     */
    boolean mIsWithFous = false;

    public void setWithFous(boolean isWithFous) {
        mIsWithFous = isWithFous;
    }

    /**
     * Same as the three-argument form with showFous set to true.
     */
    public VideoItemView(Context context, Request request) {
        this(context, request, true);
    }

    public VideoItemView(Context context, Request request, boolean showFous) {
        // The mContext field initializer runs right after super returns, before the next line, so
        // createView can use mContext to inflate.
        super(context);
        mRequest = request;
        createView();
        mShowFous = showFous;
    }

    public void setOwnerId(int ownerId) {
        mOwnerId = ownerId;
    }

    /**
     * Read when the bottom dialog opens and passed on to it; it does not change views already
     * shown.
     */
    public void isShowDeleteButton(boolean isShow) {
        this.mIsShow = isShow;
    }

    boolean mIsShow;

    public void isPlaymate(boolean isPlaymate) {
        mIsPlaymate = isPlaymate;
    }

    boolean mIsPlaymate;

    public void isDynamic(boolean isDynamic) {
        this.mIsDynamic = isDynamic;
    }

    private boolean mIsDynamic;

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        mCommentListener = listener;
    }

    CallBack mCallBack;

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Inflates the item layout into this view and caches its children; the two comment text views
     * get the shared Request before any text is bound.
     */
    private void createView() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_playmate, this, true);
        user_view = (UserItemView) view.findViewById(R.id.user_item);
        user_view.setFocusStateEnable(false);

        forword_content = (LinearLayout) view.findViewById(R.id.forword_content);
        forwordContentTv = (CommentTextView) view.findViewById(R.id.transmitTv);

        video_info = (LinearLayout) view.findViewById(R.id.video_info);
        video_contentTv = (CommentTextView) view.findViewById(R.id.contentTv);
        video_view = (VideoView) view.findViewById(R.id.video_view);

        tag_info = (LinearLayout) view.findViewById(R.id.tag_info);

        list_diviver = findViewById(R.id.list_divier);
        // Hidden by default; callers show it through setListDivierVisibility.
        list_diviver.setVisibility(View.GONE);

        forwordContentTv.setOnClickListener(this);

        forwordContentTv.setRequest(mRequest);

        video_info.setOnClickListener(this);
        video_contentTv.setOnClickListener(this);
        video_contentTv.setRequest(mRequest);

    }

    /**
     * Passing false removes the listener, so tapping the reprint text no longer opens the reprint
     * detail.
     */
    public void setForwordContentClickable(boolean clickable) {
        forwordContentTv.setOnClickListener(clickable ? this : null);
    }

    /**
     * Casts the current layout params to LinearLayout params, so the video view's parent in the
     * inflated layout must be a LinearLayout.
     */
    public void setVideoWidth(int width, int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) video_view.getLayoutParams();
        params.width = width;
        params.height = height;
        video_view.setLayoutParams(params);
    }

    public void setListDivierVisibility(int visibility) {
        list_diviver.setVisibility(visibility);
    }

    /**
     * Maps a reprint onto a Video: the author, time, counts and content come from the reprint,
     * while vid, title, image, duration and click count come from the original video. The
     * reprint's own id becomes rid, which is what makes bindValue treat the item as a reprint.
     */
    public void bindValue(ReprintDetail reprintDetail) {
        Video video = new Video();
        video.setUid(reprintDetail.getUid());
        video.setNick(reprintDetail.getNick());
        video.setVideo_nick(reprintDetail.getOriginalNick());
        video.setHead_image_url(reprintDetail.getHead_image_url());
        video.setSex(reprintDetail.getSex());
        video.setPraised(reprintDetail.getPraised());
        video.setIs_live(reprintDetail.getIs_live());
        video.setVid(reprintDetail.getOriginal_id());
        video.setImage_url(reprintDetail.getOriginalImageUrl());
        video.setDuration(reprintDetail.getOriginalDuration());
        video.setAdd_time(reprintDetail.getAdd_time());
        video.setTitle(reprintDetail.getOriginalTitle());
        video.setRid(reprintDetail.getId());
        video.setContent(reprintDetail.getContent());
        video.setUp_count(reprintDetail.getUp_count());
        video.setR_count(reprintDetail.getR_count());
        video.setComment_count(reprintDetail.getComment_count());
        video.setClick_num(reprintDetail.getOriginalClick_num());
        video.setFocus_user_state(reprintDetail.getFocus_user_state());
        video.setAnchor_id(reprintDetail.getAnchor_id());
        bindValue(video);
    }

    Video mVideo;

    /**
     * Stores the video, also as this view's tag, and fills every child from it; the view can be
     * rebound with another video because tags and visibility are reset each time.
     */
    public void bindValue(Video video) {
        mVideo = video;
        setTag(mVideo);
        String title = mVideo.getTitle();
        // A reprint shows the original title joined with the original author's nick, while a plain
        // video shows its title, or an empty string when the title is null or empty.
        if (mVideo.getRid() > 0) {
            video_contentTv.setCommentText(StringUtils.getAtAndNickByContent(title, mVideo.getVideo_nick()));
            user_view.setHidePullImageView(true);
        } else {
            user_view.setHidePullImageView(false);
            video_contentTv.setCommentText(TextUtils.isEmpty(title) ? "" : title);
        }
        // Built from the content field for both cases; for a plain video the box holding it is
        // hidden further down.
        forwordContentTv.setCommentText(StringUtils.getReprintComment(mContext, mVideo.getContent()));
        user_view.isPlaymate(mIsPlaymate);
        user_view.isDynamic(mIsDynamic);
        user_view.setUserLevel(video.getUser_level());
        user_view.setNameColor(video.getName_color());
        user_view.bindValue(video.getUid(), mVideo.getAnchor_id(), video.getHead_image_url(),
                video.getNick(), video.getSex(), video.getAdd_time());
        // Reprints show the reprint box and put the embedded video on an f7f7f7 background; plain
        // videos hide the box and use a transparent background.
        if (mVideo.getRid() > 0) {
            forword_content.setVisibility(View.VISIBLE);
            video_info.setBackgroundColor(getResources().getColor(R.color.f7f7f7));
        } else {
            forword_content.setVisibility(View.GONE);
            video_info.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        video_view.bindValue(mVideo);
        user_view.setWithFousClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The header's follow button passes itself, so its next state can be read and set
                // after the request succeeds.
                withFocus(mVideo, (WithFousButton) v);
            }
        });

        user_view.setDialogClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new bottom dialog is built on every tap; the field keeps the latest one so the
                // delete path can dismiss or cancel it later.
                dialog = new BottomDialog(mContext);
                dialog.show();
                // The 0 passed after the vid is a fixed argument; the focus state is forced to 0
                // when mShowFous is false.
                int focus_user_state = mShowFous ? mVideo.getFocus_user_state() : 0;
                dialog.setFocusState(mVideo.getUid(), mOwnerId, focus_user_state, mVideo.getVid(), 0,
                        mIsPlaymate, mIsShow);
                dialog.setIswithFous(mIsWithFous);
                dialog.setOnClickListener(mClickListener);
            }
        });
        if (mShowFous) {
            user_view.setFocusState(mOwnerId, mVideo.getFocus_user_state());
        } else {
            user_view.setFocusState(0);

        }
        // Clears the tag views left from an earlier bind before adding new ones, so rebinding does
        // not repeat them.
        tag_info.removeAllViews();
        TAGS_PARAMS.setMargins(5, 10, 5, 10);
        // Tag chips are capped at 80 dp and cut with an ellipsis at the end, keeping each one on a
        // single line.
        int maxWidth = AndroidUtils.dip2px(mContext, 80);// 标签最大宽度
        ResultList<TagInfo> tags = mVideo.getTag();

        // The icon and the chips appear only if the tag list exists and has at least one entry;
        // otherwise the row stays empty.
        if (tags != null && tags.getCount() > 0) {
            ImageView tag = new ImageView(mContext);
            tag.setPadding(15, 0, 0, 0);
            tag.setImageResource(R.drawable.tag_icon);
            tag_info.addView(tag, TAGS_PARAMS);

            for (final TagInfo tagInfo : tags.getResult()) {
                TextView textView = new TextView(mContext);
                textView.setPadding(15, 10, 15, 10);
                textView.setBackgroundResource(R.drawable.tag_click_bg);
                textView.setText(tagInfo.getTag_name());
                textView.setTextSize(13);
                textView.setTextColor(getResources().getColorStateList(R.color.selector_tag_text_color));
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(TAGS_PARAMS);
                textView.setMaxWidth(maxWidth);
                textView.setSingleLine(true);
                textView.setEllipsize(TruncateAt.END);
                tag_info.addView(textView);

                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the tag page by the chip's tag id; tagInfo is final so each
                        // listener keeps its own tag.
                        LablesActivity.active(getContext(), tagInfo.getTag_id());
                    }
                });
            }
        }

    }

    private boolean mIsHide;

    public void setHideState(boolean enable) {
        mIsHide = enable;
    }

    Context mContext = getContext();

    @Override
    public void onClick(View v) {
        // Tapping the video area or its title always opens the detail of the video in mVideo,
        // which for a reprint is the original's vid.
        if (v == video_info || v == video_contentTv) {
            f.b(mContext, "click_item_video");
            VideoInforActivity.active(mContext, mVideo);
        } else if (v == playmate_relative) {
            if (mVideo.getRid() > 0) {
                ForwordInfoActivity.active(mContext, mVideo);
            } else {
                VideoInforActivity.active(mContext, mVideo);
            }
        } else if (v == forwordContentTv) {
            // The reprint text opens the reprint detail only when rid is positive; for a plain
            // video the tap does nothing.
            if (mVideo.getRid() > 0) { // 转发
                ForwordInfoActivity.active(mContext, mVideo);
            }
        }
    }

    public interface OnCommentClickListener {
        public void onComment();
    }

    /**
     * Used by the follow button in the header. States 1 and 4 count as already followed and send
     * an unfollow, and any other state sends a follow. On success, both the Video and the button
     * take the state the button reported as its next one; on failure only the server message is
     * shown.
     */
    final void withFocus(final Video video, final WithFousButton view) {
        User user = checkUserLogin();
        if (user == null) {
            return;
        }
        final int nextFousState = view.getNextState();
        int focus_user_state = video.getFocus_user_state();
        ResultCallback<SimpleResult> callback = new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult callback) {
                if (callback.isSuccess()) {
                    video.setFocus_user_state(nextFousState);
                    view.changeState(nextFousState);
                } else {
                    ToastUtil.showToast(mContext.getApplicationContext(), callback.getMsg(mContext),
                            Toast.LENGTH_SHORT);
                }
            }
        };
        if (focus_user_state == 1 || focus_user_state == 4) {
            mRequest.cancelFocusUser(user.getUid(), video.getUid(), callback);
        } else {
            mRequest.withFocusUser(user.getUid(), video.getUid(), callback);
        }
    }

    /**
     * Used by the follow entry in the bottom dialog, which has no button to ask for the next
     * state, so the new state is set here. For example, state 1 sends cancelFocusUser and becomes
     * 3 on success, while state 0 sends withFocusUser and becomes 4.
     */
    final void withFocus(final Video video) {
        User user = checkUserLogin();
        if (user == null) {
            return;
        }
        final int the_state = video.getFocus_user_state();
        ResultCallback<SimpleResult> callback = new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult callback) {
                if (callback.isSuccess()) {
                    if (the_state == 1 || the_state == 4) {
                        video.setFocus_user_state(3);
                        ToastUtil.showToast(mContext.getApplicationContext(), "取消关注成功",
                                Toast.LENGTH_SHORT);
                    } else {
                        video.setFocus_user_state(4);
                        ToastUtil.showToast(mContext.getApplicationContext(), "关注成功",
                                Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtil.showToast(mContext.getApplicationContext(), callback.getMsg(mContext),
                            Toast.LENGTH_SHORT);
                }
            }
        };
        if (the_state == 1 || the_state == 4) {
            mRequest.cancelFocusUser(user.getUid(), video.getUid(), callback);
        } else {
            mRequest.withFocusUser(user.getUid(), video.getUid(), callback);
        }
    }

    /**
     * Stores the logged-in user in loginUser so that the confirm listener can send the delete with
     * that uid; nothing is sent until the user confirms.
     */
    final void deleteVideo(View v) {
        loginUser = checkUserLogin();
        if (loginUser == null) {
            return;
        }
        new YSXDialogFragment.Builder(mContext).setTitle("提示").setContent("确定删除视频？")
                .setConfirmListener(mConfirmListener).create().createDialog(mContext, v, false).show();
    }

    User loginUser;

    /**
     * Runs when the delete is confirmed. It shows the wait dialog, which needs the context to be a
     * BaseActivity, deletes the bound video's vid, and on success cancels the bottom dialog and
     * tells the CallBack, if one is set, so the list can drop the item.
     */
    private View.OnClickListener mConfirmListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ((BaseActivity) getContext()).showWaitDialog();
            mRequest.deleteVideo(loginUser.getUid(), mVideo.getVid(),
                    new ResultCallback<SimpleResult>() {

                        @Override
                        public void onCallback(SimpleResult callback) {
                            ((BaseActivity) getContext()).hideWaitDialog();
                            if (callback.isSuccess()) {
                                dialog.cancel();
                                ToastUtil.showToast(mContext.getApplicationContext(), "视频删除成功",
                                        Toast.LENGTH_SHORT);
                                if (mCallBack != null) {
                                    mCallBack.onRemoveVideo(mVideo);
                                }
                            } else {
                                ToastUtil.showToast(mContext.getApplicationContext(), callback.getMsg(mContext),
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }
    };

    protected BottomDialog dialog;

    int mOwnerId;

    /**
     * Attached to each bottom dialog and told apart by view id: follow toggles the follow state of
     * the bound video, and delete closes the dialog if it is showing before asking for
     * confirmation.
     */
    View.OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_with_fous) {
                withFocus(mVideo);
            } else if (view.getId() == R.id.tv_delete_video) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                deleteVideo(view);
            }
        }
    };

    /**
     * Returns the current user, or opens the login screen, shows the not-logged-in toast and
     * returns null; every caller stops when it gets null.
     */
    protected User checkUserLogin() {
        User user = Controller.getInstance(mContext.getApplicationContext()).getUser();
        if (user == null) {
            LoginActivity.active(mContext);
            ToastUtil.showToast(mContext.getApplicationContext(), mContext.getText(R.string.user_no_login)
                            .toString(),
                    Toast.LENGTH_SHORT);
        }
        return user;
    }

    /**
     * Implemented by the item's owner; onRemoveVideo is called after a delete succeeds.
     */
    public interface CallBack {
        void onRefresh(Integral integral);

        void onRemoveVideo(Video video);
    }
}
