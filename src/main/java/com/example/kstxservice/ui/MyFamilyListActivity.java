/*
 * Shows the user's family trees in a pull-to-refresh list and handles the item actions the adapter
 * reports through MyFamilyTreeItemInterface. getMyFamilyList runs on create, on pull-down, and
 * when the add or edit screen returns its result code. A status text shows the loading, empty and
 * failure states. Setting a default tree saves the returned user to User.db and updates
 * MyApplication's shared fields, then finishes with a result telling the main screen to show the
 * tree page. Deleting asks for confirmation first, then removes the item locally on success.
 */
package com.example.kstxservice.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.AbsListViewBaseActivity;
import com.example.kstxservice.abstracts.DialogCallBackAbstract;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.adapter.MyFamilyListAdapter;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.FamilyTreeEntity;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.ConnectSetDialog;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyFamilyTreeItemInterface;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.viewutils.ImageLoaderOpetions;

import org.xutils.http.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的家谱：列表、设为默认（显示在家谱页）、编辑、删除、创建或加入
 */
public class MyFamilyListActivity extends AbsListViewBaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener,
        MyFamilyTreeItemInterface {
    /**
     * Shared with the adapter; refreshes clear and refill it in place.
     */
    private List<FamilyTreeEntity> list = new ArrayList<>();
    private MyFamilyListAdapter adapter;
    private TextView msg;
    private TopBar topBar;
    /**
     * Read once in onCreate; every request sends its sys_account_id.
     */
    private UserEntity user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_family_list);
        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.my_family);
        msg = (TextView) findViewById(R.id.mes_text);
        topBar = (TopBar) findViewById(R.id.topBar);
        FamilyLiteOrm db = new FamilyLiteOrm(this, "User.db");
        user = db.getUser(UserEntity.class);
        db.closeDB();
        topBar.setTitleText("我的家谱");
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightText("添加");
        topBar.setRightVisibility(View.VISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(MyFamilyListActivity.this, true);
            }

            @Override
            public void rightBtnClick() {
                startActivityForResult(new Intent(MyFamilyListActivity.this, AddFamilyTreeActivity.class),
                        Constants.MYFAMILYLISTACTIVITY);
            }
        });
        mListView.setPullRefreshEnable(true);
        // Only pull-down refresh is enabled, which is why onLoadMore is empty.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        adapter = new MyFamilyListAdapter(this, list, new ImageLoaderOpetions().getListViewImageOptions(), user);
        adapter.setMyFamilyTreeItemI(this);
        mListView.setAdapter(adapter);
        // The status text shows loading until the first response replaces or hides it.
        msg.setText("正在获取我的家谱..");
        msg.setVisibility(View.VISIBLE);
        getMyFamilyList();
    }

    public void getMyFamilyList() {
        new MyRequest("http://203.0.113.10:80/appfamilyuser/familyuser", HttpMethod.POST, this)
                .setNeedProgressDialog(false).setOtherErrorShowMsg("家谱信息获取失败")
                .addQueryStringParameter("sys_account_id", user.getSys_account_id())
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);
                        if (json.getBoolean("result")) {
                            list.clear();
                            list.addAll(JSON.parseArray(json.getString("data"), FamilyTreeEntity.class));
                            adapter.notifyDataSetChanged();
                            // The empty-list text is set every time but stays visible only when
                            // the list came back empty.
                            msg.setText("暂无家谱，点击右上角添加");
                            msg.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            msg.setText("获取家谱失败,下拉再次刷新");
                            msg.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        super.onError(throwable, isOnCallback);
                        msg.setText("获取家谱失败,可下拉重新获取");
                        msg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Runs after both success and error, so the pull header always stops
                        // refreshing.
                        mListView.stopRefresh();
                    }
                });
    }

    /** 设为默认家谱，并在家谱页显示 */
    @Override
    public void setOnDefaultFamilyTreeBtn(final FamilyTreeEntity entity, int position) {
        new MyRequest("http://203.0.113.10:80/appfamilyuser/defultFamilyTree", HttpMethod.POST, this)
                .setNeedProgressDialog(true).setProgressMsg("切换中..").setOtherErrorShowMsg("切换家谱失败")
                .addQueryStringParameter("sys_account_id", user.getSys_account_id())
                .addQueryStringParameter("family_tree_id", entity.getId())
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = JSON.parseObject(response);
                        // On a false result the list is redrawn so the rows show the unchanged
                        // state, and the activity stays open.
                        if (!obj.getBoolean("result")) {
                            MyToast.makeText(MyFamilyListActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        // The server returns the updated user record. It replaces the stored user,
                        // so later screens see the new default tree.
                        UserEntity newUser = JSON.parseObject(obj.getString("data"), UserEntity.class);
                        FamilyLiteOrm db = new FamilyLiteOrm(MyFamilyListActivity.this, "User.db");
                        db.saveObject(newUser, UserEntity.class);
                        db.closeDB();
                        // The shared fields are updated before finishing, so the main screen shows
                        // the new tree and focus member.
                        MyApplication.FamilyTreeNeedRefresh = true;
                        MyApplication.familyTreeId = newUser.getFamily_tree_id();
                        MyApplication.star = newUser.getStar();
                        Intent intent = new Intent();
                        intent.putExtra(Constants.ISNEEDFAMILYTREEFRAGMENT, true);
                        // The ISNEEDFAMILYTREEFRAGMENT extra asks the main activity to switch to
                        // the family tree page.
                        setResult(Constants.MAINACTIVITY, intent);
                        ScreenUtil.finishActivity(MyFamilyListActivity.this, true);
                    }
                });
    }

    @Override
    public void setOnEditFamilyTreeBtn(FamilyTreeEntity entity, int position) {
        Intent intent = new Intent(this, AddFamilyTreeActivity.class);
        intent.putExtra(Constants.ISEDIT, true);
        // The entity is passed as a JSON string rather than a Parcelable. The list reloads when
        // the editor returns EDITFAMILYTREEACTIVITY.
        intent.putExtra(Constants.FAMILY_TREE_ENTITY, JSON.toJSONString(entity));
        startActivityForResult(intent, Constants.EDITFAMILYTREEACTIVITY);
    }

    @Override
    public void setOnDeleteFamilyTreeBtn(final FamilyTreeEntity entity, final int position) {
        ConnectSetDialog.showCustom(this, "温馨提示", "是否确认删除家谱《" + entity.getTitle() + "》？", "删除",
                new DialogCallBackAbstract() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        // The delete request is sent before the dialog is dismissed.
                        deleteFamilyTree(entity);
                        super.setCancelCallBack(dialog);
                    }
                }, "取消", null);
    }

    private void deleteFamilyTree(final FamilyTreeEntity entity) {
        new MyRequest("http://203.0.113.10:80/appfamilyuser/deleteFamilyTree", HttpMethod.POST, this)
                .setNeedProgressDialog(true).setProgressMsg("删除中..").setOtherErrorShowMsg("删除失败")
                .addQueryStringParameter("sys_account_id", user.getSys_account_id())
                .addQueryStringParameter("family_tree_id", entity.getId())
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = JSON.parseObject(response);
                        MyToast.makeText(MyFamilyListActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                        if (obj.getBoolean("result")) {
                            // Removes the entity from the adapter's data list without fetching
                            // again. If the request fails, nothing changes locally.
                            adapter.getDataList().remove(entity);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the child screen set one of these two result codes:
        // MYFAMILYLISTACTIVITY from adding or EDITFAMILYTREEACTIVITY from editing.
        if (resultCode == Constants.MYFAMILYLISTACTIVITY || resultCode == Constants.EDITFAMILYTREEACTIVITY) {
            getMyFamilyList();
        }
    }

    @Override
    public void onRefresh() {
        getMyFamilyList();
    }

    @Override
    public void onLoadMore() {
    }
}
