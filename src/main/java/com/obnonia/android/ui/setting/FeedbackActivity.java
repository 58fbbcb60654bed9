/*
 * Collects a mobile number and feedback text and posts them to the feedback endpoint. processClick
 * validates the trimmed inputs into the mobile and content fields, and only then calls load. load
 * reads those fields as POST body parameters and reports the result with a progress dialog and a
 * toast.
 */
package com.obnonia.android.ui.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.util.ToastUtil;

public class FeedbackActivity extends BaseActivity{
	private ImageButton imgbtn_left = null;
	private TextView txt_title = null;
	private ImageButton btn_right = null;
	private Button bt_submit = null;
	private EditText et_mobile = null;
	private EditText et_content = null;
	/**
	 * Filled in processClick right before load runs, so load sends the values from the latest
	 * click that passed validation.
	 */
	private String content = null;
	private String mobile = null;

	@Override
	protected void initView() {
		setContentView(R.layout.layout_feedback);
		initTitleBar();
		titleTv.setText("意见反馈");
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	protected void initData() {

	}

	private void load() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("content", content);
		loadData(HttpRequest.HttpMethod.POST,
				"http://news.example/client/user/feedback", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						closeProgressDialog();
						ToastUtil.getInstance().showToast("发送成功");
					}

					@Override
					public void onStart() {
						// The progress dialog is shown when the request starts and closed in both
						// onSuccess and onFailure, so either outcome clears it.
						showProgressDialog("正在发送");
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						closeProgressDialog();
						ToastUtil.getInstance().showToast("发送失败，请检查网络");
					}
				});
	}



	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			this.finish();
			break;
		case R.id.bt_submit:
			mobile = et_mobile.getText().toString().trim();
			content = et_content.getText().toString().trim();
			// Inputs are trimmed first, so text made only of spaces counts as empty and is
			// rejected.
			if(TextUtils.isEmpty(mobile)||TextUtils.isEmpty(content)){
				Toast.makeText(this, "手机号码和内容不能为空",Toast.LENGTH_SHORT).show();
			}else if(300<content.length()){
				Toast.makeText(this, "建议内容不能超过300文字",Toast.LENGTH_SHORT).show();
			}else {
				load();
			}
			break;
		default:
			break;
		}
	}
}
