/*
 * Lets the user join an existing family tree by typing its code. onCreateView inflates the layout,
 * and onActivityCreated binds the field and button and then attaches the click handler. A click
 * checks the code and posts it together with the account id and sex of the user held by
 * AddFamilyTreeActivity.instance. When the JSON reply has a true "result", the host activity gets
 * a result code and is finished.
 */
package com.example.kstxservice.ui.addfamilymember;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.AddFamilyTreeActivity;
import com.example.kstxservice.ui.CustomFragment;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.AppUtil;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;

import org.xutils.http.HttpMethod;

/**
 * 通过家谱编号添加家谱
 */
public class AddFramilyFragment extends CustomFragment {

	/**
	 * Set to true once the layout is inflated; onVisibleLoad reads it together with the inherited
	 * isVisible flag, and when either is false it only logs.
	 */
	private boolean isPrepared;
	private View view;
	private EditText family_code_et;
	private Button add_btn;

	@Override
	protected void onVisibleLoad() {
		if (!isPrepared || !isVisible) {
			AppUtil.log(this.getClass().getSimpleName(), "false");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.add_familywithfamilycode_fragment,
				container, false);

		isPrepared = true;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters here: initActivities must bind add_btn before addListener calls
		// setOnClickListener on it, or that call throws a NullPointerException.
		initActivities();
		initData();
		addListener();
	}

	private void addListener() {
		add_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goAdd();

			}
		});

	}

	private void initActivities() {
		family_code_et = (EditText) view.findViewById(R.id.family_code_et);
		add_btn = (Button) view.findViewById(R.id.add_btn);
	}

	private void initData() {

	}

	private void goAdd() {
		// Only a non-empty code that contains a hyphen is sent. For example, "12-3" passes, while
		// "123" or an empty field shows the "enter a correct code" toast and sends nothing.
		if (!StrUtil.isEmpty(family_code_et.getText().toString())
				&& family_code_et.getText().toString().contains("-")) {
			new MyRequest(
					"http://203.0.113.10:80/appCreateFamilyTree/createFamilyTreeInvite",
					HttpMethod.POST, getActivity())
					.setNeedProgressDialog(true).setProgressMsg("正在添加中..")
					.setOtherErrorShowMsg("添加家谱失败")
					.addQueryStringParameter(
							"sys_account_id",
							AddFamilyTreeActivity.instance.user
									.getSys_account_id())
					.addQueryStringParameter(
							"family_code",
							family_code_et.getText().toString().trim())
					.addQueryStringParameter("sex",
							AddFamilyTreeActivity.instance.user.getSex())
					.execute(new InternetCallBack<String>() {

						@Override
						public void onSuccess(String arg0) {
							// The reply is expected to be JSON with a "message" string and a
							// boolean "result". The message is toasted whether the result is true
							// or false.
							com.alibaba.fastjson.JSONObject obj = JSON
									.parseObject(arg0);
							MyToast.makeText(getActivity(),
									obj.getString("message"), Toast.LENGTH_LONG);
							if (obj.getBoolean("result")) {
								// The result code lets the launching screen know a tree was added,
								// and the second argument asks ScreenUtil to finish the activity.
								getActivity().setResult(Constants.MYFAMILYLISTACTIVITY);
								ScreenUtil.finishActivity(getActivity(), true);
							}
						}

						@Override
						public void onError(Throwable arg0, boolean arg1) {
							// The base handler runs first, then a fixed failure toast is shown.
							super.onError(arg0, arg1);
							MyToast.makeText(getActivity(), "添加家谱失败",
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			MyToast.makeText(getActivity(), "请输入正确的家谱编号",
					Toast.LENGTH_SHORT);
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
