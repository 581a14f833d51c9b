/*
 * Wraps one xUtils HTTP request behind a chained builder. The constructor fixes the URL, which a
 * system property can point at another server, along with the timeout, UTF-8 charset and method;
 * the setters and addQueryStringParameter return this, and execute sends the request. execute
 * first checks connectivity: offline it opens ConnectSetDialog instead, and the callback never
 * runs. Online it may show a SpotsDialog whose cancellation aborts the call held in conn, and for
 * an InternetCallBack it installs hooks that close that dialog when the request finishes and show
 * a toast on errors.
 */
package com.example.kstxservice.internets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.example.kstxservice.abstracts.DialogCallBackAbstract;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.dialog.SpotsDialog;
import com.example.kstxservice.utils.InternetUtils;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.StrUtil;

import java.net.ConnectException;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyRequest {
    private Callback.Cancelable conn;

    private RequestParams rep;
    private Activity activity;
    // 对话框
    private SpotsDialog sDialog;
    // 其他错误的提示
    private String otherErrorMsg = "操作失败";
    // loading动画
    private boolean isNeedProgressDialog = true;
    // loading动画提示信息
    private String progressMsg = "提交中..";

    /**
     * A non-empty message turns the loading dialog on and an empty one turns it off, so a later
     * setNeedProgressDialog call overrides this choice.
     */
    public MyRequest setProgressMsg(String progressMsg) {
        this.progressMsg = progressMsg;
        if(!StrUtil.isEmpty(progressMsg)) {
            setNeedProgressDialog(true);
        }else{
            setNeedProgressDialog(false);
        }
        return this;
    }

    /**
     * An empty message suppresses the toast for errors other than ConnectException.
     */
    public MyRequest setOtherErrorShowMsg(String otherErrorMsg) {
        this.otherErrorMsg = otherErrorMsg;
        return this;
    }
    public MyRequest setNeedProgressDialog(boolean needProgressDialog) {
        isNeedProgressDialog = needProgressDialog;
        return this;
    }
    /**
     * 请求链接
     *
     * @param url
     * @param method
     */
    public MyRequest(String url, HttpMethod method, Activity activity) {
        // The URL is rebased before the params are built, so every later parameter is attached to
        // the final address.
        rep = new RequestParams(toServer(url));
        rep.setConnectTimeout(Constants.INTERNET_CONNECTTIMEOUT);
        rep.setCharset("UTF-8");
        rep.setMethod(method);
        this.activity = activity;
    }

    /**
     * The system property kstx.server, when set, replaces the fixed server address of a url.
     */
    private static String toServer(String url) {
        String server = System.getProperty("kstx.server");
        // With no property set, the URL is returned unchanged; the anchored pattern replaces only
        // a matching prefix at the very start.
        return StrUtil.isEmpty(server) ? url : url.replaceFirst("^http://203\\.0\\.113\\.10?:80", server);
    }

    /**
     * 添加参数
     *
     * @param key
     * @param value
     * @return
     */
    public MyRequest addQueryStringParameter(String key, String value) {
        if (rep != null) {
            // Values go in as body parameters, and a null or empty value is sent as an empty
            // string.
            rep.addBodyParameter(key, (StrUtil.isEmpty(value) ? "" : value));
        }
        return this;
    }

    public MyRequest addQueryStringParameter(Map<String, String> maps) {
        for (Map.Entry<String, String> map : maps.entrySet()) {
            // Unlike the single-key version, this one passes map values as given, with no
            // empty-string substitution.
            rep.addBodyParameter(map.getKey(), map.getValue());
        }
        return this;
    }

    /**
     * 返回请求参数
     *
     * @return
     */
    public RequestParams getRequestParams() {
        return this.rep;
    }

    /**
     * 执行
     * @param callBack
     * @param <T>
     * @return
     */
    public <T> MyRequest execute(final Callback.CommonCallback<T> callBack) {
        // When offline, no request is sent and conn is not updated; this is returned in both cases
        // so calls can stay chained.
        if(!InternetUtils.isNetCanUse(activity.getApplicationContext())) {
            ConnectSetDialog.show(activity, "网络错误,是否设置？", new DialogCallBackAbstract() {
                @Override
                public void setCommitCallBack(AlertDialog dialog) {
                    InternetUtils.toSetInterNet(activity);
                    super.setCommitCallBack(dialog);
                }
            });
        }else {
            // The loading dialog is shown before dispatch, while conn is assigned only after the
            // call returns, so a cancel in between finds conn still unset.
            beforeConnectInternet(callBack);
            // Any method other than POST is sent through get.
            if (rep.getMethod() == HttpMethod.POST) {
                conn = x.http().post(rep, callBack);
            } else {
                conn = x.http().get(rep, callBack);
            }
        }
        return this;
    }

    /**
     * 网络连接之前执行相关操作
     * @param callBack
     * @param <T>
     */
    private <T> void beforeConnectInternet(final Callback.CommonCallback<T> callBack) {
        if (isNeedProgressDialog) {
            // A new SpotsDialog is created on each execute, which replaces the reference to any
            // earlier one.
            sDialog = new SpotsDialog(activity, progressMsg);
            sDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // conn is checked because the dialog can be cancelled before x.http() has
                    // returned the handle.
                    if (conn != null)
                        conn.cancel();
                }
            });
            sDialog.show();
        }

        // Only an InternetCallBack receives these hooks, so for any other callback type the
        // loading dialog is not closed from here.
        if(callBack instanceof InternetCallBack){
            ((InternetCallBack)callBack).setMyRequestCallBack(new AfterMyRequestCallBackDefaultDoAbstract(){
                @Override
                public void onFinished() {
                    // sDialog is null when no loading dialog was requested, so there is nothing to
                    // close.
                    if (sDialog != null) {
                        sDialog.onStop();
                        sDialog.cancel();
                        sDialog.dismiss();
                    }
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    // A failed connection shows a fixed message; any other error shows
                    // otherErrorMsg unless it is empty.
                    if (arg0 instanceof ConnectException) {
                        MyToast.makeText(activity, "连接服务器失败..", Toast.LENGTH_SHORT);
                    } else if(!StrUtil.isEmpty(otherErrorMsg)){
                        MyToast.makeText(activity,otherErrorMsg,Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

}
