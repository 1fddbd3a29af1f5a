/*
 * Shows the signed-in user's recharge orders in a pull-to-refresh list that loads one page at a
 * time. Pulling down resets pageIndex to 0 and reloads. Pulling up moves to the next page only
 * while hasMoreData says the server's totalCount is larger than the rows requested so far. The
 * initData callback either replaces the adapter's list (page 0) or appends to it (later pages).
 * pageSize is computed once from the screen height, tapping a row opens that order's detail by id,
 * and getDateString builds each row's time label.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.OrderRecordResultList;
import com.ixsatro.orangecow.http.rs.ResultList;
import com.ixsatro.orangecow.model.OrderRecord;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.tools.DateUtil;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class RechargeRecordActivity extends BaseActivity {

    RefreshableListView mListView;
    RechargeRecordAdapter mAdapter;
    /**
     * Rows requested per page; set once at the end of initView and sent with every request.
     */
    private int pageSize;
    /**
     * Zero-based index of the page last requested; pull-down sets it to 0 and pull-up increments
     * it before calling initData.
     */
    int pageIndex;
    /**
     * Total record count from the last non-empty successful response; hasMoreData compares the
     * pages fetched so far against it.
     */
    int totalCount;

    /**
     * Starts the screen with no extras; the list data comes only from the server request.
     */
    public static void actives(Context context) {
        context.startActivity(new Intent(context, RechargeRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        initView();
    }

    private void initView() {
        setBarTitle("充值记录");
        setLeftBackBtn();
        setLeftTitleOnClick();
        mListView = (RefreshableListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderRecord item = mAdapter.getItem(position);
                OrderDetailActivity.actives(mContext,item.getId());
            }
        });
        mAdapter = new RechargeRecordAdapter();
        mListView.setup();
        mListView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Returning to page 0 makes the callback replace the adapter's list instead of
                // appending to it.
                pageIndex = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh() {
                if (hasMoreData()) {
                    pageIndex = pageIndex + 1;
                    initData();
                } else {
                    // No request is made here, so the pull-up state is ended directly before the
                    // no-more-data toast.
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.openHeader();
        // page size: number of 50dp rows that fit the screen height
        int heigth = AndroidUtils.dip2px(mContext, 50);
        // Integer division, e.g. a 1920 px screen at density 3 gives heigth 150 px and pageSize
        // 1920 / 150 = 12.
        pageSize = getResources().getDisplayMetrics().heightPixels / heigth;

        LogUtils.d("xx", "heigth =" + heigth + ",pageSize=" + pageSize);
    }

    /**
     * Picks a label by age: under one minute "刚刚", under one hour minutes-ago, same day "今天HH:mm",
     * same year month/day with the time on a second line, otherwise a full date from DateUtil.
     */
    public static String getDateString(long millSeconds) {
        // values that fit in an int are taken as seconds
        if (millSeconds <= Integer.MAX_VALUE) {
            // For example 1,700,000,000 is not above 2,147,483,647, so it becomes
            // 1,700,000,000,000 ms, while a real millisecond value such as 1,700,000,000,000 is
            // left unchanged.
            millSeconds = millSeconds * 1000L;
        }

        long now = System.currentTimeMillis();
        long timeOff = now - millSeconds;

        String resultDate = null;

        if (timeOff < 60000) {
            resultDate = "刚刚";
        } else if (timeOff < 3600000) {
            // Formats the elapsed interval itself with a minute pattern, and a leading zero is
            // dropped so "05分钟前" becomes "5分钟前".
            resultDate = (new SimpleDateFormat("mm分钟前")).format(Long.valueOf(timeOff));
            if (resultDate.startsWith("0")) {
                resultDate = resultDate.substring(1);
            }
        } else if (StringUtils.isToday(millSeconds, now)) {
            resultDate = "今天" + new SimpleDateFormat("HH:mm").format(millSeconds);
        } else if (StringUtils.isThisYear(millSeconds, now)) {
            // The month/day and the time are built separately and joined with a newline, so the
            // row shows them on two lines.
            resultDate = (new SimpleDateFormat("MM月dd日")).format(Long.valueOf(millSeconds));
            resultDate += "\n" + (new SimpleDateFormat("HH:mm")).format(Long.valueOf(millSeconds));
        } else {
            resultDate = DateUtil.formatDate(millSeconds, "yyyy-MM-dd HH:mm");
        }

        return resultDate;
    }

    /**
     * Fetches the page given by pageIndex and pageSize, using uid 0 when no user is stored; the
     * callback ends the refresh state first, whatever the outcome.
     */
    final void initData() {
        User user = Controller.getInstance(getApplicationContext()).getUser();
        int uid = user == null ? 0 : user.getUid();
        mRequest.getOrderRecord(uid, pageIndex, pageSize, new ResultCallback<OrderRecordResultList>() {
            @Override
            public void onCallback(OrderRecordResultList result) {
                loadFinished();
                if (result.isSuccess()) {
                    // An empty page stops further pull-up loading and shows the no-data state, and
                    // the adapter's rows are left untouched.
                    if (result.isEmpty()) {
                        mListView.setHasMoreData(false);
                        mListView.noData();
                    } else {
                        ResultList<OrderRecord> result_data = result.getResult_data();
                        totalCount = result_data.getCount();
                        // For example totalCount 30 with pageSize 12: at pageIndex 1, 30 > 24 so
                        // more can load; at pageIndex 2, 30 > 36 is false.
                        mListView.setHasMoreData(hasMoreData());

                        ArrayList<OrderRecord> records = result_data.getResult();
                        // Page 0, whether from the first load or a pull-down, replaces the list;
                        // any later page is appended.
                        if (pageIndex == 0) {
                            if (result.isEmpty()) {
                                mListView.noData();
                            } else {
                                mAdapter.changeData(records);
                            }
                        } else {
                            mAdapter.addData(records);
                        }
                        // The measured list height is only written to the log.
                        int totalHeightofListView = AndroidUtils.getTotalHeightofListView(mListView.getRefreshableView());
                        LogUtils.d("xx", "heigth=" + totalHeightofListView);
                    }
                } else {
                    // On failure the server's message is shown and the current rows stay.
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * True while the server reports rows beyond the (pageIndex + 1) pages requested so far.
     */
    final boolean hasMoreData() {
        return totalCount > (pageIndex + 1) * pageSize;
    }

    final void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * mlist stays null until the first changeData, and getCount reports 0 until then.
     */
    class RechargeRecordAdapter extends BaseAdapter {

        private ArrayList<OrderRecord> mlist;

        public void changeData(ArrayList<OrderRecord> list) {
            // Keeps the caller's list reference, so later addData calls append into that same
            // list.
            mlist = list;
            notifyDataSetChanged();
        }

        public void addData(ArrayList<OrderRecord> records) {
            // Appends only after changeData has set a list and only for a non-empty batch;
            // otherwise nothing changes and no refresh is sent.
            if (mlist != null && records != null && records.size() > 0) {
                mlist.addAll(records);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mlist == null ? 0 : mlist.size();
        }

        @Override
        public OrderRecord getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and the recycled convertView is not reused.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_record, null);
            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_statu = (TextView) convertView.findViewById(R.id.tv_statu);

            OrderRecord item = getItem(position);
            tv_time.setText(getDateString(item.getAdd_time()));
            String get_yb_number = item.getGet_yb_number();
            // Shows the coin amount as "+N牛币", using 0 when the value is null or empty.
            tv_name.setText("+" + (TextUtils.isEmpty(get_yb_number) ? 0 : get_yb_number) + "牛币");
            int status = item.getStatus();
            // Status 1 means success, 2 means awaiting confirmation, and any other value shows as
            // unpaid.
            tv_statu.setText(status == 1 ? "充值成功" : status == 2 ? "待确认" : "未支付");
            return convertView;
        }
    }
}
