/*
 * Turns the stored code into a path and gets a Bundle through the authorizer's a method. It then
 * reports that Bundle to the authorizer's T listener, with h.WEIXIN_CIRCLE when k_3 is set and
 * h.WEIXIN otherwise.
 */
package com.umeng.socialize.weixin.a;

import android.os.Bundle;

import com.umeng.socialize.bean.h;
import com.umeng.socialize.common.r;

/**
 * 后台获取Bundle结果，完成后回调监听器，平台为微信或微信朋友圈
 */
class e extends r {
	final a_2 b;
	final String a;
	e(a_2 authorizer, String code) {
		this.b = authorizer;
		this.a = code;
	}

	@Override
	protected void a(Object object){
		a((Bundle) object);
	}

	@Override
	protected Object b() {
		return d();
	}

	protected Bundle d() {
		String path = com.umeng.socialize.weixin.b.a_2.a(this.a);

		return b.a(path);
	}

	protected void a(Bundle bundle) {
		// The superclass handles the Bundle before the listener gets it.
		super.a(bundle);
		this.b.T.onComplete(bundle, this.b.k_3 ? h.WEIXIN_CIRCLE : h.WEIXIN);
	}
}
