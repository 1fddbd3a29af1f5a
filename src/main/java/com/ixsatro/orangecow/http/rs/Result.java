/*
 * Generic response envelope holding a numeric status code, a typed payload and a message string,
 * with checks for success and emptiness and a localized message resolved from the code.
 */
package com.ixsatro.orangecow.http.rs;

import android.content.Context;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCode;

import java.util.ArrayList;
import java.util.List;

public class Result<T> {

	private int result_code;

	private T result_data;

	private String result_mag;

	/**
	 * Treats null data, an empty List, or a ResultList whose inner list is null or empty as empty;
	 * any other payload counts as non-empty even if its own fields are blank.
	 */
	public final boolean isEmpty() {
		boolean isEmpty;
		T data = getResult_data();
		if (data == null) {
			isEmpty = true;
		} else if (data instanceof List) {
			isEmpty = ((List) data).size() == 0;
		} else if (data instanceof ResultList) {
			ArrayList list = ((ResultList) data).getResult();
			isEmpty = list == null || list.size() == 0;
		} else {
			isEmpty = false;
		}
		return isEmpty;
	}

	public boolean isSuccess() {
		return result_code == ResultCode.SUCCESS;
	}

	public boolean isNetworkErr() {
		return result_code == ResultCode.UNKNOWN;
	}

	public String getMsg(Context context) {
		if (context == null) {
			return null;
		}else {
			// Builds a resource name from the code, so 404 looks up code_404; getIdentifier
			// returns 0 when no such string exists, and then code_500 is used.
			int code_id = context.getResources().getIdentifier("code_" + result_code, "string", context.getPackageName());
			String msg;
			if (code_id > 0) {
				msg = String.format(context.getResources().getString(code_id));
			} else {
				msg = context.getString(R.string.code_500);
			}
			return msg;
		}
	}

	public int getResult_code() {
		return this.result_code;
	}

	public void setResult_code(int result_code) {
		this.result_code = result_code;
	}

	public T getResult_data() {
		return this.result_data;
	}

	public void setResult_data(T result_data) {
		this.result_data = result_data;
	}

	public String getResult_mag() {
		return this.result_mag;
	}

	public void setResult_mag(String result_mag) {
		this.result_mag = result_mag;
	}

	@Override
	public String toString() {
		return "Result [result_code=" + result_code + ", result_data="
				+ result_data + ", result_mag=" + result_mag + "]";
	}

}
