/*
 * Lets the user report an item by picking a reason and adding optional text. active passes the
 * item id and its kind. onCreate stores these with an optional "from" tag, and the radio group
 * maps the chosen button to a numeric reason in report_type. The report button sends all of it
 * through addReport, with uid 0 when no user is logged in. onLoginRefresh closes the screen after
 * a login change, setting RESULT_OK only for a successful login when "from" is "live".
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.widget.MyRadioGroup;

public class ReportActivity extends BaseActivity {

	/**
	 * Kinds of reported item. Callers pass one as the type argument of active, and it is sent
	 * unchanged to addReport.
	 */
	public static final int VIDEO_TYPE = 0;
	public static final int VIDEO_COMMENT_TYPE = 1;
	public static final int GAME_COMMENT_TYPE = 2;
	public static final int TRANSMIT_COMMENT_TYPE = 3;
	public static final int ACTIVITY_COMMENT_TYPE = 4;
	public static final int GRAPHIC_COMMENT_TYPE = 5;
	public static final int ANCHOR_TYPE = 6;

	private static final String EXTRA_ID = "report_id";
	private static final String EXTRA_TYPE = "type";

	private EditText editText;
	private MyRadioGroup mRadioGroup;
	private int report_id;
	/**
	 * Stays 0 until a reason is picked, which matches the code for rb_trash_sale.
	 */
	int report_type;
	private Button reportBtn;
	private int type;
	private String mFrom = null;

	private Controller mController ;
	
	/**
	 * The id is named vid but can be any item matching the given type.
	 */
	public static void active(Context context,int vid,int type){
		Intent intent = new Intent(context,ReportActivity.class);
		intent.putExtra(EXTRA_ID, vid);
		intent.putExtra(EXTRA_TYPE, type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		mController = Controller.getInstance(getApplicationContext());
		Intent intent = getIntent();
		// Missing extras default to 0, so a missing type is treated as VIDEO_TYPE.
		report_id = intent.getIntExtra(EXTRA_ID, 0);
		type = intent.getIntExtra(EXTRA_TYPE, 0);
		// Only the value "live" changes behaviour, in onLoginRefresh.
		mFrom = intent.getStringExtra("from");
		initView();
	}

	private void initView() {
		setBarTitle(getResources().getString(R.string.report));
		setLeftTitleOnClick();
		editText = (EditText) findViewById(R.id.et_report);
		editText.setTextColor(Color.BLACK);
		mRadioGroup = (MyRadioGroup) findViewById(R.id.rg_report);
		mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		reportBtn = (Button) findViewById(R.id.btn_report);
		reportBtn.setOnClickListener(this);
		if (!checkLogin()) {
			return;
		}
	}
	
	private MyRadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new MyRadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(MyRadioGroup radioGroup, int checkedId) {			
			// The group's current checked id is read rather than checkedId. The codes are not in
			// button order: 0, 1, 4, 6, 3. Any id not listed leaves the previous value.
			switch(radioGroup.getCheckedRadioButtonId()){
			case R.id.rb_trash_sale:
				report_type = 0;
				break;
			case R.id.rb_obscene_porn:
				report_type = 1;
				break;
			case R.id.rb_false_info:
				report_type = 4;
				break;
			case R.id.rb_sensitive_info:
				report_type = 6;
				break;
			case R.id.rb_other:
				report_type = 3;
				break;
			}		
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == reportBtn) {
			showWaitDialog();
			User user = mController.getUser();
			// A missing user is sent as uid 0 rather than blocking the report.
			int uid = (user != null) ? user.getUid() : 0;
			String content = editText.getText().toString().trim();
			// The trimmed text goes out without a local check, so an empty description is allowed.
			mRequest.addReport(uid, type, report_id, report_type, content, new ResultCallback<SimpleResult>(){
				@Override
				public void onCallback(SimpleResult e) {
					hideWaitDialog();
					if (e.isSuccess()) {
						ToastUtil.showToast(getApplicationContext(), "举报成功", Toast.LENGTH_SHORT);						
						finish();
					} else {
						ToastUtil.showToast(getApplicationContext(), e.getMsg(mContext), Toast.LENGTH_SHORT);
					}
				}
			});
			
		}
	}

	@Override
    public void onLoginRefresh(boolean isLogin) {
        if(isLogin){
        	if("live".equals(mFrom)){
        		setResult(Activity.RESULT_OK);        		
        	}
        	finish();
        }else{
        	finish();
        }
    }
}
