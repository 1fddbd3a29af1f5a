package com.ixsatro.streamingplayer;

/**
 * What StreamingPlayer reports while it connects to and plays a stream.
 */
public interface StreamingPlayerListener {
    void onConnecting();

    void onConnected();

    void onConnectionFailed();

    void onBuffering(int percent);

    void onPlaying();

    void onSeekFinished();

    void onSeekFailed();

    void onReconnecting();

    void onTimeout();

    void onStoppedByError();

    void onStoppedByEOF();

    void onPlayTimeChanged(float time);
}
