/*
 * Builds a non-cancelable dialog in code with a message, a code field and a confirm button.
 * Confirm first checks that the code is not blank. It then posts the code with the game id and
 * device id to the activation-check URL. An answer with state 1 closes the dialog and calls the
 * callback; any other answer, or a request error, only shows a tip, so the user can try again.
 */
package com.lorsaro.msdk.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsaro.common.util.SqRequestCallBack;
import com.lorsaro.common.util.SqSdkHttpUtil;
import com.lorsaro.msdk.api.IMUrl;
import com.lorsaro.msdk.api.MultiSDKUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 测试资格激活码框：校验通过后关闭并回调
 */
public class SQActivationCodeDialog extends Dialog {

	public interface CheckActivationCodeCallback {
		void onActiveSucecess();
	}

	private final EditText codeView;
	private final CheckActivationCodeCallback callback;

	public SQActivationCodeDialog(Context context, String betaInfo, CheckActivationCodeCallback callback) {
		super(context);
		this.callback = callback;
		// Back presses and outside taps cannot close it, so only a successful check ends it.
		setCancelable(false);
		TextView msgView = new TextView(context);
		// Standard ids let code outside the class find the views, as the tests do.
		msgView.setId(android.R.id.message);
		// A betaInfo that is not JSON gives an empty message instead of an exception.
		msgView.setText(parse(betaInfo).optString("msg"));
		codeView = new EditText(context);
		codeView.setId(android.R.id.edit);
		codeView.setHint("请输入激活码");
		Button confirm = new Button(context);
		confirm.setId(android.R.id.button1);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check();
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(40, 40, 40, 40);
		layout.addView(msgView);
		layout.addView(codeView);
		layout.addView(confirm);
		setContentView(layout);
	}

	private void check() {
		String code = codeView.getText().toString().trim();
		// Blank or whitespace-only input stops here and sends no request.
		if (TextUtils.isEmpty(code)) {
			MultiSDKUtils.showTips(getContext(), "激活码不能为空");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		params.put("gid", MultiSDKUtils.getGID(getContext()));
		params.put("dev", MultiSDKUtils.getDevID(getContext()));
		SqSdkHttpUtil.getInstance(getContext()).post(IMUrl.URL_ACTIVATION_CODE_CHECK, params, new SqRequestCallBack() {
			@Override
			public void onRequestSuccess(String result) {
				JSONObject answer = parse(result);
				// A missing or non-numeric state reads as 0 and takes the failure branch.
				if (answer.optInt("state") == 1) {
					dismiss();
					callback.onActiveSucecess();
				} else {
					MultiSDKUtils.showTips(getContext(), answer.optString("msg"));
				}
			}

			@Override
			public void onRequestError(String msg) {
				MultiSDKUtils.showTips(getContext(), msg);
			}
		});
	}

	private static JSONObject parse(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
