/*
 * Renders one chat-room line into a badge, a name and a content TextView, choosing the layout and
 * colours from the item's type code. Gift lines are built as HTML with an inline gift image. The
 * image getter serves that image from the loader's memory cache or from a placeholder, and
 * re-renders the line once the download finishes. For other users, setNameColor asks XmppHelper
 * for the sender's room role and sets the badge and name colour. Tapping a name that is not red
 * opens a menu through ChatItemNameClick. Views are reused, so each initData call sets visibility
 * and colours for its branch, and it also rewrites fields of the ChatItem passed in.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.gift.GiftManager;
import com.ixsatro.orangecow.model.ChatItem;
import com.ixsatro.orangecow.model.Product;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.xmpp.XmppHelper;

import tigase.d.a.a.g.b.k.b;

/**
 * Description 私信、聊天条显示
 */
public class ChatItemView extends LinearLayout {
    private Context mContext;
    TextView mTvName;
    private TextView mTvContent;
    private TextView mTvAffiliation;
    private GiftManager mGiftManager;
    /**
     * Side length in pixels of each inline gift image, 20dp converted for the screen density.
     */
    int mImgWidth;
    /**
     * When true, gift and chat lines use the anchor styling: gift lines drop the badge and name
     * row, and chat text turns white.
     */
    private boolean isAnchor = false;

    /**
     * Carries the tapped username, the tapped view and the list position to the host.
     */
    public interface ChatItemNameClick{
        void showMunePop(String username, View view, int position);
    }

    /**
     * TIP_COLOR and NICKNAME_COLOR are chosen between in the system-tip branch, depending on
     * whether the tip is the user's own.
     */
    private static final int TIP_COLOR = Color.parseColor("#969696");
    private static final int NICKNAME_COLOR = Color.parseColor("#00b7ee");
    private static final int NICKNAME_MINE_COLOR = Color.parseColor("#39c0a7");

    /**
     * May stay null, in which case name taps are ignored.
     */
    ChatItemNameClick mCallback;
    private XmppHelper mHelper;
    /**
     * Passed back through the callback, so it must be set for the current row before a name can be
     * tapped.
     */
    int mPosition;
    private String mChatId;

    public void setChatItemNameClick(ChatItemNameClick callback){
        this.mCallback = callback;
    }

    /**
     * Must be called before initData for items with a username, because setNameColor uses mHelper
     * and mChatId for the role lookup.
     */
    public void setHelper(XmppHelper helper,String chatId){
        mHelper = helper;
        mChatId = chatId;
    }

    public void setIsAnchor(boolean flag){
        this.isAnchor = flag;
    }

    public void setPosition(int position){
        this.mPosition = position;
    }

