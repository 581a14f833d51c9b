/*
 * Lists the current user's photo albums with pull-to-refresh and lets the user open, edit, delete,
 * create or search them. onCreate reads the user from User.db and closes that connection straight
 * away, then sets up the list and calls getMyPhotoList, which replaces the shared list with the
 * server's albums. A tap opens the album screen, a long press shows a two-item menu for editing
 * the cover or deleting after confirmation, and the create button opens the cover editor.
 * Returning from those screens, a successful delete and a pull-down all call getMyPhotoList again.
 */
package com.example.kstxservice.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.AbsListViewBaseAppCompatActivity;
import com.example.kstxservice.abstracts.DialogCallBackAbstract;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.adapter.MyPhotoHiestoryListAdapter;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.constans.ServerInterface;
import com.example.kstxservice.entity.PhotosHistorieseEntity;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.ConnectSetDialog;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyDialog;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;

import org.xutils.http.HttpMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的相册：列出自己的相册；点击进入相册管理，长按编辑封面或删除，创建相册，搜索
 */
public class MyPhotoHistoryActivity extends AbsListViewBaseAppCompatActivity implements
        PullToRefreshSwipeMenuListView.IXListViewListener {
    /**
     * Shared with the adapter and refilled in place by getMyPhotoList; the click handlers index
     * into it directly.
     */
    private List<PhotosHistorieseEntity> list = new ArrayList<>();
    private MyPhotoHiestoryListAdapter adapter;
    private TextView msg;
    private UserEntity user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo_history);
        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.my_photo_history);
        msg = (TextView) findViewById(R.id.mes_text);
        FamilyLiteOrm userDb = new FamilyLiteOrm(this, "User.db");
        user = userDb.getUser(UserEntity.class);
        userDb.closeDB();
        // Falls back to an empty user object so the requests still have a user to read the account
        // id from.
        if (user == null) {
            user = new UserEntity();
        }
        TopBar topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleText("我的相册");
        topBar.setRightVisibility(View.VISIBLE);
        topBar.setRightText("搜索");
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(MyPhotoHistoryActivity.this, true);
            }

            @Override
            public void rightBtnClick() {
                ScreenUtil.startActivity(MyPhotoHistoryActivity.this, GalarySearchActivity.class, false, false);
            }
        });
        msg.setText("正在获取相册..");
        // Only pull-down refresh is used; load-more is turned off and onLoadMore is empty.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        adapter = new MyPhotoHiestoryListAdapter(this, list, false);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position minus one indexes list, so the row at position 1 opens
                // list.get(0); the long press uses the same offset.
                PhotosHistorieseEntity entity = list.get(position - 1);
                Intent intent = new Intent(MyPhotoHistoryActivity.this, AlbumActivity.class);
                intent.putExtra(Constants.TITLE, entity.getGalary_title());
                intent.putExtra(Constants.PHOTOSHISTORIESEENTITY, entity);
                intent.putExtra(Constants.ISPUBLIC, false);
                // Request code ALBUMACTIVITY makes onActivityResult reload on return, whatever
                // result code comes back.
                startActivityForResult(intent, Constants.ALBUMACTIVITY);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showAlbumMenu(list.get(position - 1));
                // Returning true consumes the long press so the normal click does not also fire.
                return true;
            }
        });
        getMyPhotoList();
    }

    private void showAlbumMenu(final PhotosHistorieseEntity entity) {
        ConnectSetDialog.showListItem(this, entity.getGalary_title(), Arrays.asList("编辑封面", "删除相册"), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu dialog is closed before either choice runs, so the follow-up screen or
                // confirm dialog opens on its own.
                MyDialog.dialog.dismiss();
                MyDialog.cancelDilog();
                // Index 0 is the edit-cover item and any other index is the delete item, in the
                // order of the two menu labels.
                if (position == 0) {
                    Intent intent = new Intent(MyPhotoHistoryActivity.this, EditMyPhotoCoverActivity.class);
                    intent.putExtra(Constants.TITLE, "编辑相册");
                    intent.putExtra(Constants.ISEDIT, true);
                    intent.putExtra(Constants.PHOTOSHISTORIESEENTITY, entity);
                    // Opens the cover editor in edit mode with the album; a result code of
                    // MYPHOTOHISTORYACTIVITY_EDIT reloads the list.
                    startActivityForResult(intent, Constants.MYPHOTOHISTORYACTIVITY_EDIT);
                } else {
                    // Deleting needs this second confirmation; the cancel button has no callback.
                    ConnectSetDialog.showCustom(MyPhotoHistoryActivity.this, "温馨提示", "是否删除相册及其中的全部图片？", "删除", new DialogCallBackAbstract() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            deleteAlbum(entity);
                            super.setCancelCallBack(dialog);
                        }
                    }, "取消", null);
                }
            }
        });
    }

    public void getMyPhotoList() {
        new MyRequest(ServerInterface.APPUSERGALARY_URL, HttpMethod.POST, this)
                .setNeedProgressDialog(false)
                .setOtherErrorShowMsg("相册获取失败")
                .addQueryStringParameter("sys_account_id", user.getSys_account_id())
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);
                        // On success the list is replaced even when data is empty; the no-albums
                        // message is then visible only if nothing came back.
                        if (json.getBoolean("result")) {
                            list.clear();
                            list.addAll(JSON.parseArray(json.getString("data"), PhotosHistorieseEntity.class));
                            adapter.notifyDataSetChanged();
                            msg.setText("还没有相册，点击 创建相册");
                            msg.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            // On a false result the old albums stay in the list behind the retry
                            // message.
                            msg.setText("获取相册失败,下拉再次刷新");
                            msg.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        msg.setText("获取相册失败,下拉再次刷新");
                        msg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Ends the pull-down indicator once the request finishes.
                        mListView.stopRefresh();
                    }
                });
    }

    /**
     * Sends the album id with the user's id; the server message is shown in every case and the
     * list reloads only on success.
     */
    private void deleteAlbum(PhotosHistorieseEntity entity) {
        new MyRequest(ServerInterface.DELETEGALARY_URL, HttpMethod.POST, this)
                .setNeedProgressDialog(true)
                .setProgressMsg("删除中..")
                .setOtherErrorShowMsg("删除失败")
                .addQueryStringParameter("galary_id", entity.getGalary_id())
                .addQueryStringParameter("sys_account_id", user.getSys_account_id())
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = JSON.parseObject(response);
                        MyToast.makeText(MyPhotoHistoryActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                        if (obj.getBoolean("result")) {
                            getMyPhotoList();
                        }
                    }
                });
    }

    //创建相册
    public void onClick(View view) {
        // Opens the cover editor without ISEDIT or an album, unlike the edit path; a result code
        // of MYPHOTOHISTORYACTIVITY_ADD reloads the list.
        if (view.getId() == R.id.create_new) {
            Intent intent = new Intent(this, EditMyPhotoCoverActivity.class);
            intent.putExtra(Constants.TITLE, "创建相册");
            startActivityForResult(intent, Constants.MYPHOTOHISTORYACTIVITY_ADD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads when the editor returns the edit or add result code, or after any return from
        // the album screen; the editor's result code, not the request code, decides the first two
        // cases.
        if (resultCode == Constants.MYPHOTOHISTORYACTIVITY_EDIT || resultCode == Constants.MYPHOTOHISTORYACTIVITY_ADD
                || requestCode == Constants.ALBUMACTIVITY) {
            getMyPhotoList();
        }
    }

    @Override
    public void onRefresh() {
        getMyPhotoList();
    }

    @Override
    public void onLoadMore() {
    }
}
