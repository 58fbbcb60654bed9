/*
 * Signs a user in and keeps the result on the device. A login click trims both fields, and load
 * runs only when both are non-empty. load posts the name and an MD5 digest of the password. On a
 * 200 reply the token and user name go into shared preferences, the push alias is set to the name,
 * setAppList uploads the locally stored app list with the new token, and the activity closes.
 * getAppListFunction and setAppList share the user_app_list preference: the first writes it as
 * JSON and the second reads it back.
 */
package com.obnonia.android.ui.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;
import com.obnonia.android.bean.FunctionList;
import com.obnonia.android.bean.LoginBean;
import com.obnonia.android.bean.RecommendFunctionListBean;
import com.obnonia.android.util.CommonUtil;
import com.obnonia.android.util.GsonTools;
import com.obnonia.android.util.QLParser;
import com.obnonia.android.util.SharePrefUtil;
import com.obnonia.android.util.ToastUtil;

import java.util.List;
import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_username = null;
    private EditText et_pwd = null;
    private Button login = null;
    private Button register = null;
    private ImageButton btn_back;
    /**
     * Both are filled by processClick just before load runs. The success callback reads username
     * again when the reply arrives.
     */
    String username = null;
    String pwd = null;

    private void load() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        // The password is sent as its MD5 digest from CommonUtil, not as typed.
        params.addBodyParameter("password", CommonUtil.md5(pwd));
        loadData(HttpRequest.HttpMethod.POST, "http://news-portal.example/client/user/login", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d(responseInfo.result);
                LoginBean b = QLParser.parse(responseInfo.result, LoginBean.class);
                // The progress dialog is closed before the retcode is checked, so it goes away for
                // any reply. A code other than 401 or 200 closes it with no message and leaves
                // this screen open.
                closeProgressDialog();
                if (b.retcode == 401) {
                    ToastUtil.getInstance().showToastCenter("验证登录失败");
                } else if (b.retcode == 200) {
                    ToastUtil.getInstance().showToast("登录成功");
                    // The token returned in data is stored under ql_token, the key
                    // getAppListFunction reads back, and the user name is stored beside it.
                    SharePrefUtil.saveString(ct, "ql_token", b.data);
                    SharePrefUtil.saveString(ct, "ql_username", username);
                    // 设置推送别名
                    JPushInterface.setAlias(ct, username, new TagAliasCallback() {

                        @Override
                        public void gotResult(int code, String alias, Set<String> tags) {

                        }
                    });
                    // The fresh token is passed in directly rather than read back from
                    // preferences.
                    setAppList(b.data);
                    finish();
                }
            }

            @Override
            public void onStart() {
                // Shows the dialog before the request goes out; onSuccess and onFailure each close
                // it again.
                showProgressDialog("正在登录");
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeProgressDialog();
                ToastUtil.getInstance().showToast("登录失败");
            }
        });
    }

    /**
     * 获取推荐的功能集
     */
    private void getAppListFunction() {
        // The token is added only when one is stored, so before any login the list is requested
        // without it.
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(SharePrefUtil.getString(ct, "ql_token", ""))) {
            params.addQueryStringParameter("token", SharePrefUtil.getString(ct, "ql_token", ""));
        }
        loadData(HttpRequest.HttpMethod.GET, "http://news-portal.example/client/user/applist", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                RecommendFunctionListBean b = QLParser.parse(responseInfo.result, RecommendFunctionListBean.class);
                if (b.retcode == 200) {
                    // Stores the list as JSON under user_app_list, the key setAppList reads and
                    // uploads after the next login. Any other retcode, or a failed request, leaves
                    // the stored list as it was.
                    SharePrefUtil.saveString(ct, "user_app_list", GsonTools.createGsonString(b.data));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * 把本地保存的应用列表提交到服务器
     * 
     * @param token
     */
    void setAppList(String token) {
        String list = SharePrefUtil.getString(ct, "user_app_list", "");
        List<FunctionList.FunctionItem> data = GsonTools.changeGsonToFunList(list, FunctionList.FunctionItem.class);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        StringBuffer sb = new StringBuffer();
        // Joins the item ids with commas and no trailing comma. For example, ids 3, 7 and 9 give
        // "3,7,9", and an empty list gives an empty string.
        for (int i = 0, len = data.size(); i < len; i++) {
            if (i == data.size() - 1) {
                sb.append(data.get(i).id);
            } else {
                sb.append(data.get(i).id + ",");
            }
        }
        params.addBodyParameter("ids", sb.toString());
        // Both callbacks are empty, so the upload's outcome has no effect; the caller finishes the
        // activity right after this call.
        loadData(HttpRequest.HttpMethod.POST, "http://news-portal.example/client/user/setapplist", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    @Override
    protected void initView() {
        // The layout must be set before initTitleBar and the findViewById calls, which look up
        // views inside it.
        setContentView(R.layout.activity_login);
        initTitleBar();
        titleTv.setText("登录");
        login = (Button) findViewById(R.id.login);
        register = (Button) findViewById(R.id.register);
        et_username = (EditText) findViewById(R.id.et_username);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                finish();
                break;
            case R.id.login:
                username = et_username.getText().toString().trim();
                pwd = et_pwd.getText().toString().trim();
                // The check runs on trimmed text, so a field of only spaces counts as empty and no
                // request is sent.
                if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(username)) {
                    Toast.makeText(this, "账号和密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    load();
                }
                break;
            case R.id.register:
                // Registration replaces this screen: the login activity is finished once the
                // register screen is started.
                startActivity(new Intent(this, RegistActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

}
