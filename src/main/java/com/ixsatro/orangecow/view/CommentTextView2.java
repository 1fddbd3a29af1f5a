/*
 * A variant of the comment view with a teal-green info prefix and no wrapper around the view's own
 * click listener. It builds text the same way: info prefix, then comment, then a scan that turns
 * each @nickname into an AtClickSpan. Tapping a nickname sets isClick, and isClickNick exposes it.
 * It also starts a server lookup that opens the user's player page or shows a toast. setRequest
 * must be called before a nickname is tapped.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.ResultCode;
import com.ixsatro.orangecow.http.rs.UserResult;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.ui.PlayerPageActivity1;

import java.util.ArrayList;
import java.util.List;

public class CommentTextView2 extends TextView implements AtClickSpan.Callback {
    private SpannableStringBuilder builder;
    /**
     * Set true when a nickname is tapped. It is set back to false only in the success branch of
     * the lookup.
     */
    boolean isClick;
    private Request mRequest;
    
    public CommentTextView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public CommentTextView2(Context context) {
        super(context);
        init();
    }
    
    public CommentTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        this.setMovementMethod(LinkMovementMethod.getInstance());
        builder = new SpannableStringBuilder();
    }
    
    public void setRequest(Request request) {
        mRequest = request;
    }

    
    /**
     * Clears the builder, so earlier text is dropped. Null or empty info becomes an empty prefix,
     * and the comment is appended without clearing again.
     */
    public void setInfoText(CharSequence info, CharSequence comment){
        if(TextUtils.isEmpty(info))
            info = "";
        builder.clear();
        builder.append(info);
        // INCLUSIVE_EXCLUSIVE stops the appended comment from taking the prefix colour.
        builder.setSpan(new ForegroundColorSpan(Color.rgb(48, 192, 167)), 0, info.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setCommentText(comment, false);
    }
    
    /**
     * 追加评论文字并为其中的@昵称添加点击事件；isOriginate为true时先清空已有内容
     */
    public void setCommentText(CharSequence comment, boolean isOriginate){
        // Passing false appends to whatever the builder already holds, which is how setInfoText
        // keeps its prefix.
        if(isOriginate)
            builder.clear();
        if(TextUtils.isEmpty(comment)){
            super.setText(builder);
        }else{
            // Paired by index: nicks.get(i) is where the i-th '@' starts and nickEnds.get(i) is
            // where it ends. One entry is missing from nickEnds while a nickname is still open.
            List<Integer> nicks = new ArrayList<Integer>();
            List<Integer> nickEnds = new ArrayList<Integer>();
            
            builder.append(comment);
            int len = builder.length();
            for(int i=0; i<len; i++){
                String cur = String.valueOf(builder.charAt(i));
                // An '@' closes any open nickname and opens a new one only when followed by a word
                // or CJK character. A trailing '@' or one followed by punctuation opens nothing.
                if(cur.equals("@")){
                    if(nickEnds.size() == nicks.size()-1)
                        nickEnds.add(i);
                    
                    if(i < len-1 && String.valueOf(builder.charAt(i+1)).matches("^[\\w\u4e00-\u9fa5]+$"))
                        nicks.add(i);
                }else if(!cur.matches("^[\\w\u4e00-\u9fa5]+$")){
                    if(nickEnds.size() == nicks.size()-1)
                        nickEnds.add(i);
                }
            }
            // Closes a nickname that reaches the end of the builder.
            if(nickEnds.size() == nicks.size()-1)
                nickEnds.add(len);
            
            for(int i=0; i<nicks.size(); i++){
                int nick = nicks.get(i);
                int nickEnd = nickEnds.get(i);
                // The AtClickSpan receives the '@' plus the name, and onCallback strips the '@'
                // before the lookup.
                builder.setSpan(new AtClickSpan(builder.subSequence(nick, nickEnd), this), nick, nickEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            
            super.setText(builder);
        }
    }
    
    public void setCommentText(CharSequence comment){
        setCommentText(comment, true);
    }
    
    /**
     * True from a nickname tap until a successful lookup completes.
     */
    public boolean isClickNick(){
        return isClick;
    }
    
    @Override
    public void onCallback(String nickName) {
        // Raised before the request, so a click handler that runs after this tap can check
        // isClickNick.
        isClick = true;
        Controller controller = Controller.getInstance(getContext().getApplicationContext());
        User user = controller.getUser();
        int uid = user == null?0:user.getUid();
        // substring(1) drops the leading '@'. 0 is sent as the uid when no user is logged in.
        mRequest.loadUidByNick(nickName.substring(1), uid, new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {
                // Success opens the player page and resets isClick. Failure only shows the
                // server's message.
                if(result.getResult_code() == ResultCode.SUCCESS){
                	User user = result.getResult_data();
                     int anchorId = user.getAnchor_id();
                     PlayerPageActivity1.active(CommentTextView2.this.getContext(), anchorId, user.getUid());
                     isClick = false;
				}else{
					ToastUtil.showToast(getContext().getApplicationContext(), result.getMsg(getContext()), 0);
                }
            }
        });
    }
}
