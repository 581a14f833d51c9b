/*
 * Shows a server-configured web page in a discover tab. initData asks the server for entry id 1.
 * When the reply carries a non-empty find_url, that value is stored in url, the title is set from
 * find_name and the page is loaded into found_web. onMyResume uses url to choose between fetching
 * again and reloading. onPause and onResume forward the web view's own pause and resume by
 * reflection. onKeyDown sends the back key into the web history. getSign is wired to the top bar's
 * right button, which is set invisible; it encrypts a fixed string with Aes, posts it, then
 * decrypts it locally and toasts the plain text.
 */
package com.example.kstxservice.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.entity.FoundEntity;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.MyWebView;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.Aes;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.StrUtil;

import org.xutils.http.HttpMethod;

import java.lang.reflect.Method;

public class FoundFragment extends Fragment {

	private TopBar topBar;
	private MyWebView found_web;
	View view;
	/**
	 * An empty url means no page address has been received yet; onMyResume relies on this to
	 * decide whether to request it again.
	 */
	private String url = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.found_fragment, container, false);
		initView();
		initData();
		return view;
	}

	private void initView() {
		topBar = (TopBar) view.findViewById(R.id.topBar);
		topBar.setTitleText("发现");
		topBar.setRightText("加密");
		topBar.setLeftVisibility(View.INVISIBLE);
		topBar.setRightVisibility(View.INVISIBLE);
		topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {

			@Override
			public void rightBtnClick() {
				getSign();
			}

			@Override
			public void leftBtnClick() {
			}
		});
		found_web = (MyWebView) view.findViewById(R.id.found_web);
	}

	public void getSign() {
		// 加密部分
		String result = "";
		try {
			// The ciphertext is what the server receives, as the "user" query parameter. The same
			// key is used again below to decrypt it.
			result = Aes.encrypt("YOUR_AES_KEY_16B", "www.baidu.com");
			// 最终传给后台的数据
			new MyRequest("http://203.0.113.10:80/appfile/sgin", HttpMethod.POST, getActivity())
					.setNeedProgressDialog(true)
					.setOtherErrorShowMsg("访问服务器失败")
					.addQueryStringParameter("user", result).execute(new InternetCallBack<String>() {

						@Override
						public void onSuccess(String arg0) {
							JSON.parseObject(arg0);
						}
					});

			// This round trip runs right after execute returns and does not wait for the server's
			// reply. Any exception from either Aes call is caught and only printed.
			String str = Aes.decrypt("YOUR_AES_KEY_16B", result);
			MyToast.makeText(getActivity(), str, Toast.LENGTH_SHORT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 结束加密部分
	}

	public void initData() {
		new MyRequest("http://203.0.113.10:80/appfind/find", HttpMethod.GET, getActivity())
				.setNeedProgressDialog(false)
				.setOtherErrorShowMsg("访问服务器失败")
				.addQueryStringParameter("id", "1").execute(new InternetCallBack<String>() {

					@Override
					public void onSuccess(String arg0) {
						JSONObject obj = JSON.parseObject(arg0);
						// Nothing changes unless "result" is true and "data" parses to an entity
						// with a non-empty find_url, so url stays empty and a later onMyResume
						// will fetch again.
						if (obj.getBoolean("result")) {
							FoundEntity userResult = JSON.parseObject(obj.getString("data"), FoundEntity.class);
							if (userResult != null && !StrUtil.isEmpty(userResult.getFind_url())) {
								url = userResult.getFind_url();
								// The title falls back to the default "discover" text when the
								// server sends no name.
								topBar.setTitleText(StrUtil.isEmpty(userResult.getFind_name()) ? "发现" : userResult.getFind_name());
								try {
									if (StrUtil.isEmpty(url)) {
										MyToast.makeText(getActivity(), "没有任何发现..", Toast.LENGTH_SHORT);
									}
									found_web.loadUrl(StrUtil.getFinalString(url).trim());
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					}
				});

	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// The method is looked up by name at runtime and any exception is swallowed. If
			// found_web has been cleared by onKeyDown, getClass throws here and the catch ignores
			// it.
			Method m = found_web.getClass().getMethod("onPause");
			m.invoke(found_web, (Object[]) null);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (found_web != null) {
				Method m = found_web.getClass().getMethod("onResume");
				m.invoke(found_web, (Object[]) null);
			}
		} catch (Exception e) {
		}
	}

	public void onMyResume() {
		if (StrUtil.isEmpty(url)) {
			MyToast.makeText(getActivity(), "没有任何发现..", Toast.LENGTH_SHORT);
		}
		// The branches run in this order. With no url the entry is fetched again; with a url whose
		// page has not finished loading, the error flag is reset and the same url is loaded again.
		// A finished page is left as it is.
		if (found_web != null && StrUtil.isEmpty(url)) {
			initData();
		} else if (found_web != null && !found_web.getIsPageFinished()) {
			found_web.setisErrorPage(false);
			found_web.loadUrl(url);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A null web view means an earlier key press already released it. Returning false lets the
		// host handle the key.
		if (found_web == null) {// 已在上一次按键时放开
			return false;
		}
		if ((keyCode == KeyEvent.KEYCODE_BACK) && found_web.canGoBack()) {
			found_web.goBack();
			return true;
		} else {
			// When back cannot step through the web history, the cache is cleared and the
			// reference dropped. onResume and onMyResume check for null, so they then skip the web
			// view.
			found_web.clearCache(true);
			found_web = null;
			return false;
		}
	}
}
