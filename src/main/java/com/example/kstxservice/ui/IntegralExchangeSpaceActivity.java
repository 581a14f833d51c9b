/*
 * Lists exchange options fetched from the server, lets the user pick one, and submits the exchange
 * for the account stored in the local User.db database. onCreate binds views, then initData opens
 * the database, reads the user, and creates the list and adapter. Next, addListener wires
 * selection and the buy button, and getSpacePrice fills the list. A tap records the chosen entry
 * in selectEntity, which the buy button requires before goToExchange sends its id together with
 * the user's account id. The database opened in initData is closed in onDestroy.
 */
package com.example.kstxservice.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.adapter.IntegralSpaceSignChooseListAdapter;
import com.example.kstxservice.entity.IntegralSpaceEntity;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;

public class IntegralExchangeSpaceActivity extends AppCompatActivity {
    private ListView lv;
    private TopBar topBar;
    private Button buy;
    /**
     * Shared by the adapter and the item click handler, and refilled in place by getSpacePrice.
     */
    private List<IntegralSpaceEntity> list;
    private  int selectPosition = -1;
    private IntegralSpaceSignChooseListAdapter adapter;
    /**
     * Null until the first item tap. It is the only selection state the buy button checks.
     */
    private IntegralSpaceEntity selectEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_exchange_space);
        initView();
        initData();
        addListener();
        getSpacePrice();
    }

    private void addListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter receives the position for highlighting, while the entity itself is
                // kept for the request.
                adapter.setSelectPosition(position);
                adapter.notifyDataSetChanged();
                selectEntity = list.get(position);
            }
        });
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(selectEntity == null){
                   MyToast.makeText(IntegralExchangeSpaceActivity.this, "请先选择购买空间类型", Toast.LENGTH_SHORT);
               }else{
                   goToExchange();
               }
            }
        });
    }

    /**
     * Relies on selectEntity being set, which the buy button checks first. Any successful response
     * shows the server message regardless of its result flag.
     */
    public void goToExchange() {
        new MyRequest("http://203.0.113.10:80/appIntegarlSize/integarlExchange",
                HttpMethod.POST, this).
                setOtherErrorShowMsg("兑换失败..").
                setNeedProgressDialog(true).
                setProgressMsg("兑换中..").
                addQueryStringParameter("integarlId", selectEntity.getIntegarlId()).
                addQueryStringParameter("sys_account_id", user.getSys_account_id()).
                execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String arg0) {
                        JSONObject json = JSON.parseObject(arg0);
                        MyToast.makeText(IntegralExchangeSpaceActivity.this, json.getString("message"), Toast.LENGTH_SHORT);
                    }

                    public void onError(Throwable arg0, boolean arg1) {
                        MyToast.makeText(IntegralExchangeSpaceActivity.this, "兑换失败..", Toast.LENGTH_SHORT);
                        super.onError(arg0, arg1);
                    }

                });
    }

    private void initView(){
        lv=(ListView)findViewById(R.id.titleList);
        topBar = (TopBar) findViewById(R.id.topBar);
        buy = (Button) findViewById(R.id.buy);
    }

    /**
     * Opened in initData and closed in onDestroy. The user is read from it once at start and not
     * refreshed while the screen is open.
     */
    private  FamilyLiteOrm mDatabase;
    private UserEntity user;
    private void initData(){
        mDatabase = new FamilyLiteOrm(this, "User.db");
        user = mDatabase.getUser(UserEntity.class);
        topBar.setTitleText("积分兑换");
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(IntegralExchangeSpaceActivity.this, true);
            }

            @Override
            public void rightBtnClick() {
                // The right top-bar button opens BuySapceActivity.
                ScreenUtil.startActivity(IntegralExchangeSpaceActivity.this,BuySapceActivity.class,false,false);
            }
        });
        list = new ArrayList<>();
        adapter = new IntegralSpaceSignChooseListAdapter(list, this,2);
        lv.setAdapter(adapter);
    }

    /**
     * On a true result the list is cleared even when data is null, so a missing array empties it.
     * A false result shows a fixed failure message rather than the server's.
     */
    public void getSpacePrice() {
        new MyRequest("http://203.0.113.10:80/appIntegarlSize/selectIntegarl",
                HttpMethod.GET, this).
                setOtherErrorShowMsg("获取失败..").
                setNeedProgressDialog(true).
                setProgressMsg("获取中..").
                execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String arg0) {
                        JSONObject json = JSON.parseObject(arg0);
                        if (json.getBoolean("result")) {
                            List<IntegralSpaceEntity> listResult = JSON.parseArray(json.getString("data"), IntegralSpaceEntity.class);
                            list.clear();
                            if (listResult != null) list.addAll(listResult);
                            adapter.notifyDataSetChanged();
                        } else {
                            MyToast.makeText(IntegralExchangeSpaceActivity.this, "获取失败..", Toast.LENGTH_SHORT);
                        }
                    }

                    public void onError(Throwable arg0, boolean arg1) {
                        MyToast.makeText(IntegralExchangeSpaceActivity.this, "获取失败..", Toast.LENGTH_SHORT);
                        super.onError(arg0, arg1);
                    }

                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_photo_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before initData ran, and closing here pairs with the
        // open in initData.
        if (mDatabase != null) {
            mDatabase.closeDB();
        }
    }
}
