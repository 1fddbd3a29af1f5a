/*
 * Wraps a share-post listener so that the local picture at picPath is deleted when posting
 * completes, whatever the result code, before the wrapped listener's onComplete runs. A null
 * wrapped listener is allowed, in which case only the deletion happens, and an empty path skips
 * deletion.
 */
package com.ixsatro.orangecow.tools;

import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.n;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;

final class PicDeletingSnsPostListener implements SocializeListeners.SnsPostListener
{
    final SocializeListeners.SnsPostListener listener;
    final String picPath;

    PicDeletingSnsPostListener(SocializeListeners.SnsPostListener listener, String picPath)
    {
        this.listener = listener;
        this.picPath = picPath;
    }

    @Override
    public void onStart()
    {
        if (listener != null)
        {
            listener.onStart();
        }
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int eCode, n postData)
    {
        if (!TextUtils.isEmpty(picPath))
        {
            File picFile = new File(picPath);
            picFile.delete();
        }
        if (listener != null)
        {
            listener.onComplete(platform, eCode, postData);
        }
    }
}
