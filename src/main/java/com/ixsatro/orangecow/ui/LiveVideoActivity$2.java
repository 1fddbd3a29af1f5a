package com.ixsatro.orangecow.ui;

import android.view.View;

import com.ixsatro.orangecow.tools.AndroidUtils;

class LiveVideoActivity$2 implements View.OnClickListener {
    final LiveVideoActivity this$0;

    LiveVideoActivity$2(LiveVideoActivity this$0) {
        this.this$0 = this$0;

    }

    /**
     * Any tap shows the controls; the keyboard is hidden only in landscape.
     */
    @Override
    public void onClick(View v) {
        this$0.showControls();
        if (this$0.isLandscapeScreen()) {
            AndroidUtils.hideKeyboard(this$0);
        }
    }
}
