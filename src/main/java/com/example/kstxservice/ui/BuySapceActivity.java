/*
 * Sells storage space through WeChat Pay. It fetches the price list into a single-choice list and
 * keeps the user's pick in selectEntity. The buy button refuses to order until something is
 * picked. It then creates an order on the server and hands the returned signed fields to the
 * WeChat app. The order number goes into the static MyApplication.orderID before payment starts,
 * where other code can read it. The local user database stays open for the activity's life and is
 * closed in onDestroy.
 */
package com.example.kstxservice.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.adapter.IntegralSpaceSignChooseListAdapter;
import com.example.kstxservice.constans.ServerInterface;
import com.example.kstxservice.entity.IntegralSpaceEntity;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;

/**
 * 微信支付购买空间
 */
public class BuySapceActivity extends AppCompatActivity {
    private ListView lv;
    private TopBar topBar;
    private Button buy;
    private List<IntegralSpaceEntity> list;
    private IntegralSpaceSignChooseListAdapter adapter;
    private IntegralSpaceEntity selectEntity;
    private FamilyLiteOrm mDatabase;
    private UserEntity user;
    /**
     * Created and registered once in onCreate; pay checks that WeChat is installed before sending
     * a request through it.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_sapce);
        lv = (ListView) findViewById(R.id.titleList);
        topBar = (TopBar) findViewById(R.id.topBar);
        buy = (Button) findViewById(R.id.buy);
        // The same app id is used to create the handle and to register it, and registration has to
        // happen before sendReq can launch a payment.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        mDatabase = new FamilyLiteOrm(this, "User.db");
        user = mDatabase.getUser(UserEntity.class);
        topBar.setTitleText("购买空间");
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(BuySapceActivity.this, true);
            }
        });
        list = new ArrayList<>();
        // The adapter wraps the same list instance that getSpacePrice refills, so updates need
        // only notifyDataSetChanged, never a new adapter.
        adapter = new IntegralSpaceSignChooseListAdapter(list, this, 1);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped row and keeps its entity for createOrder.
                adapter.setSelectPosition(position);
                adapter.notifyDataSetChanged();
                selectEntity = list.get(position);
            }
        });
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a pick there is no integarlId to send, so the tap only shows a prompt.
                if (selectEntity == null) {
                    MyToast.makeText(BuySapceActivity.this, "请先选择购买空间类型", Toast.LENGTH_SHORT);
                } else {
                    createOrder();
                }
            }
        });
        // Loads prices right away. Until the reply arrives the list is empty and nothing can be
        // picked.
        getSpacePrice();
    }

    public void getSpacePrice() {
        new MyRequest(ServerInterface.SELECTBUYSPACE_URL, HttpMethod.GET, this)
                .setOtherErrorShowMsg("获取失败..")
                .setProgressMsg("获取中..")
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);
                        if (json.getBoolean("result")) {
                            // Cleared and refilled in place so the adapter keeps seeing the same
                            // list object.
                            list.clear();
                            list.addAll(JSON.parseArray(json.getString("data"), IntegralSpaceEntity.class));
                            adapter.notifyDataSetChanged();
                        } else {
                            // On a false result the list keeps its previous contents.
                            MyToast.makeText(BuySapceActivity.this, "获取失败..", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * 生成订单，记下订单号后调起微信支付
     */
    public void createOrder() {
        // Sends the account and the chosen package's integarlId. A true reply carries the payment
        // fields under data.
        new MyRequest(ServerInterface.SPACE_ORDER_URL, HttpMethod.POST, this)
                .setOtherErrorShowMsg("下单失败..")
                .setProgressMsg("下单中..")
                .addQueryStringParameter("sys_account_id", user.getSys_account_id())
                .addQueryStringParameter("integarlId", selectEntity.getIntegarlId())
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);
                        if (json.getBoolean("result")) {
                            JSONObject data = json.getJSONObject("data");
                            // Saved in a static field before payment starts, so the number
                            // outlives this request and this activity.
                            MyApplication.orderID = data.getString("number");
                            pay(data);
                        } else {
                            MyToast.makeText(BuySapceActivity.this, json.getString("message"), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Copies the server's pre-signed order fields one to one into a PayReq; nothing is computed or
     * signed on the device.
     */
    private void pay(JSONObject data) {
        // Without WeChat the order already exists on the server, but no payment is launched.
        if (!api.isWXAppInstalled()) {
            MyToast.makeText(this, "您还未安装微信", Toast.LENGTH_SHORT);
            return;
        }
        PayReq req = new PayReq();
        req.appId = data.getString("appid");
        req.partnerId = data.getString("partnerid");
        req.prepayId = data.getString("prepayid");
        req.nonceStr = data.getString("noncestr");
        req.timeStamp = data.getString("timestamp");
        req.packageValue = data.getString("package");
        req.sign = data.getString("sign");
        // Hands control to the WeChat app. Neither the return value nor the payment outcome is
        // handled here.
        api.sendReq(req);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the user database opened in onCreate.
        if (mDatabase != null) {
            mDatabase.closeDB();
        }
    }
}