    public ChatItemView(Context context, GiftManager giftManger) {
        super(context);
        mGiftManager = giftManger;
        mContext = context;
        initView(context);
        mImgWidth = AndroidUtils.dip2px(mContext, 20);
        // A placeholder stands in for empty or failed gift URLs; both caches are enabled, and
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable
                .default_gift_chat).showImageOnFail(R.drawable.default_gift_chat).cacheInMemory(true).cacheOnDisk(true).bitmapConfig
                (Bitmap.Config.RGB_565).build();
    }

    private void initView(Context context) {
        int dp2 = AndroidUtils.dip2px(mContext, 2);
        // Inflating with this view as parent attaches the layout's children directly to this
        // LinearLayout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.chat_item_view, this);
        rootView.setPadding(dp2,dp2,dp2,dp2);
        mTvAffiliation = (TextView) rootView.findViewById(R.id.tv_affiliation);
        mTvName = (TextView) rootView.findViewById(R.id.tv_name);
        mTvContent = (TextView) rootView.findViewById(R.id.tv_content);
    }

    DisplayImageOptions options;
    /**
     * Holds the HTML of the gift line this view currently shows, or null for any other line; an
     * async image load checks it before re-rendering.
     */
    private String mGiftHtml;
    /**
     * Html.fromHtml calls getDrawable once for each img tag in the gift HTML.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable d = null;
            // Looks for any bitmap already in memory for this URI, whatever size it was decoded
            // at.
            List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(source, ImageUtils.getImageLoader().getMemoryCache());
            if (!cached.isEmpty()) {
                d = new BitmapDrawable(cached.get(0));
            } else {
                // Until the download finishes, the gift appears as the placeholder drawable.
                d = getResources().getDrawable(R.drawable.default_gift_chat);
                // On completion the HTML is parsed again, and getDrawable then finds the new
                // bitmap in the memory cache because options enable cacheInMemory.
                ImageUtils.getImageLoader().loadImage(source, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The line is redrawn only if it still contains this exact quoted URI. For
                        // example, mGiftHtml ending "<img src='u1'/>" with imageUri u1 re-renders,
                        // but a view rebound to another item is left alone.
                        if (loadedImage != null && mGiftHtml != null && mGiftHtml.contains("'" + imageUri + "'")) {
                            mTvContent.setText(Html.fromHtml(mGiftHtml, imageGetter, null));
                        }
                    }
                });
            }
            // Html draws image spans at the drawable's bounds, so each returned drawable is sized
            // to mImgWidth square.
            d.setBounds(0,0, mImgWidth, mImgWidth);
            return d;
        }
    };

    /**
     * Changes the item itself: it shortens the name and overwrites extend and imgUrl for gift
     * types.
     */
    public void initData(final ChatItem item) {
        // Cleared first so a pending image load from this view's previous item cannot rewrite the
        // new content.
        mGiftHtml = null;
        // Names longer than 8 keep their first and last 4 characters, e.g. "abcdefghij" becomes
        // "abcd...ghij"; re-running on that 11-character result gives the same string.
        if (item.name != null && item.name.length() > 8) {
            item.name = item.name.substring(0, 4) + "..." + item.name.substring(item.name.length() - 4);
        }
        // 01 新用户加入聊天室 ,
        // 02 送礼物,
        // 04 连击礼物,
        // 08 礼物结束,
        // 16 系统提示,
        // 32管理员提示
        // 64 普通聊天

        if (item.type == 2 || item.type == 4 || item.type == 8) {
            // Covers the three gift types; an unknown product id gives an empty extend and leaves
            // imgUrl as it was.
            Product product = mGiftManager.getProduct(item.productId);
            if (product != null) {
                // Fills the gift string resource with a space, the quantity and the product name.
                item.extend = mGiftManager.mContext.getString(R.string.gift_send_from_user, " ", item.quantity, product.getName());
                item.imgUrl = product.getImage();
            } else {
                item.extend = "";
            }
            String content = "";
            if (isAnchor) {
                mTvAffiliation.setVisibility(View.GONE);
                mTvName.setVisibility(View.GONE);
                mTvContent.setTextColor(Color.RED);
                // In anchor mode the sender's name goes into the red content line because the name
                // view is hidden.
                content = item.name + item.extend + "<img src='" + item.imgUrl + "'/>";
            } else {
                mTvName.setVisibility(View.VISIBLE);
                mTvName.setTextColor(Color.RED);
                // The user's own gifts show the fixed self label instead of their name.
                mTvName.setText(item.mine == 1 ? "您" : item.name);
                if (item.mine == 1){
                    mTvAffiliation.setVisibility(GONE);
                } else {
                    // isShowRed keeps plain senders red in gift lines, so the tap check below
                    // ignores them; senders with a role get their role colour instead.
                    setNameColor(item,true);
                }

                mTvContent.setTextColor(Color.BLACK);
                content = item.extend + "<img src='" + item.imgUrl + "'/>";
            }
            // A combo count above 1 is appended in red, e.g. 3 appends "3连击" after the image.
            if (item.currentDoubleHit > 1) {
                String add = "<font color='red'>" + item.currentDoubleHit + "连击" + "</font>";
                content += add;
            }
            // Stored before setText, because fromHtml calls the image getter at once and a
            // finished load compares against this value.
            mGiftHtml = content;
            mTvContent.setText(Html.fromHtml(content, imageGetter, null));
        } else if (item.type == 1) {
            mTvAffiliation.setVisibility(GONE);
            mTvName.setVisibility(View.GONE);
            mTvContent.setTextColor(Color.RED);
            mTvContent.setText(item.content);
        } else if (item.type == 32) {
            mTvAffiliation.setVisibility(GONE);
            mTvName.setVisibility(View.GONE);
            mTvContent.setTextColor(getResources().getColor(R.color.color_30c0a7));
            mTvContent.setText(item.content);
        } else if (item.type == 16) {
            mTvAffiliation.setVisibility(GONE);
            setNameColor(item,false);
            mTvName.setVisibility(View.GONE);
            // System tips are blue when they are the user's own and grey otherwise.
            mTvContent.setTextColor(item.mine == 1 ? NICKNAME_COLOR : TIP_COLOR);
            mTvContent.setText(item.content);
        } else {
            if (isAnchor) {
                mTvContent.setTextColor(Color.WHITE);
            }else {
                mTvContent.setTextColor(getResources().getColor(R.color.color_323232));
            }
            setNameColor(item,false);
            mTvName.setVisibility(View.VISIBLE);
            mTvName.setText(item.name + ":");
            // Plain chat text goes through setText, which skips writing when the text is
            // unchanged.
            setText(mTvContent, item.content);
        }

        // The listener is replaced on every bind so it captures the current item's username.
        mTvName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A red name marks a line whose name should not open the menu, so the text colour
                // doubles as the clickable flag.
                if (mTvName.getCurrentTextColor() != Color.RED) {
                    if (mCallback!=null) {
                        mCallback.showMunePop(item.username, v, mPosition);
                    }
                }
            }
        });
    }

    /**
     * Does nothing when the username is empty, leaving the badge and name colours from the
     * previous binding. Otherwise it compares the role string against the sa, admin and owner
     * values of b, in that order.
     */
    private void setNameColor(ChatItem item, boolean isShowRed) {
        if (!TextUtils.isEmpty(item.username)){
            String affiliation = mHelper.getAdaminUserAffiliation(mChatId, item.username);
            // Clears any icon from an earlier binding before a role icon may be set.
            mTvAffiliation.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (b.sa.toString().equals(affiliation)) {
                mTvAffiliation.setVisibility(View.VISIBLE);
                mTvName.setTextColor(getResources().getColor(R.color.color_30c0a7));
                mTvAffiliation.setText("超管");
                mTvAffiliation.setTextColor(getResources().getColor(R.color.color_sa));
                mTvAffiliation.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_super_admin), null, null, null);
            } else if (b.admin.toString().equals(affiliation)) {
                mTvAffiliation.setVisibility(View.VISIBLE);
                mTvName.setTextColor(getResources().getColor(R.color.color_30c0a7));
                mTvAffiliation.setText("房管");
                mTvAffiliation.setTextColor(getResources().getColor(R.color.color_admin));
                mTvAffiliation.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_room_admin), null, null, null);
            } else if (b.owner.toString().equals(affiliation)) {
                mTvAffiliation.setVisibility(View.VISIBLE);
                mTvAffiliation.setText("主播");
                mTvAffiliation.setTextColor(getResources().getColor(R.color.color_30c0a7));
                mTvAffiliation.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_anchor), null, null, null);
                mTvName.setTextColor(getResources().getColor(R.color.color_30c0a7));
            } else if (item.mine == 1) {
                mTvAffiliation.setVisibility(View.GONE);
                mTvName.setTextColor(getResources().getColor(R.color.color_30c0a7));
            } else {
                mTvAffiliation.setVisibility(View.GONE);
                // Red is used for gift lines and makes the name untappable; blue is used for plain
                // chat and keeps it tappable.
                if (isShowRed){
                    mTvName.setTextColor(Color.RED);
                } else {
                    mTvName.setTextColor(getResources().getColor(R.color.color_00b7ee));
                }
            }
        }
    }

    /**
     * Compares the current text with the new text and writes only when they differ, avoiding a
     * needless relayout.
     */
    private void setText(TextView tv, String text) {
        String currText = tv.getText().toString();
        if (!currText.equals(text)) {
            tv.setText(text);
        }
    }
}
