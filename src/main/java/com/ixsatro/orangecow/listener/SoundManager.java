package com.ixsatro.orangecow.listener;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short sounds kept in a SoundPool under the caller's own indices.
 */
public class SoundManager {
    private SoundPool mSoundPool;
    private SparseIntArray mSoundPoolMap;
    private AudioManager mAudioManager;
    private Context mContext;

    @SuppressWarnings("deprecation")
    public void initSounds(Context context) {
        mContext = context;
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new SparseIntArray();
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Loads the raw resource soundId to be played as index.
     */
    public void addSound(int index, int soundId) {
        mSoundPoolMap.put(index, mSoundPool.load(mContext, soundId, 1));
    }

    /**
     * Plays the sound of index once, at the music stream's current volume. An unknown index plays
     * nothing.
     */
    public void playSound(int index) {
        int soundId = mSoundPoolMap.get(index);
        if (soundId == 0) {
            return;
        }
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = max > 0 ? (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max : 1f;
        mSoundPool.play(soundId, volume, volume, 1, 0, 1f);
    }
}
