/*
 * Builds a ListView of comments from two input lists, hot comments and all comments, flattened
 * into one list of Data rows where each section starts with a title row. changeData rebuilds that
 * list and addData extends it for later pages. getItemViewType and getItemId read each row's type,
 * and getView draws title rows as a centered label built in code and comment rows from an inflated
 * layout. A praise tap checks login through the base class and sends mRequest.praise with mUpType.
 * On success it updates the saved user's points and the comment's local praise state, then
 * redraws. Call setUpType and setOnCommentTextClick before rows are bound, so praise requests and
 * text clicks use them.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.IntegralNodeResult;
import com.ixsatro.orangecow.http.rs.IntegralResult;
import com.ixsatro.orangecow.model.Comment;
import com.ixsatro.orangecow.model.Integral;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.UiUtil;
import com.ixsatro.orangecow.ui.PlayerPageActivity1;
import com.ixsatro.orangecow.view.CommentTextView2;

import java.util.ArrayList;

public class CommentAdapter extends FixedHeaderListViewBaseAdapter {
    /**
     * Rows in display order: an optional hot title with its hot comments, then an optional all
     * title with its all comments. It is never null, because it is only cleared and appended to.
     */
    private ArrayList<Data> mList = new ArrayList<>();
    protected Request mRequest;
    /**
     * This field hides the base class's mContext of the same name; the constructor gives both the
     * same context, so inherited checkUserLogin and this class use one context.
     */
    Context mContext;
    /**
     * Sent as the first argument of every praise request; it stays 0 until setUpType is called.
     */
    protected int mUpType;
    private DisplayImageOptions mOptions;

    /**
     * One listener shared by every comment row's text view; until setOnCommentTextClick is called,
     * binding sets a null listener.
     */
    private View.OnClickListener mOnCommentTextClick;

    public CommentAdapter(Context context, Request request) {
        super(context);
        this.mRequest = request;
        mContext = context;
        // Avatar display options, sized from 21dp converted to pixels for this context.
        mOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 21));
    }

    public void setUpType(int up_type) {
        this.mUpType = up_type;
    }

    @Override
    public int getCount() {
        if (mList == null)
            return 0;
        return mList.size();
    }

    @Override
    public Data getItem(int position) {
        return mList.get(position);
    }

    /**
     * Comment rows report the comment id; each title row reports its own negative id.
     */
    @Override
    public long getItemId(int position) {
        Data data = getItem(position);
        int type = data.type;
        if (type == Data.TYPE_HOT_COMMENT || type == Data.TYPE_ALL_COMMENT) {
            return ((Comment) data.data).getId();
        }
        // Title types 0 and 1 map to -1 and -2, so the two title rows get different ids.
        return -1 - type;
    }

    @Override
    public int getViewTypeCount() {
        // This count must cover every Data type value from 0 to 3, because ListView requires
        // getItemViewType to return a value below it and recycles views per type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        Data data = getItem(position);
        return data.type;
    }

    /**
     * Replaces all rows. The hot section is added only when hot_comments is non-empty, and the all
     * section only when all_comments is non-empty, each with its title first. For example, hot [a,
     * b] and all [c] give [hot title, a, b, all title, c], and null or empty inputs on both sides
     * leave the list empty.
     */
    public void changeData(ArrayList<Comment> hot_comments, ArrayList<Comment> all_comments) {
        mList.clear();
        if (hot_comments == null || hot_comments.size() == 0) {
            if (all_comments != null) {
                int size = all_comments.size();
                if (size > 0) {
                    mList.add(new Data<String>(Data.TYPE_ALL_TITLE, "全部评论"));
                    for (int i = 0; i < size; i++) {
                        mList.add(new Data<Comment>(Data.TYPE_ALL_COMMENT, all_comments.get(i)));
                    }
                }
            }
        } else {
            mList.add(new Data<String>(Data.TYPE_HOT_TITLE, "热门评论"));
            int size = hot_comments.size();
            for (int i = 0; i < size; i++) {
                mList.add(new Data<Comment>(Data.TYPE_HOT_COMMENT, hot_comments.get(i)));
            }
            if (all_comments != null) {
                size = all_comments.size();
                if (size > 0) {
                    mList.add(new Data<String>(Data.TYPE_ALL_TITLE, "全部评论"));
                    for (int i = 0; i < size; i++) {
                        mList.add(new Data<Comment>(Data.TYPE_ALL_COMMENT, all_comments.get(i)));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Extends the rows for a later page instead of replacing them, and relies on the title rows
     * already added by changeData.
     */
    public void addData(ArrayList<Comment> hot_comments, ArrayList<Comment> all_comments) {
        if (hot_comments == null || hot_comments.size() == 0) {
            // With no hot comments, all comments are appended with no title row added, even when
            // the list is currently empty.
            if (all_comments != null) {
                int size = all_comments.size();
                for (int i = 0; i < size; i++) {
                    mList.add(new Data<Comment>(Data.TYPE_ALL_COMMENT, all_comments.get(i)));
                }
            }
        } else {
            // When hot comments are given but nothing is shown yet, the call returns at once, and
            // the all comments are not added either.
            if (mList.size() == 0) {
                return;
            }
            // Hot comments are prepended only when the list does not already start with the hot
            // title; otherwise the new hot comments are ignored.
            if (mList.get(0).type == Data.TYPE_HOT_TITLE || hot_comments == null || hot_comments.size() <= 0) {

            } else {
                // Inserting each item at index 0, from last to first, keeps the original order:
                // hot [a, b] inserts b and then a, giving [a, b, ...], and the title then goes in
                // front.
                int size = hot_comments.size();
                for (int i = size - 1; i >= 0; i--) {
                    mList.add(0, new Data<Comment>(Data.TYPE_HOT_COMMENT, hot_comments.get(i)));
                }
                mList.add(0, new Data<String>(Data.TYPE_HOT_TITLE, "热门评论"));
            }
            if (all_comments != null) {
                int size = mList.size();
                // A hot comment as the last row means no all section exists yet, so its title is
                // added before the first all comment.
                if (mList.get(size - 1).type == Data.TYPE_HOT_COMMENT) {
                    mList.add(new Data<String>(Data.TYPE_ALL_TITLE, "全部评论"));
                }
                size = all_comments.size();
                for (int i = 0; i < size; i++) {
                    mList.add(new Data<Comment>(Data.TYPE_ALL_COMMENT, all_comments.get(i)));
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int item_type = getItemViewType(position);
        View view = null;
        ViewHolder holder = null;
        // A recycled view is reused only when it was built for the same row type, because title
        // rows and comment rows have different structures; a type mismatch builds a new view.
        if (convertView == null
                || (((ViewHolder) convertView.getTag()) != null && ((ViewHolder) convertView.getTag()).type != item_type)) {
            if (item_type == Data.TYPE_ALL_COMMENT || item_type == Data.TYPE_HOT_COMMENT) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, null);
                holder = new ViewHolder();
                holder.img = (ImageView) view.findViewById(R.id.headImg);
                holder.praiseImg = (ImageView) view.findViewById(R.id.praise_img);
                holder.nickNameTv = (TextView) view.findViewById(R.id.nickNameTv);
                holder.contentTv = (CommentTextView2) view.findViewById(R.id.contentTv);
                holder.publish_data_tv = (TextView) view.findViewById(R.id.publish_data_tv);
                holder.praiseCountTv = (TextView) view.findViewById(R.id.praise_count_tv);
                holder.sexImg = (ImageView) view.findViewById(R.id.sex_img);
                // The text view receives the shared request object once, when the row is created.
                holder.contentTv.setRequest(mRequest);
                holder.type = item_type;
                view.setTag(holder);
            } else {
                // Title rows are built in code: a horizontal, centered row with a short line image
                // on each side of the title text.
                view = new LinearLayout(mContext);
                LinearLayout layout = (LinearLayout) view;
                layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER);
                ImageView left_line = new ImageView(mContext);
                left_line.setImageResource(R.drawable.comment_short_line);
                ImageView right_line = new ImageView(mContext);
                right_line.setImageResource(R.drawable.comment_short_line);
                TextView content_tv = new TextView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = AndroidUtils.dip2px(mContext, 10);
                params.rightMargin = AndroidUtils.dip2px(mContext, 10);
                params.topMargin = AndroidUtils.dip2px(mContext, 10);
                params.bottomMargin = AndroidUtils.dip2px(mContext, 10);
                content_tv.setLayoutParams(params);
                // getView finds the title text by this id on every bind, because title holders
                // keep no view references.
                content_tv.setId(R.id.comment_content_index);
                content_tv.setTextColor(mContext.getResources().getColor(R.color.color_969696));
                content_tv.setTextSize(12);
                layout.addView(left_line);
                layout.addView(content_tv);
                layout.addView(right_line);
                holder = new ViewHolder();
                // Title holders carry only the type, so their comment view fields stay null.
                holder.type = item_type;
                view.setTag(holder);
            }
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Title rows return here, before any holder field is read, because their holder has no
        // comment views.
        if (item_type == Data.TYPE_ALL_TITLE || item_type == Data.TYPE_HOT_TITLE) {
            TextView content_tv = (TextView) view.findViewById(R.id.comment_content_index);
            content_tv.setText((String) getItem(position).data);
            return view;
        }
        final Data<Comment> data = getItem(position);
        final Comment comment = data.data;

        holder.nickNameTv.setText(comment.getNick());

        holder.sexImg.setImageLevel(comment.getSex());

        String reply = "";
        // A reply gets a prefix only when the parent id is positive and the target nickname is
        // non-empty; for example, to_nick "Bob" and content "hi" produce "回复@Bob:hi".
        if (comment.getPid() > 0 && !TextUtils.isEmpty(comment.getTo_nick())) {
            reply = "回复@" + comment.getTo_nick() + ":";
        }
        // The row's comment is attached to the content view under R.id.content before the shared
        // listener is set on it.
        UiUtil.setViewTagValue(holder.contentTv, R.id.content, data.data);
        holder.contentTv.setCommentText(reply + comment.getContent());
        holder.contentTv.setOnClickListener(mOnCommentTextClick);

        holder.publish_data_tv.setText(StringUtils.getDateString(comment.getAdd_time()));
        // Zero likes show no text rather than "0"; other counts are shortened by StringUtils.
        holder.praiseCountTv.setText(comment.getUp_count() == 0 ? "" : StringUtils.getShortString(mContext,
                comment.getUp_count()));
        String url = comment.getHead_image_url();
        ImageUtils.getImageLoader().displayImage(url, holder.img, mOptions);

        // Any positive praised value shows the already-liked icon.
        if (comment.getPraised() > 0) {
            holder.praiseImg.setImageResource(R.drawable.praiseed_icon);
        } else {
            holder.praiseImg.setImageResource(R.drawable.praise_icon);
        }

        // Listeners are created on every bind, so the captured comment belongs to the current row
        // and not to the row a recycled view showed before. The avatar and the nickname both open
        // the same page with the comment's anchor id and user id.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int anchor_id = comment.getAnchor_id();
                PlayerPageActivity1.active(mContext, anchor_id, comment.getUid());
            }
        });
        holder.nickNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int anchor_id = comment.getAnchor_id();
                PlayerPageActivity1.active(mContext, anchor_id, comment.getUid());
            }
        });

        holder.praiseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkUserLogin has already opened the login screen and shown a message when no
                // one is logged in, so a null result just stops here.
                User user = checkUserLogin();
                if (user == null) {
                    return;
                }
                // A comment already praised is not sent again; the user only sees a short message.
                if (comment.getPraised() > 0) {
                    ToastUtil.showToast(mContext.getApplicationContext(), R.string.code_1062, Toast.LENGTH_SHORT);
                } else {
                    mRequest.praise(mUpType, user.getUid(), comment.getId(),
                            new ResultCallback<IntegralResult>() {
                                @Override
                                public void onCallback(IntegralResult result) {
                                    if (result.isSuccess()) {
                                        // The points data is optional: without it, the local
                                        // praise state below is still updated.
                                        IntegralNodeResult<Integral> data = result.getResult_data();
                                        if (data != null) {
                                            Integral integral = data.getIntegral();
                                            // 保存积分信息到当前用户信息的字段中
                                            User user = User.last(User.class);
                                            user.setIntegral(integral);
                                            user.save();

                                            // The reward text is shown only when it is non-empty.
                                            String promate = integral.getReward_info();
                                            if (!TextUtils.isEmpty(promate)) {
                                                Toast.makeText(mContext.getApplicationContext(), promate,
                                                        Toast.LENGTH_LONG).show();
                                            }

                                            String upgrade = integral.getPromote_tip();
                                            // The promotion tip shows only when is_promote is
                                            // exactly 1 and the tip is non-empty.
                                            if (integral.getIs_promote() == 1 && !TextUtils.isEmpty(upgrade)) {
                                                ToastUtil.showToast(mContext.getApplicationContext(), upgrade,
                                                        Toast.LENGTH_LONG);
                                            }

                                        }

                                        // The comment object inside mList is changed in place,
                                        // marked praised and its count raised by one, and the list
                                        // is redrawn so the icon and count change without a
                                        // reload.
                                        comment.setPraised(1);
                                        comment.setUp_count(comment.getUp_count() + 1);
                                        notifyDataSetChanged();
                                    } else {
                                        // On failure nothing local changes, and the message shown
                                        // comes from the result.
                                        ToastUtil.showToast(mContext.getApplicationContext(), result.getMsg(mContext),
                                                Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                }
            }
        });
        return view;
    }

    /**
     * Takes effect only on rows bound after the call, because getView reads the listener at bind
     * time.
     */
    public void setOnCommentTextClick(View.OnClickListener listener) {
        mOnCommentTextClick = listener;
    }

    /**
     * Row cache stored as the view's tag; type records which row type the view was built for, and
     * getView's reuse check compares it.
     */
    static class ViewHolder {
        ImageView img;
        ImageView praiseImg;
        TextView nickNameTv;
        CommentTextView2 contentTv;
        TextView publish_data_tv;
        TextView praiseCountTv;
        ImageView sexImg;
        int type;
    }

    /**
     * Pairs a row type with its payload: a String title for the two title types and a Comment for
     * the two comment types. The type values double as view type indexes, so they must stay within
     * 0 to 3.
     */
    public static class Data<T> {
        public static final int TYPE_HOT_TITLE = 0;
        public static final int TYPE_ALL_TITLE = 1;
        public static final int TYPE_HOT_COMMENT = 2;
        public static final int TYPE_ALL_COMMENT = 3;
        public int type;
        public T data;

        public Data(int type, T data) {
            this.type = type;
            this.data = data;
        }

        public boolean isComment() {
            return this.type == TYPE_HOT_COMMENT || this.type == TYPE_ALL_COMMENT;
        }
    }

    /**
     * Stable ids come from getItemId: comment ids for comments, a distinct negative id per title row.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getType() {
        // Reports this adapter with the base class's comment code, 4.
        return TYPE_COMMENT;
    }
}
