/*
 * Builds a path from the builder's text and gets a response map through the authorizer's h method.
 * It then passes an error code and that map to the data listener.
 */
package com.umeng.socialize.weixin.a;

import android.text.TextUtils;

import com.umeng.socialize.common.r;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

/**
 * 后台获取Map结果，按errcode（缺省为200）回调数据监听器
 */
class f extends r {
	final a_2 c;
	final StringBuilder a;
	final SocializeListeners.UMDataListener b;

	f(a_2 authorizer, StringBuilder builder,
			SocializeListeners.UMDataListener listener) {
		this.c = authorizer;
		this.a = builder;
		this.b = listener;
	}

	@Override
	protected void a(Object object) {
		a((Map) object);
	}

	@Override
	protected Object b() {
		return d();
	}

	protected Map<String, Object> d() {
		// The builder is read when the task runs, not when it is built, so text appended after
		// construction is included.
		String path = com.umeng.socialize.weixin.b.a_2.a(this.a.toString());

		return c.h(path);
	}

	protected void a(Map<String, Object> responseMap) {
		super.a(responseMap);
		// A missing or empty errcode leaves the default of 200, while errcode 40029 gives 40029; a
		// value that is not a number makes parseInt throw NumberFormatException.
		Object object = responseMap.get("errcode");
		int errorCode = 200;
		if (object != null && !TextUtils.isEmpty(object.toString())) {
			errorCode = Integer.parseInt(object.toString());
		}

		this.b.onComplete(errorCode, responseMap);
	}
}
