/*
 * Registers a new account and, when that succeeds, logs the user in. processClick checks the form
 * first: the trimmed username and password must not be empty, and the repeated password must
 * match. Only then does regist post the username and the password's md5 hash. On retcode 200 the
 * returned token and the username are saved to preferences as ql_token and ql_username, the push
 * alias is set to the username, setAppList (inherited from LoginActivity) is called with the
 * token, and the screen closes. Any other code or a network failure shows a failure toast and
 * leaves the form open.
 */
package com.obnonia.android.ui.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obnonia.android.R;
import com.obnonia.android.bean.RegisterBean;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.QLApi;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.util.ToastUtil;

import java.util.Set;

/**
 * 注册: the form posts to QLApi.REGISTER; on success the user is logged in as LoginActivity does,
 * its app list synced through LoginActivity.setAppList.
 */
public class RegistActivity extends LoginActivity {

	private EditText et_username;
	private EditText et_pwd;
	private EditText et_pwd_again;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_regist);
		initTitleBar();
		titleTv.setText("注册");
		et_username = (EditText) findViewById(R.id.et_username);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd_again = (EditText) findViewById(R.id.et_pwd_again);
		findViewById(R.id.btn_regist).setOnClickListener(this);
	}

	/**
	 * Empty on purpose: overriding initData without calling super keeps LoginActivity's initData
	 * from running on this screen.
	 */
	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.btn_regist:
			String username = et_username.getText().toString().trim();
			String pwd = et_pwd.getText().toString().trim();
			// Both values are trimmed, so a password made only of spaces counts as empty.
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
				ToastUtil.getInstance().showToast("账号和密码不能为空");
			} else if (!pwd.equals(et_pwd_again.getText().toString().trim())) {
				ToastUtil.getInstance().showToast("两次输入的密码不一致");
			} else {
				regist(username, pwd);
			}
			break;
		default:
			break;
		}
	}

	private void regist(final String username, String pwd) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", username);
		// Only the md5 of the trimmed password goes over the wire, never the plain text.
		params.addBodyParameter("password", CommonUtil.md5(pwd));
		loadData(HttpRequest.HttpMethod.POST, QLApi.REGISTER, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// The dialog opened here is closed first thing in both onSuccess and onFailure.
				showProgressDialog("正在注册");
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				closeProgressDialog();
				RegisterBean b = QLParser.parse(info.result, RegisterBean.class);
				if (b.retcode == 200) {
					ToastUtil.getInstance().showToast("注册成功");
					// For this request data carries the login token, which is saved and later
					// handed to setAppList.
					SharePrefUtil.saveString(ct, "ql_token", b.data);
					SharePrefUtil.saveString(ct, "ql_username", username);
					// The alias result is ignored; registration counts as done whether or not the
					// alias is set.
					JPushInterface.setAlias(ct, username, new TagAliasCallback() {

						@Override
						public void gotResult(int code, String alias, Set<String> tags) {
						}
					});
					// The app list is synced before finish, with the same token just saved.
					setAppList(b.data);
					finish();
				} else {
					ToastUtil.getInstance().showToast("注册失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeProgressDialog();
				ToastUtil.getInstance().showToast("注册失败");
			}
		});
	}
}
