/*
 * Shows one HTML description as the only row of a list, in a single WebView the adapter builds on
 * the first getView and keeps afterwards. changeData stores the text and loads it into that
 * WebView when it exists. The first getView creates the WebView, hands it to the subclass through
 * setLoad and then loads the stored text, so a description set before the row is drawn still
 * shows.
 */
package com.ixsatro.orangecow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * A single row showing the game's description (HTML) in a WebView. The WebView is made once and
 * handed to setLoad, where the screen follows its loading progress.
 */
public abstract class GameDescAdapter extends BaseAdapter {
    /**
     * The head scales the page to the device width and shrinks any image wider than the row.
     */
    private static final String HTML_HEAD = "<html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
            + "<style>img{max-width:100%;height:auto}</style></head><body>";
    private static final String HTML_TAIL = "</body></html>";

    private Context mContext;
    private String mDescription;
    private WebView mWebView;

    public GameDescAdapter(Context context) {
        mContext = context;
    }

    public abstract void setLoad(WebView view);

    public void changeData(String description) {
        mDescription = description;
        reload();
        notifyDataSetChanged();
    }

    /**
     * Loads the description again into the row's WebView, if the row exists yet.
     */
    public void reload() {
        if (mWebView != null) {
            // A null description loads an empty body, not the text "null".
            mWebView.loadDataWithBaseURL(null, HTML_HEAD + (mDescription == null ? "" : mDescription) + HTML_TAIL,
                    "text/html", "utf-8", null);
        }
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return mDescription;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and the same WebView comes back on every call, which works
        // because getCount is always 1.
        if (mWebView == null) {
            mWebView = new WebView(mContext);
            mWebView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            mWebView.getSettings().setDefaultTextEncodingName("utf-8");
            setLoad(mWebView);
            reload();
        }
        return mWebView;
    }
}
