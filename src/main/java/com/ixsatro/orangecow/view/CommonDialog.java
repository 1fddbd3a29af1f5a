/*
 * A modal dialog that either renames or deletes an item at a given position, chosen by showEdit at
 * construction. One content view holds both layouts, and one is shown while the other is hidden.
 * Rename mode pre-fills the input with the file name minus a trailing .mp4 and reports the trimmed
 * new name through Callback.toRename. Delete mode reports only the position through toDelete. A
 * clear button beside the input is kept in step with the input by a focus listener and a text
 * watcher.
 */
package com.ixsatro.orangecow.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.ToastUtil;

public class CommonDialog extends Dialog implements android.view.View.OnClickListener{
	
	private Context mContext;
	
    private LinearLayout mDeleteDialogLayout;
    
    private Button mRenameConfirmBtn;
    private Button mRenameCancleBtn;
    private Button mDeleteConfirmBtn;
    private Button mDeleteCancleBtn;
    
    private LinearLayout mRenameDialogLayout;
    
    ImageButton mRenameClearEditBtn;
    
    /**输入的文件名*/
    EditText mRenameTipsEdit;
    
    private Callback mCallback;
    
    private int filePositon;
    private String fileName;
    
	private boolean showEdit;
	/**
	 * The position is handed back unchanged to the callback. The callback may be null, in which
	 * case both confirm buttons just close the dialog.
	 */
	public CommonDialog(Context context,boolean showEdit,int filePositon,Callback callback,String fileName) {
		super(context, R.style.dialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
        this.showEdit = showEdit;
        this.filePositon = filePositon;
        this.mCallback = callback;
        this.fileName = fileName;
        initUI(this.showEdit);
	}
	/**
	 * Reads the showEdit and fileName fields, so those must be set before this runs.
	 */
	public void initUI(boolean isEdit){
	        this.setContentView(R.layout.common_dialog);
	        
	        mDeleteDialogLayout = (LinearLayout) this.findViewById(R.id.delete_dialog_content);
	        
	        mRenameDialogLayout = (LinearLayout) this.findViewById(R.id.rename_dialog_content);
	        
	        mRenameConfirmBtn = (Button) this.findViewById(R.id.rename_dialog_confirm_btn);
	        mRenameCancleBtn = (Button) this.findViewById(R.id.rename_dialog_cancle_btn);
	        
	        mDeleteConfirmBtn = (Button) this.findViewById(R.id.delete_dialog_confirm_btn);
	        mDeleteCancleBtn = (Button)this.findViewById(R.id.delete_dialog_cancle_btn);
	        
	        mRenameClearEditBtn = (ImageButton) this.findViewById(R.id.rename_clear_dialog_input);
	        mRenameTipsEdit = (EditText)this.findViewById(R.id.rename_dialog_input_edit);
	        // focusChangeListener is a field initializer, so it already exists when the
	        // constructor reaches this line.
	        mRenameTipsEdit.setOnFocusChangeListener(focusChangeListener);
	        
	        if(showEdit){
	        	mRenameDialogLayout.setVisibility(View.VISIBLE);
	        	mDeleteDialogLayout.setVisibility(View.GONE);
                String fname = fileName;
                // For example, 'clip.mp4' is shown as 'clip'. The check is case-sensitive, so
                // 'clip.MP4' is shown whole.
                if(!TextUtils.isEmpty(fileName) && fileName.endsWith(".mp4")) {
                    fname = fileName.substring(0, fileName.length() - 4);
                }
	        	mRenameTipsEdit.setText(fname);
	        }else{
	        	mRenameDialogLayout.setVisibility(View.GONE);
	        	mDeleteDialogLayout.setVisibility(View.VISIBLE);
	        }
	        
	        mRenameTipsEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Hides the clear button when the input is emptied and shows it once text is
					// typed, whatever the focus.
					if(s.length()==0){
						mRenameClearEditBtn.setVisibility(View.GONE);
					}else{
						mRenameClearEditBtn.setVisibility(View.VISIBLE);
					}
				}
		        });
	        
	        mRenameConfirmBtn.setOnClickListener(this);
	        mRenameCancleBtn.setOnClickListener(this);
	        mDeleteConfirmBtn.setOnClickListener(this);
	        mDeleteCancleBtn.setOnClickListener(this);
	        mRenameClearEditBtn.setOnClickListener(this);
	        
	}
	
	private android.view.View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Losing focus always hides the clear button. Gaining focus shows it only if the input
			// already holds text.
			if(!hasFocus){
				if(v==mRenameTipsEdit){
					mRenameClearEditBtn.setVisibility(View.GONE);
				}
			}else{
				if(v==mRenameTipsEdit){
					if(mRenameTipsEdit.length()>0){
						mRenameClearEditBtn.setVisibility(View.VISIBLE);
					}else{
						mRenameClearEditBtn.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	
	
	@Override
	public void onClick(View v) {
		if(v==mRenameCancleBtn){
			this.dismiss();
            AndroidUtils.hideKeyboard(mRenameCancleBtn);
		}else if(v==mRenameConfirmBtn){
			// Surrounding spaces are trimmed, so '  a  ' is reported as 'a'.
			String newTitle = mRenameTipsEdit.getText().toString().trim();
			if(mCallback !=null){
				// An empty or all-space name shows a toast and returns while the dialog stays
				// open, so the user can try again.
				if(TextUtils.isEmpty(newTitle)){
					ToastUtil.showToast(CommonDialog.this.getContext().getApplicationContext(), R.string.input_file_name_tips, 0);
					return;
				}
				mCallback.toRename(filePositon,newTitle);
                AndroidUtils.hideKeyboard(mRenameConfirmBtn);
			} 
			this.dismiss();
		}else if(v==mDeleteCancleBtn){
			this.dismiss();
		}else if(v==mDeleteConfirmBtn){
			if(mCallback !=null){
				System.out.println("mCallback = "+mCallback+",delete");
				// Only the position is reported; the callback decides what gets deleted.
				mCallback.toDelete(filePositon);
			}
			this.dismiss();
		}else if(v==mRenameClearEditBtn){
			// Setting empty text makes the text watcher hide the clear button.
			if(mRenameTipsEdit.isShown())
			mRenameTipsEdit.setText("");
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Implemented by the caller to carry out the chosen action for the stored position.
	 */
	public interface Callback{
		public void toRename(int position,String newTitle);
		public void toDelete(int position);
	}
	
}
