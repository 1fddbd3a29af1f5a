/*
 * Abstract contract for a video sharing and upload backend: publishing, pausing and resuming
 * uploads by id, status queries, listeners and share URLs. The concrete class is chosen at run
 * time: getInstance reads a class name under the key "recplay_share" from the plugin config, calls
 * its (Context, Authorizer, SdkDbManager) constructor by reflection and caches the result. After
 * the first success, every call returns the cached object and ignores its arguments.
 */
package com.ZaldaTo.core;

import android.content.Context;
import android.text.TextUtils;

import com.ZaldaTo.common.Constants;
import com.ixsatro.orangecow.damimodel.Video;
import com.ZaldaTo.common.utils.ConfigUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public abstract class IShare {
    
    protected abstract List<Video> getUnFinishedFileList();
    
    protected abstract void initialize();
    
    protected abstract void release();
    
    protected abstract void setDefaultTitle(String title);
    
    protected abstract void setDefaultDesc(String desc);
    
    protected abstract void setShareContent(String desc);
    
    protected abstract int getVideoStatus(String id);
    
    public abstract boolean isUploading(String id);
    
    protected abstract String publishVideo(final String title, final String desc, final String tags, final String category,
            final String data, final String source);
    
    /**
     * 上传暂停
     */
    protected abstract void pausePublishVideo(String id);
    
    /**
     * 上传恢复
     */
    protected abstract void resumePublishVideo(String id);
    
    protected abstract void addShareListener(RecPlay.Sharer.SharerListener listener);
    
    protected abstract void removeShareListener(RecPlay.Sharer.SharerListener listener);
    
    /**
     * For vid "abc" this returns SHARE_HOST + "/video/play/abc"; a null or empty vid gives null.
     */
    public String getShareUrl(String vid) {
        return TextUtils.isEmpty(vid) ? null : Constants.SHARE_HOST
                + "/video/play/" + vid;
    }

    /**
     * Cached instance shared by all callers and filled on the first successful getInstance.
     */
    private static IShare mShare = null;

    protected static IShare getInstance(Context mContext, Authorizer mAuth, SdkDbManager mDbManager) {

        // Every reflection failure is only printed, leaving mShare null, so that call returns null
        // and the next call tries again.
        if(mShare == null) {
            try {
                ConfigUtils mConfigUtils = new ConfigUtils(mContext);
                String classPath = mConfigUtils
                        .getValueWithKeyFromPlugin("recplay_share");

                Class<?> shareClass = Class.forName(classPath);
                Constructor<?> constructor = shareClass.getDeclaredConstructor(Context.class, Authorizer.class, SdkDbManager.class);
                // Opening access lets a non-public constructor be called, and access is closed
                // again once the instance exists.
                constructor.setAccessible(true);
                mShare = (IShare) constructor.newInstance(mContext, mAuth, mDbManager);
                constructor.setAccessible(false);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return mShare;
    }
}
