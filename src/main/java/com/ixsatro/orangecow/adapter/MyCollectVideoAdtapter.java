/*
 * Adapter for the list of collected videos. Each CollectVideo fills a recycled row with its nick,
 * cover image, title, formatted add time, duration and a gender icon. Tapping a row opens the
 * video detail screen, but only when top_id is positive. The pull icon opens a bottom dialog whose
 * un-collect button passes the current user's uid, the item's top_id, a fixed type 2 and the row
 * position to the ICollectCallBack set through setmCollectCallBack. Data is replaced with
 * changeData or appended with addData, and each one refreshes the list.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.CollectVideo;
import com.ixsatro.orangecow.tools.DateUtil;
import com.ixsatro.orangecow.tools.ImageUtils;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.ui.VideoInforActivity;
import com.ixsatro.orangecow.view.BottomDialog;

import java.util.ArrayList;

public class MyCollectVideoAdtapter extends BaseAdapter{
    Context mContext;
    private ArrayList<CollectVideo> mList;
    /**
     * Receives un-collect requests from the dialog. It stays null until setmCollectCallBack is
     * called, and while it is null the un-collect button does nothing and the dialog stays open.
     */
    ICollectCallBack mCollectCallBack;

    public void setmCollectCallBack(ICollectCallBack mCollectCallBack) {
        this.mCollectCallBack = mCollectCallBack;
    }

    public MyCollectVideoAdtapter(Context context){
        mContext=context;

    }

    /**
     * Keeps the given list by reference rather than copying it, so later addData calls append into
     * the caller's list. Null is allowed and makes getCount return 0.
     */
    public void changeData(ArrayList<CollectVideo> data) {
        mList = data;
        notifyDataSetChanged();
    }

    /**
     * With no list held, the incoming list becomes the backing list as is, even when it is null.
     * Otherwise a null or empty batch is ignored without a refresh. For example, holding 10 items
     * and adding 5 gives getCount 15 after one notify.
     */
    public void addData(ArrayList<CollectVideo> data) {
        if (mList == null) {
            changeData(data);
        } else if (data != null && data.size() > 0) {
            mList.addAll(data);
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        return mList==null?0:mList.size();
    }

    @Override
    public CollectVideo getItem(int i) {
        // Assumes a list is set and i lies in 0..getCount()-1; the ListView only asks for
        // positions below getCount.
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the model id as the row id, or -1 when no list is set.
        return mList==null?-1:mList.get(i).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        // A new row inflates the layout and caches its child views in a ViewHolder stored as the
        // tag. A recycled row reads that holder back, so every field below is set again on each
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.collect_video_view, null);
            mHolder = new ViewHolder();
            mHolder.videoImg = (ImageView) convertView.findViewById(R.id.network_video_img);
            mHolder.playBt = (ImageView) convertView.findViewById(R.id.playBt);
            mHolder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            mHolder.datetimeTv = (TextView) convertView.findViewById(R.id.datetimeTv);
            mHolder.imageViewPull= (ImageView) convertView.findViewById(R.id.ib_pull);
            mHolder.gameExplain = (TextView) convertView.findViewById(R.id.game_explain);
            mHolder.durationTv = (TextView) convertView.findViewById(R.id.duration_tv);
            mHolder.imageSexuality = (ImageView) convertView.findViewById(R.id.sexuality);
            convertView.setTag(mHolder);
        }else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final CollectVideo dpData = getItem(position);

        mHolder.titleTv.setText(dpData.getNick());
        String imgString = dpData.getImage_url();
        if (!TextUtils.isEmpty(imgString)) {
            ImageUtils.getImageLoader().displayImage(imgString, mHolder.videoImg,
                    ImageUtils.getVideoImgOptions());
        }

        if(dpData.getTop_id()>0) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoInforActivity.active(mContext, dpData.getTop_id());
                }
            });
        } else {
            // setOnClickListener marks a view clickable even for a null listener, so clickability
            // is cleared afterward. This keeps a row whose top_id is 0 or less from reacting to
            // taps.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }

        mHolder.datetimeTv.setText(DateUtil.formatDate(dpData.getAdd_time(), "yyyy-MM-dd"));
        if (dpData.getSex() == 1) {
            mHolder.imageSexuality.setImageResource(R.drawable.boy_icon);
        } else {
            mHolder.imageSexuality.setImageResource(R.drawable.girl_icon);
        }

        // The listener captures this bind's top_id and position. It is replaced on every bind, so
        // a recycled row acts on its current item.
        mHolder.imageViewPull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomDialog(dpData.getTop_id(),position);
            }
        });
        mHolder.gameExplain.setText(dpData.getTitle());
        mHolder.durationTv.setText(StringUtils.formatDurtion(dpData.getDuration()));
        return convertView;
    }

    class ViewHolder {
        ImageView videoImg;
        ImageView playBt;
        TextView titleTv;
        TextView datetimeTv;
        ImageView imageViewPull;
        TextView durationTv;
        TextView gameExplain;
        ImageView imageSexuality;

    }

    /**
     * Builds a new bottom dialog on each call. Cancel only dismisses it. The un-collect button
     * hands the logged-in user's uid, the captured top_id, the fixed type 2 and the row position
     * to the callback, and the adapter itself removes no row.
     */
    final void showBottomDialog(final int top_id,final int position) {
        LogUtils.d("devuser","top_id="+top_id);
        final BottomDialog bottomDialog = new BottomDialog(mContext);
        bottomDialog.setContentView(R.layout.dialog_collerct_btn);
        TextView colose = (TextView) bottomDialog.findViewById(R.id.tv_cancel);//取消
        colose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        TextView concerned = (TextView) bottomDialog.findViewById(R.id.cancel_collect);//取消收藏
        concerned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCollectCallBack!=null) {
                    mCollectCallBack.removeCollectVideo(Controller.getInstance(mContext.getApplicationContext()).getUser().getUid(), top_id,2,position);
                    bottomDialog.dismiss();
                }
            }
        });
        bottomDialog.show();
    }

    /**
     * Implemented by the host screen to carry out the un-collect. position is the row index at the
     * moment the dialog was opened.
     */
    public interface ICollectCallBack {
        public void removeCollectVideo(int uid, int top_id, int type,int position);
    }

}
