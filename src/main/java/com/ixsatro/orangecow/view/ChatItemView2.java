/*
 * Renders one chat-room line into a single TextView, building its text with MixTextBuilder from
 * coloured text runs, images and a clickable name. The type code chooses the layout, as in the
 * multi-view variant. Gift icons are URLDrawables that are returned at once and filled in when the
 * image loader finishes, after which a layout pass shows them. setNameColor adds a role icon and
 * label from XmppHelper in front of the name. For plain users in chat lines the name becomes a
 * clickable run, whose taps come back through TextClickCallback.showMunePop and are passed on to
 * the host's ChatItemNameClick.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.gift.GiftManager;
import com.ixsatro.orangecow.model.ChatItem;
import com.ixsatro.orangecow.model.Product;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.widget.MixTextBuilder;
import com.ixsatro.orangecow.xmpp.XmppHelper;

import tigase.d.a.a.g.b.k.b;

/**
 * Description 私信、聊天条显示
 */
public class ChatItemView2 extends LinearLayout implements
        MixTextBuilder.TextClickCallback {
    private Context mContext;
    TextView mTvContent;
    private GiftManager mGiftManager;
    int mImgWidth;
    private boolean isAnchor = false;
    /**
     * Chooses between the chat bubble background and a transparent one; it applies at the next
     * initData call.
     */
    private boolean isShowItemBg = true;

    public interface ChatItemNameClick {
        void showMunePop(String username, View view, int position);
    }

    private static final int TIP_COLOR = Color.parseColor("#969696");
    private static final int NICKNAME_COLOR = Color.parseColor("#00b7ee");
    private static final int NICKNAME_MINE_COLOR = Color.parseColor("#39c0a7");

    /**
     * May stay null, in which case name taps do nothing.
     */
    private ChatItemNameClick mCallback;
    private XmppHelper mHelper;
    /**
     * Handed to each MixTextBuilder so a name tap reports the row's position.
     */
    private int mPosition;
    private String mChatId;

    public void setChatItemNameClick(ChatItemNameClick callback) {
        this.mCallback = callback;
    }

    /**
     * Must be called before initData for items with a username, since setNameColor uses both
     * values for the role lookup.
     */
    public void setHelper(XmppHelper helper, String chatId) {
        mHelper = helper;
        mChatId = chatId;
    }

    public void setIsAnchor(boolean flag) {
        this.isAnchor = flag;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public ChatItemView2(Context context, GiftManager giftManger) {
        super(context);
        mGiftManager = giftManger;
        mContext = context;
        initView(context);
        mImgWidth = AndroidUtils.dip2px(mContext, 20);
        // A placeholder covers empty or failed URLs; both caches are on and RGB_565 uses 2 bytes
        // per pixel.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_gift_chat).showImageOnFail(
                R.drawable.default_gift_chat).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(
                Bitmap.Config.RGB_565).build();
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.chat_item_view2, this);
        // The whole line, including name, badge and gift image, lives in this one TextView.
        mTvContent = (TextView) rootView.findViewById(R.id.tv_content);
    }

    public void isShowItemBg(boolean bool) {
        this.isShowItemBg = bool;
    }

    DisplayImageOptions options;
    /**
     * Loads each image source synchronously on the calling thread and sizes it to mImgWidth
     * square.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable d = null;
            d = new BitmapDrawable(ImageUtils.getImageLoader().loadImageSync(source,
                    options));
            d.setBounds(0, 0, mImgWidth, mImgWidth);
            return d;
        }
    };

    public void initData(final ChatItem item) {
        // Names longer than 8 keep 4 characters at each end around "...", e.g. "0123456789"
        // becomes "0123...6789"; this rewrites the item itself.
        if (item.name != null && item.name.length() > 8) {
            item.name = item.name.substring(0, 4) + "..."
                    + item.name.substring(item.name.length() - 4);
        }
        // 01 新用户加入聊天室 ,
        // 02 送礼物,
        // 04 连击礼物,
        // 08 礼物结束,
        // 16 系统提示,
        // 32管理员提示
        // 64 普通聊天
        MixTextBuilder textBuilder;
        // For the three gift types a fresh builder gets this view as click target, plus the
        // position and username that a name tap reports.
        if (item.type == 2 || item.type == 4 || item.type == 8) {
            textBuilder = new MixTextBuilder();
            textBuilder.setTextClick(this);
            textBuilder.setPosition(mPosition);
            textBuilder.setUsername(item.username);

            // An unknown product gives an empty extend and leaves imgUrl unchanged.
            Product product = mGiftManager.getProduct(item.productId);
            if (product != null) {
                item.extend = mGiftManager.mContext.getString(
                        R.string.gift_send_from_user, " ", item.quantity,
                        product.getName());
                item.imgUrl = product.getImage();
            } else {
                item.extend = "";
            }

            if (isAnchor) {
                // In anchor mode the name and gift text form a single red run with no role badge.
                textBuilder.addText(item.name + item.extend, Color.RED);
                URLDrawable urlDrawable = getImgDrawable(item.imgUrl);
                if (urlDrawable != null) {
                    textBuilder.addImg(urlDrawable, mImgWidth, mImgWidth);
                } else {
                    LogUtils.w("test", " get image failed");
                }

            } else {
                // The user's own gifts use the red self label; other senders go through
                // setNameColor with isShowRed, so plain senders stay red and unclickable.
                if (item.mine == 1) {
                    textBuilder.addText(item.mine == 1 ? "您" : item.name,
                            Color.RED);
                } else {
                    setNameColor(item, textBuilder, true,
                            item.mine == 1 ? "您" : item.name);
                }
                textBuilder.addText(item.extend, Color.BLACK);
                URLDrawable urlDrawable = getImgDrawable(item.imgUrl);
                if (urlDrawable != null) {
                    textBuilder.addImg(urlDrawable, mImgWidth, mImgWidth);
                } else {
                    LogUtils.w("test", " get image failed");
                }

            }
            // Combo counts above 1 are appended in red, e.g. 5 adds "5连击".
            if (item.currentDoubleHit > 1) {
                textBuilder.addText(item.currentDoubleHit + "连击", Color.RED);
            }
            // LinkMovementMethod is what delivers taps to the clickable name span in the built
            // text.
            mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
            mTvContent.setText(textBuilder.build());
        } else if (item.type == 1) {
            mTvContent.setTextColor(Color.RED);
            mTvContent.setText(item.content);
        } else if (item.type == 32) {
            mTvContent.setTextColor(getResources()
                    .getColor(R.color.color_30c0a7));
            mTvContent.setText(item.content);
        } else if (item.type == 16) {
            // System tips are blue when they are the user's own and grey otherwise.
            mTvContent.setTextColor(item.mine == 1 ? NICKNAME_COLOR : TIP_COLOR);
            mTvContent.setText(item.content);
        } else {
            // Plain chat: the role prefix and the name with a trailing colon come first, then the
            // message in white for anchor mode or dark grey otherwise.
            textBuilder = new MixTextBuilder();
            textBuilder.setTextClick(this);
            textBuilder.setPosition(mPosition);
            textBuilder.setUsername(item.username);
            setNameColor(item, textBuilder, false, item.name + ":");
            if (isAnchor) {
                textBuilder.addText(item.content, Color.WHITE);
            } else {
                textBuilder.addText(item.content, getResources().getColor(
                        R.color.color_323232));
            }
            mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
            mTvContent.setText(textBuilder.build());
        }

        // Set on every bind because the view is reused.
        if (isShowItemBg) {
            mTvContent.setBackgroundResource(R.drawable.chat_item_bg);
        } else {
            mTvContent.setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * Returns an empty URLDrawable at once; when the loader finishes, the bitmap is placed in it
     * and requestLayout makes the TextView measure and draw it.
     */
    private URLDrawable getImgDrawable(String url) {
        final URLDrawable drawable = new URLDrawable(mContext);
        ImageUtils.getImageLoader().loadImage(url,
                new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri,
                    View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri,
                    View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri,
                    View view, Bitmap bitmap) {
                drawable.setDrawable(new BitmapDrawable(
                        bitmap));
                // This view holds only a reference to the drawable, so a layout request is what
                // makes the loaded image appear.
                if (mTvContent != null) {
                    mTvContent.requestLayout();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri,
                    View view) {
            }
        });
        return drawable;
    }

    /**
     * Appends role icon, role label and name in that order, with the label in the role's colour
     * and the name green. Plain users get red text when isShowRed is set, or else the only
     * clickable name run, in blue. Nothing is appended when the username is empty, so such lines
     * show no name.
     */
    private void setNameColor(ChatItem item, MixTextBuilder builder,
            boolean isShowRed, String name) {
        if (!TextUtils.isEmpty(item.username)) {
            String affiliation = mHelper.getAdaminUserAffiliation(mChatId,
                    item.username);
            if (b.sa.toString().equals(affiliation)) {
                builder.addImg(getResources().getDrawable(
                        R.drawable.icon_super_admin));
                builder.addText("超管", getResources().getColor(R.color.color_sa));
                builder.addText(name, getResources().getColor(R.color.color_30c0a7));
            } else if (b.admin.toString().equals(affiliation)) {
                builder.addImg(getResources().getDrawable(
                        R.drawable.icon_room_admin));
                builder.addText("房管", getResources().getColor(R.color.color_admin));
                builder.addText(name, getResources().getColor(
                        R.color.color_30c0a7));
            } else if (b.owner.toString().equals(affiliation)) {
                builder.addImg(getResources().getDrawable(
                        R.drawable.icon_anchor));
                builder.addText("主播", getResources().getColor(
                        R.color.color_30c0a7));
                builder.addText(name, getResources().getColor(
                        R.color.color_30c0a7));
            } else if (item.mine == 1) {
                builder.addText(name, getResources()
                        .getColor(R.color.color_30c0a7));
            } else {
                if (isShowRed) {
                    builder.addText(name, Color.RED);
                } else {
                    builder.addClickText(name, getResources().getColor(
                            R.color.color_00b7ee));
                }
            }
        }
    }

    /**
     * MixTextBuilder calls this when the clickable name is tapped; it forwards to the host
     * callback if one is set.
     */
    @Override
    public void showMunePop(String username, View v, int position) {
        if (mCallback != null) {
            mCallback.showMunePop(username, v, position);
        }
    }
}
