/*
 * Full-screen avatar viewer. showDialog loads the image from the URL, or shows the default header
 * icon when the URL is null, and then shows the dialog. Tapping the image, tapping outside or
 * calling hideDialog cancels it.
 */
package com.ixsatro.orangecow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.ImageUtils;

public class ShowBigAvatarDialog extends Dialog implements View.OnClickListener{
    private ImageView avatar;

    public ShowBigAvatarDialog(Context context) {
        super(context, R.style.ImageScale);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_show_hd_avatar);
        avatar = (ImageView) findViewById(R.id.hd_avatar_iv);
        avatar.setOnClickListener(this);
    }

    public void showDialog(String url){
        if(url != null){
            ImageUtils.getImageLoader(getContext()).displayImage(url, avatar);
        }
        else {
            avatar.setImageResource(R.drawable.header_default_icon);
        }
        show();
    }

    public void hideDialog(){
        cancel();
    }

    @Override
    public void onClick(View v) {
        cancel();
    }
}
