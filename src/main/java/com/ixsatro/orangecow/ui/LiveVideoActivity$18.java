package com.ixsatro.orangecow.ui;

import android.content.Intent;
import android.view.View;

import com.ixsatro.orangecow.GameShowService;

/**
 * One click listener shared by the header, menu and barrage controls, told apart by comparing the
 * clicked view.
 */
class LiveVideoActivity$18 implements View.OnClickListener {
    final LiveVideoActivity this$0;

    LiveVideoActivity$18(LiveVideoActivity this$0) {
        this.this$0 = this$0;

    }

    @Override
    public void onClick(View v) {
        boolean newSelected = true;
        if (v == this$0.mVideoHeaderLeftImg) {
            // In landscape, back switches to portrait (1 is SCREEN_ORIENTATION_PORTRAIT) instead
            // of leaving.
            if (this$0.isLandscapeScreen()) {
                this$0.setRequestedOrientation(1);
            } else {
                this$0.finish();
            }
        } else if (v == this$0.mVideoHeaderRightImg) {
            LiveVideoActivity.access$2900(this$0, this$0.mVideoHeaderRightImg);
        } else if (v == this$0.backHomeTv) {
            this$0.finish();
            Intent i = new Intent(this$0.mContext, MainActivity.class);
            // CLEAR_TOP plus SINGLE_TOP: an existing MainActivity is brought back and the
            // activities above it are closed, not stacked again.
            i.addFlags(67108864);
            i.addFlags(536870912);
            this$0.startActivity(i);
        } else if (v == this$0.reportTv) {
            // Reporting needs the anchor id, so nothing happens before live info is loaded.
            if (this$0.mLiveInfo != null) {
                Intent intent = new Intent(this$0.mContext, ReportActivity.class);

                intent.putExtra("report_id", this$0.mLiveInfo.getAnchor_id());
                intent.putExtra("type", 6);
                intent.putExtra("from", "live");
                this$0.startActivityForResult(intent, 101);
            }
        } else if (v == this$0.mMax) {
            this$0.onMax();
        } else if (v != this$0.mRelayTv) {
            if (v == this$0.mBarrageBtn) {
                LiveVideoActivity liveVideoActivity = this$0;
                if (this$0.mBarrageBtn.isSelected()) {
                    newSelected = false;
                }
                liveVideoActivity.mBarrageBtn.setSelected(newSelected);
                if (this$0.mDanmakuView != null) {
                    // o() runs whenever barrage is off or the player is not playing; n() runs only
                    // when barrage is on and playback is running.
                    if (!this$0.mBarrageBtn.isSelected() || this$0.mStreamingPlayer == null || !this$0.mStreamingPlayer.isPlaying()) {
                        this$0.mDanmakuView.o();
                    } else {
                        this$0.mDanmakuView.n();
                    }
                }
            } else if (v == this$0.mTvNetworkFeedback) {
                // The popup is dismissed after the report is sent.
                GameShowService.reportNetwork(this$0.mContext, this$0.mDomain, this$0.anchorHouseId);
                if (this$0.mPopupWindow != null) {
                    this$0.mPopupWindow.dismiss();
                }
            }
        }
    }
}
