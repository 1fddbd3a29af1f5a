/*
 * A `RecorderService` subclass that pairs recording with live-session HTTP calls keyed by the
 * current user's anchor id. `onCreate` gets the shared `Request`, and `onDestroy` calls `cancel`
 * on it with this service. `showNotification` asks to start a live session and sends the returned
 * XMPP configuration to `ToolbarLive` in a `Bundle`, while `cancelNotification` asks to end it.
 * The recording callbacks only call the parent.
 */
package com.dordero.core;

import android.os.Bundle;

import com.ixsatro.orangecow.GameShowApp;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.http.rs.XmppConfigResult;
import com.ixsatro.orangecow.model.XMPPConfigureInfo;

public class YRecorderService extends RecorderService {

    private static final int ANCHOR_FLAG = 0x01;

    private Request httpRequest;
    private int anchorId2;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after `super.onCreate`. `onDestroy` and both live calls use this field, so they
        // depend on `onCreate` having run.
        httpRequest = Request.getInstance(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    	httpRequest.cancel(this);
    }

    @Override
    public void onRecordingFailed(int i, String msg) {
        super.onRecordingFailed(i, msg);
    }

    private void showNotification() {
        final int anchorId = GameShowApp.getInstance().getUser_2().getAnchor_id();

        // Zero counts as a valid id; any negative id sends no request.
        if (anchorId >= 0) {
            httpRequest.startLive(anchorId, new ResultCallback<XmppConfigResult>() {
                @Override
                public void onCallback(XmppConfigResult xmppConfigResult) {
                    // The configuration is passed on only when the call succeeds and returns data.
                    // Any other outcome is ignored.
                    if (xmppConfigResult.isSuccess()) {
                        XMPPConfigureInfo info = xmppConfigResult.getResult_data();
                        if (info != null) {
                            Bundle data = new Bundle();
                            // The receiving side must read the info under the key "xmppInfo".
                            data.putSerializable("xmppInfo", info);
                            ToolbarLive.sendData(YRecorderService.this, ToolbarLive.class, 0, 0, data, null, 0);
                        }
                    }
                }
            });
        }
    }

    private void cancelNotification() {
        int anchorId = GameShowApp.getInstance().getUser_2().getAnchor_id();
        if (anchorId >= 0) {
            httpRequest.endLive(anchorId, new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult commonResult) {
                    if (commonResult.isSuccess()) {
                    }
                }
            });
        }
    }

    @Override
    public void onRecordingStarted() {
        super.onRecordingStarted();
    }

    @Override
    public void onRecordingStopped() {
        super.onRecordingStopped();
    }
}
