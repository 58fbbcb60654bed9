/*
 * Looks up a typed word with an online dictionary service and fills three result sections:
 * dictionary entry, web phrases and translation. Clicking the query icon with non-empty input
 * calls initCidian, which sends a GET request through loadData. On success initCidianView parses
 * the JSON answer. It shows a toast for the known error codes, or otherwise builds the section
 * texts and shows or hides each section. It then reveals the result area and closes the soft
 * keyboard. A key listener copies the typed text into the title until a result replaces it with
 * the bracketed keyword.
 */
package com.obnonia.android.translation;

import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.obnonia.android.R;
import com.obnonia.android.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Title:翻译<br>
 */
public class TranslationActivity extends BaseActivity implements
		View.OnClickListener {

	/** 是否查询 */
	private CheckBox cxbYoudaoType;
	/** 要查询的内容 */
	private EditText ediTxtValue;
	/** 查询结果区域 */
	private ScrollView queryResultList;
	/** 查单图标 */
	private ImageView imgYoudao;

	/** 查询的内容 */
	private TextView txtCidianTitle;
	/** 查询查单的内容 */
	private TextView txtCidianContent;
	/** 查询网络的内容 */
	private TextView txtWebContent;
	/** 查询翻译的内容 */
	private TextView txtFanyi;

	/**
	 * Section for the dictionary entry (phonetic and explanations).
	 */
	private LinearLayout modelType1;
	/**
	 * Section for the web phrases.
	 */
	private LinearLayout modelType2;
	/**
	 * Section for the translation text.
	 */
	private LinearLayout modelType3;

	@Override
	protected void initView() {
		setContentView(R.layout.layout_translation);
		initTitleBar();
		titleTv.setText("翻译");
		cxbYoudaoType = (CheckBox) findViewById(R.id.cxbYoudaoType);
		ediTxtValue = (EditText) findViewById(R.id.ediTxtValue);
		queryResultList = (ScrollView) findViewById(R.id.queryResultList);

		imgYoudao = (ImageView) findViewById(R.id.youdao_query);

		txtCidianTitle = (TextView) findViewById(R.id.txtCidianTitle);
		txtCidianContent = (TextView) findViewById(R.id.txtCidianContent);
		txtWebContent = (TextView) findViewById(R.id.txtWebContent);
		txtFanyi = (TextView) findViewById(R.id.txtFanyi);
		modelType1 = (LinearLayout) findViewById(R.id.modelType1);
		modelType2 = (LinearLayout) findViewById(R.id.modelType2);
		modelType3 = (LinearLayout) findViewById(R.id.modelType3);

		imgYoudao.setOnClickListener(this);

		ediTxtValue.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets the EditText still handle the key after the title is
				// copied.
				txtCidianTitle.setText(ediTxtValue.getText());
				return false;
			}
		});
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
		case R.id.youdao_query:
			String value = "";
			// 输入框为空时不查询
			if (ediTxtValue.getText() == null)
				value = "";
			else
				value = ediTxtValue.getText().toString();
			// Empty input sends no request.
			if (!value.equals(""))
				initCidian(value);
			else
				ediTxtValue.findFocus();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始查单功能
	 * 
	 * @param keyword
	 */
	private void initCidian(final String keyword) {
		// 查词典
		String url = "http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_KEYFROM&key=YOUR_API_KEY&type=data&doctype=json&version=1.1&q="
				+ Uri.encode(keyword);
		// Uri.encode percent-encodes spaces and non-ASCII characters of the keyword in the q
		// parameter. A parse error in onSuccess is only printed, so the views keep their earlier
		// content.
		loadData(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d("response_json---" + responseInfo.result);
				try {
					initCidianView(responseInfo.result, keyword);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingView();
				LogUtils.d("fail_json---" + msg);
			}
		});
	}

	/**
	 * 初化查单信息View
	 * 
	 * @param responseInfo
	 * @throws Exception
	 */
	private void initCidianView(String responseInfo, String value)throws Exception {
		// Accumulators for the dictionary, web and translation sections; they start empty, so an
		// error answer sets all three texts to "".
		String returnMessage = "";
		String webM = "";
		String fanyi = "";

		// 查询的内容
		txtCidianTitle.setText("[" + value + "]");

		// 获取返回的字典数据
		responseInfo = "[" + responseInfo + "]";
		// The single response object is wrapped in brackets so it parses as a one-element array;
		// {"errorCode":0,...} becomes [{"errorCode":0,...}] and the loop runs once.
		JSONArray arrayJsonObject = new JSONArray(responseInfo);
		
		// 整理数据
		for (int i = 0; i < arrayJsonObject.length(); i++) {
			JSONObject jsonObject = arrayJsonObject.getJSONObject(i);
			if (jsonObject != null) {
				// getString turns a numeric code into text, so 0 becomes "0" and the string
				// comparisons below work.
				String errorCode = jsonObject.getString("errorCode");

				// Only these four codes show a toast and fill nothing; any other code, "0"
				// included, is parsed as a result. Section visibility is left as it was.
				if (errorCode.equals("20")) {
					Toast.makeText(this.getApplicationContext(), "要翻译的文本过长",
							Toast.LENGTH_SHORT).show();
				} else if (errorCode.equals("30")) {
					Toast.makeText(this.getApplicationContext(), "无法进行有效的翻译",
							Toast.LENGTH_SHORT).show();
				} else if (errorCode.equals("40")) {
					Toast.makeText(this.getApplicationContext(), "不支持的语言类型",
							Toast.LENGTH_SHORT).show();
				} else if (errorCode.equals("50")) {
					Toast.makeText(this.getApplicationContext(), "无效的key",
							Toast.LENGTH_SHORT).show();
				} else {
					// The translation is a JSON array, so this is its JSON text, e.g. ["hello"];
					// fanyi becomes "\t[\"hello\"]" and turns into "\thello" once quotes and
					// brackets are stripped at the end.
					String translation = jsonObject.getString("translation");
					fanyi += "\t" + translation;

					if (!translation.equals(""))
						modelType3.setVisibility(View.VISIBLE);
					else
						modelType3.setVisibility(View.GONE);

					// 查单
					if (jsonObject.has("basic")) {
						modelType1.setVisibility(View.VISIBLE);
						JSONObject jsonbasic = jsonObject.getJSONObject("basic");

						if (jsonbasic.has("phonetic")) {
							String phonetic = jsonbasic.getString("phonetic");
							returnMessage += phonetic + "\n";
						}

						if (jsonbasic.has("explains")) {
							// The explanations array is also appended as raw JSON text and cleaned
							// at the end.
							String expLains = jsonbasic.getString("explains");
							returnMessage += expLains + "\n";
						}
					} else {
						modelType1.setVisibility(View.GONE);
					}

					// 相关网络查询
					if (jsonObject.has("web")) {
						modelType2.setVisibility(View.VISIBLE);
						String web = jsonObject.getString("web");
						// Wrapping the web array in brackets and taking element 0 yields that same
						// web array.
						web = "[" + web + "]";
						JSONArray arraywebObject = new JSONArray(web);
						JSONArray jsonweb = arraywebObject.getJSONArray(0);

						// isNull is also true past the end, so the loop stops after the last entry
						// or at the first null entry.
						for (int j = 0; !jsonweb.isNull(j); j++) {
							if (jsonweb.getJSONObject(j).has("key")) {
								String webKey = jsonweb.getJSONObject(j).getString("key");
								// Entries are numbered from 1, e.g. "1.apple\n".
								webM += (j + 1) + "." + webKey + "\n";
							}
							if (jsonweb.getJSONObject(j).has("value")) {
								String webValue = jsonweb.getJSONObject(j).getString("value");
								webM += webValue + "\n";
							}
						}
					} else {
						modelType2.setVisibility(View.GONE);
					}
				}

			}
		}

		// Quotes and square brackets are stripped from every section, including any that are part
		// of the actual content.
		txtCidianContent.setText(returnMessage.replace("\"", "").replace("[", "").replace("]", ""));
		txtWebContent.setText(webM.replace("\"", "").replace("[", "").replace("]", ""));
		txtFanyi.setText(fanyi.replace("\"", "").replace("[", "").replace("]", ""));

		// 显示查询结果
		queryResultList.setVisibility(View.VISIBLE);

		// 隐藏软键盘（关闭）
		InputMethodManager manger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Closes the soft keyboard once results are shown so it does not cover them.
		manger.hideSoftInputFromWindow(ediTxtValue.getWindowToken(), 0);
	}
}
