/*
 * Search screen for live streams: the user types a keyword and then presses the keyboard's search
 * action or pulls the list, and initData sends a paged request whose callback either fills or
 * extends a pull-to-refresh list. The pull listener, initData and the callback share pageIndex and
 * totalCount. pageIndex is advanced before a later-page request and moved back when that request
 * is refused or fails. totalCount, taken from the last successful reply, decides whether another
 * page exists. Each non-empty query is also added to a comma-separated history kept in private
 * SharedPreferences.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.SearchLiveUserAdapter;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.LiveSearchResultList;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.Util;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class LiveSearchActivity extends BaseActivity {
    /**
     * HISTORY_KEY names the SharedPreferences file, and HISTORY_CONTENT is the key inside it that
     * holds the comma-joined list of past queries.
     */
    private static final String HISTORY_KEY = "history";
    private static final String HISTORY_CONTENT = "history_content";

    private Button cancelTv;
    RefreshableListView mListView;
    EditText searchEt;
    TextView noResultTv;
    LinearLayout refreshLayout;
    private String content;
    ImageView clearImg;

    SearchLiveUserAdapter mUserAdapter;
    private Controller mController;
    /**
     * Passed unchanged as the first argument of every search request from this screen.
     */
    private int type = 7;

    /**
     * pageIndex is the zero-based page last requested, and totalCount is the result total reported
     * by the last successful reply; together they drive hasMoreData.
     */
    int pageIndex = 0;
    int totalCount = 0;

    public static void active(Context context) {
        context.startActivity(new Intent(context, LiveSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_search);
        mController = Controller.getInstance(getApplicationContext());

        initView();
    }

    private void initView() {
        clearImg = (ImageView) findViewById(R.id.iv_clear);
        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires onTextChanged with length 0, which hides this clear
                // icon again.
                searchEt.setText("");
            }
        });
        searchEt = (EditText) findViewById(R.id.searchEt);
        searchEt.setOnEditorActionListener(mOnEditorActionListener);
        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // The clear icon is visible only while the field has text; each non-empty edit
                // also re-applies the search icon.
                if (cs.length() > 0) {
                    clearImg.setVisibility(View.VISIBLE);
                    setSearchEditTextFocus();
                } else {
                    clearImg.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        cancelTv = (Button) findViewById(R.id.cancelTv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
        noResultTv = (TextView) findViewById(R.id.no_result_tv);
        mUserAdapter = new SearchLiveUserAdapter(mContext);
        mListView = (RefreshableListView) findViewById(R.id.listview);
        ListView listView = mListView.getRefreshableView();
        listView.setDivider(null);

        mListView.setup();
        mListView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Resetting to page 0 makes the callback replace the adapter contents instead of
                // appending to them.
                pageIndex = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh() {
                // A pull-up sends a request only when more results remain; otherwise it just stops
                // the refresh indicator and shows a toast, and pageIndex stays unchanged.
                if (hasMoreData()) {
                    pageIndex++;
                    initData();
                } else {
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });

    }

    // pages hold 10 items each
    final boolean hasMoreData() {
        // True while results lie beyond the current page: with totalCount 25, pageIndex 1 gives 25
        // > 20 (more), and pageIndex 2 gives 25 > 30 (none).
        return totalCount > ((pageIndex + 1) * 10);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.ixsatro.orangecow.tools.AndroidUtils.hideKeyboard(LiveSearchActivity.this);
    }

    final void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * For a later page, pageIndex is moved back so the next pull-up retries the same page. On page
     * 0 with an empty list, the list shows its own network-error state; otherwise a toast leaves
     * the current results in place.
     */
    final void networkErr() {
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else if (mListView.isEmpty()) {
            mListView.networkErr();
        } else {
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Appends the query plus a trailing comma only when no exact entry already exists, for example
     * "a,b," with "c" becomes "a,b,c,"; commit writes synchronously. An empty stored value splits
     * to one empty entry, which cannot match because initData passes only non-empty text.
     */
    private void saveHistory(String history) {
        SharedPreferences spf = getSharedPreferences(HISTORY_KEY, MODE_PRIVATE);
        String historyStr = spf.getString(HISTORY_CONTENT, "");
        String[] history_content = historyStr.split(",");

        boolean isExit = false;
        for (int i = 0; i < history_content.length; i++) {
            if (history_content[i].equals(history)) {
                isExit = true;
                break;
            }
        }
        if (!isExit) {
            StringBuilder sb = new StringBuilder(historyStr);
            sb.append(history + ",");
            spf.edit().putString(HISTORY_CONTENT, sb.toString()).commit();
            // Rebuilds the list from the updated string in reverse order, so the newest query
            // comes first.
            String history_content2[] = sb.toString().split(",");
            List<String> asList = new ArrayList<>();
            if (history_content2 != null) {
                for (int i = history_content2.length - 1; i >= 0; i--) {
                    asList.add(history_content2[i]);
                }
            }
            // Keeps the first nine entries of the reversed list, that is, the nine most recent
            // queries.
            if (history_content2.length > 9) {
                asList = asList.subList(0, 9);
            }
            String[] tips = new String[asList.size()];
            tips = asList.toArray(tips);
        }
    }

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
            // Only the keyboard's search action starts a query. The text is trimmed and written
            // back, and the result is reset to page 0. Returning false leaves the event
            // unconsumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String query = arg0.getText().toString().trim();
                searchEt.setText(query);
                setSearchEditTextFocus();
                pageIndex = 0;
                initData();
            }
            return false;
        }
    };

    /**
     * Reads the trimmed field on every call, so pull-to-refresh always repeats the text currently
     * shown.
     */
    final void initData() {
        content = searchEt.getText().toString().trim();
        // An empty query sends nothing. It stops the refresh indicator and undoes the pageIndex
        // increment made by a pull-up.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(getApplicationContext(), "请输入搜索关键字!", Toast.LENGTH_LONG);
            loadFinished();
            if (pageIndex > 0) {
                pageIndex--;
            }
            return;
        }
        refreshLayout.setVisibility(View.VISIBLE);
        User user = mController.getUser();
        // uid stays 0 when no user is logged in.
        int uid = 0;
        if (null != user) {
            uid = user.getUid();
        }
        saveHistory(content);
        // The request carries pageIndex, and wrappee decides from pageIndex whether to replace or
        // append.
        mRequest.sreach(type, content, uid, pageIndex, 1, wrappee);
        com.ixsatro.orangecow.tools.AndroidUtils.hideKeyboard(this);
    }

    /**
     * Every reply first stops the refresh indicator. On success it updates totalCount and tells
     * the list whether another page exists before handling the rows.
     */
    private ResultCallback<LiveSearchResultList> wrappee = new ResultCallback<LiveSearchResultList>() {
        @Override
        public void onCallback(LiveSearchResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                totalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());
                ArrayList<LiveInfo> UserInfos = result.getList();
                // Page 0 either switches to the no-result text and hides the list, or attaches the
                // adapter and replaces its data; later pages append.
                if (pageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.setVisibility(View.GONE);
                        noResultTv.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        noResultTv.setVisibility(View.GONE);
                        mListView.setAdapter(mUserAdapter);
                        mUserAdapter.changeData(UserInfos);
                    }
                } else {
                    mUserAdapter.addData(UserInfos);
                }
            } else {
                // Network failures go through networkErr. Other failures move pageIndex back here
                // and show the server's message.
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }

        }
    };

    /**
     * Only sets the search icon as the field's left drawable with 8 pixels of padding; focus is
     * not requested.
     */
    final void setSearchEditTextFocus() {
        Drawable dr = mContext.getResources().getDrawable(R.drawable.search_icon);
        searchEt.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
        searchEt.setCompoundDrawablePadding(8);
    }

    /**
     * Renders a string array with the search_tips_item layout. getCount returns 0 for a null or
     * empty array, and changeData swaps the array and refreshes the list.
     */
    private class HistoryAdapter extends BaseAdapter {
        private String[] items;

        public HistoryAdapter(String[] items) {
            this.items = items;
        }

        public void changeData(String[] items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (items == null || items.length <= 0) {
                return 0;
            }
            return items.length;
        }

        @Override
        public String getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_tips_item, null);
            TextView titleName = (TextView) convertView.findViewById(R.id.tips_text);
            titleName.setText(getItem(position).toString());
            return convertView;
        }
    }

}
