package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixsatro.orangecow.R;

/**
 * 热门游戏: hosts HotGameFragment (the games the user plays often and the recommended games) under
 * the common header.
 */
public class HotGameActivity extends BaseActivity {

    public static void active(Context context) {
        context.startActivity(new Intent(context, HotGameActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_common);
        setBarTitle("热门游戏");
        setLeftTitleOnClick();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, new HotGameFragment()).commit();
        }
    }
}
