/*
 * Shows a comment, optionally after a coloured info prefix, and makes every @nickname in the text
 * tappable. setCommentText scans the shared builder for nickname runs and attaches an AtClickSpan
 * to each one. A tap on a span calls onCallback, which looks up that nickname's user on the server
 * and either opens their player page or shows an error toast. While the lookup runs, the intercept
 * flag blocks the ordinary click listener, so a nickname tap does not also count as a tap on the
 * whole view. setRequest must be called before any nickname is tapped.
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
import android.view.View;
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

public class CommentTextView extends TextView implements AtClickSpan.Callback {
	private SpannableStringBuilder builder;
	private boolean mInterceptEvent;
	private Request mRequest;
	View.OnClickListener mClickListener;
	public CommentTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public CommentTextView(Context context) {
		super(context);
		init();
	}
	
	public CommentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		this.setMovementMethod(LinkMovementMethod.getInstance());
		builder = new SpannableStringBuilder();
		
		// The real listener is this private wrapper. The overridden setOnClickListener only stores
		// mClickListener, and the wrapper forwards taps only while no nickname lookup holds the
		// intercept flag.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isInterceptTouchEvent()&& mClickListener != null) {
					mClickListener.onClick(v);
				}
			}
		});
	}
	
	public void setRequest(Request request) {
		mRequest = request;
	}

	final void setInterceptTouchEvent(boolean interceptTouchEvent) {
		this.mInterceptEvent = interceptTouchEvent;
	}

	final boolean isInterceptTouchEvent() {
		return mInterceptEvent;
	}
	
	@Override
	public void setOnClickListener(OnClickListener listener) {
		this.mClickListener = listener;
	}
	
	public void setInfoText(CharSequence info, CharSequence comment){
		if(TextUtils.isEmpty(info))
			info = "";
		builder.clear();
		builder.append(info);
		// INCLUSIVE_EXCLUSIVE means text appended at the end of the prefix does not pick up the
		// colour.
		builder.setSpan(new ForegroundColorSpan(Color.rgb(255, 82, 21)), 0, info.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setCommentText(comment, false);
	}
	
	/**
	 * 追加评论文字并为其中的@昵称添加点击事件；isOriginate为true时先清空已有内容
	 */
    public void setCommentText(CharSequence comment, boolean isOriginate){
    	if(isOriginate)
    		builder.clear();
    	if(TextUtils.isEmpty(comment)){
			super.setText(builder);
			return;
		}

		// nicks holds each '@' start index and nickEnds the matching end, paired by position. A
		// nickname is still open whenever nickEnds is exactly one shorter than nicks.
		List<Integer> nicks = new ArrayList<Integer>();
		List<Integer> nickEnds = new ArrayList<Integer>();
		
		builder.append(comment);
		int len = builder.length();
		for(int i=0; i<len; i++){
			String cur = String.valueOf(builder.charAt(i));
			// A new '@' first closes any open nickname. It then opens a new one only if the next
			// character is a word character or a CJK ideograph. For example, '@@a' yields a single
			// nickname, '@a', from index 1 to 3.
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
		// A nickname that runs to the end of the text is closed at len.
		if(nickEnds.size() == nicks.size()-1)
			nickEnds.add(len);
		
		for(int i=0; i<nicks.size(); i++){
			int nick = nicks.get(i);
			int nickEnd = nickEnds.get(i);
			// Exclusive ends stop later appended text from joining the span. The span text
			// includes the leading '@'.
			builder.setSpan(new AtClickSpan(builder.subSequence(nick, nickEnd), this), nick, nickEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		super.setText(builder);
	}
    
    public void setCommentText(CharSequence comment){
        setCommentText(comment, true);
    }

	@Override
	public void onCallback(String nickName) {
		// Set first, so the whole-view click fired by this same tap is swallowed. It is cleared
		// only inside the lookup callback.
		setInterceptTouchEvent(true);
		// Removes the '@' that the span text carries.
		nickName = nickName.substring(1);
		if(TextUtils.isEmpty(nickName)){
			return;
		}
			
        Controller controller = Controller.getInstance(getContext().getApplicationContext());
        User user = controller.getUser();
        // Sends 0 as the current uid when no user is logged in.
        int currentUid = user == null?0:user.getUid();
        mRequest.loadUidByNick(nickName, currentUid, new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {
                // On success, opens the player page with the returned anchor id and uid;
                // otherwise, toasts the server's message. The flag is cleared on both paths.
                if(result.getResult_code() == ResultCode.SUCCESS){
                	User user = result.getResult_data();
                    int anchorId = user.getAnchor_id();
					PlayerPageActivity1.active(CommentTextView.this.getContext(), anchorId, user.getUid());
				}else{
					ToastUtil.showToast(getContext().getApplicationContext(), result.getMsg(getContext()), 0);
                }
                setInterceptTouchEvent(false);
            }
        });
    }
}
