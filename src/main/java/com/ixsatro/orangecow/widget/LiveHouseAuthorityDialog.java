/*
 * Bottom-sheet dialog that lists room members with their roles and lets a member be released from
 * the list. It opens with a progress bar and a hidden list. setData converts the library's a_2.e
 * entries into LiveAuthroity rows, skipping admins, and then shows either the list or a no-data
 * label. When the adapter reports a row action, the row is removed and the username is passed on
 * to the caller's AuthorityCallBack.
 */
package com.ixsatro.orangecow.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.LiveFunctionAdapter;
import com.ixsatro.orangecow.model.LiveAuthroity;

import java.util.ArrayList;
import java.util.List;

import tigase.d.a.a.g.b.f.a_2;
import tigase.d.a.a.g.b.k.b;

public class LiveHouseAuthorityDialog extends Dialog implements View.OnClickListener,LiveFunctionAdapter.FunctionItemCallBack{

    private View mRootView;
    private TextView mTvTitle;
	private ImageButton mBtnClose;
    private LiveFunctionAdapter mAdapter;
    private ListView mListView;
    private AuthorityCallBack mCallback;
    private ProgressBar mWaitingBar;
    private TextView mTvNoData;

    /**
     * Implemented by the caller, which receives the username of each entry released from the list.
     */
    public interface AuthorityCallBack {

        public void onDialogUnMute(String username);
    }

    public LiveHouseAuthorityDialog(Context context, AuthorityCallBack callback) {
        // The window is anchored to the bottom, spans the full width and wraps its height; a touch
        // outside cancels it.
        super(context, R.style.MyDialogStyleBottom_Gift);
        mCallback = callback;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {

        mRootView = getLayoutInflater().inflate(R.layout.dialog_house_authority, null);
        setContentView(mRootView);
        // A tap on the root view or the close button dismisses; taps on the title are caught and
        // ignored.
        mRootView.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setOnClickListener(this);
        mBtnClose = (ImageButton) findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(this);
        mListView  = (ListView) mRootView.findViewById(R.id.lv_manager);
        // Stays hidden until setData has rows to show; the progress bar is visible meanwhile.
        mListView.setVisibility(View.GONE);
        mAdapter = new LiveFunctionAdapter(getContext(),this);
        mAdapter.setFrom(false);
        mListView.setAdapter(mAdapter);
        mWaitingBar = (ProgressBar) findViewById(R.id.progressBar);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data);
    }

    /**
     * Applies the same bottom gravity and width/height as the constructor again.
     */
    public void update() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A null or empty list, or one where every entry is an admin, leads to the no-data label. For
     * example, three entries with one admin give two rows, each storing the role's toString as its
     * affiliation.
     */
    public void setData( ArrayList<a_2.e> auths){
        List<LiveAuthroity> infos = new ArrayList<>();
        if(auths!=null&&auths.size()>0){
            for(tigase.d.a.a.g.b.f.a_2.e item : auths){
                b role = item.c();
                if(role!=tigase.d.a.a.g.b.k.b.admin){
                    LiveAuthroity liveAuthority = new LiveAuthroity();
                    liveAuthority.setUsername(item.b());
                    liveAuthority.setAffiliation(role.toString());
                    infos.add(liveAuthority);
                }
            }
        }
        // Hidden in every case, so the first call to setData always ends the waiting state.
        mWaitingBar.setVisibility(View.GONE);
        if(infos!=null&&infos.size()>0) {
            mAdapter.setData(infos);
            mListView.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
        }else{
            mTvNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if( view == mBtnClose || view == mRootView){
            dismiss();
        }
    }

    @Override
    public void onItemRestpose(String username, final int position) {
        if(mCallback!=null){
            mAdapter.removeItemData(position);
            mCallback.onDialogUnMute(username);
            if(mAdapter.getCount()==0){
                mListView.setVisibility(View.GONE);
                mTvNoData.setVisibility(View.VISIBLE);
                mTvNoData.setText(R.string.no_banned_or_black_user);
            }
        }
    }

    @Override
    public void onItemBeAdamin(String username) {

    }
}
