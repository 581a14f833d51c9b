/*
 * Shows the members of one family tree in a registered group and an unregistered group, and lets
 * the user open, edit or delete a member. onCreate reads the tree id, focus member (star), creator
 * id and membership flag from the launching intent, loads the local user, wires the adapter
 * callbacks and calls getMembers. getMembers fetches the members by POST, replaces the local
 * family table with them and hands them to setGroups, which rebuilds the groups list the adapter
 * reads. A successful delete, or a return from the edit or relation screens with a matching result
 * code, calls getMembers again so the list and the local table follow the server.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.DialogCallBackAbstract;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.adapter.memberrelationinfo.ComGroupAdapter;
import com.example.kstxservice.adapter.memberrelationinfo.Group;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.familyatlasutils.FamilyMember;
import com.example.kstxservice.interfaces.MyFamilyMemberListI;
import com.example.kstxservice.internets.ConnectSetDialog;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;

import org.xutils.http.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 家谱成员列表：已注册、未注册两组；点击成员查看资料和记事，可编辑、删除成员
 */
public class MyFamilyMemberListActivity extends Activity {
    private TopBar topBar;
    private ListView member_list;
    private ComGroupAdapter adapter;
    /**
     * Backing list shared with the adapter; setGroups clears and refills this same instance, so it
     * must never be reassigned.
     */
    private List<Group> groups = new ArrayList<>();
    /**
     * Family database kept open for the activity's lifetime and closed in onDestroy; each
     * successful load overwrites its table.
     */
    private FamilyLiteOrm mDatabase;
    private UserEntity user;
    /**
     * Tree id, focus member id and creator id from the launching intent; all three go to the
     * relation screen and to the delete request.
     */
    private String family_tree_id, star, familyCreaterId;
    /**
     * Whether the current user belongs to this family, false when the extra is absent; passed to
     * the adapter and the relation screen.
     */
    private boolean isInFamily;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_family_member_list);
        Intent intent = getIntent();
        family_tree_id = intent.getStringExtra("family_tree_id");
        star = intent.getStringExtra("star");
        familyCreaterId = intent.getStringExtra("familyCreaterId");
        isInFamily = intent.getBooleanExtra("isinfamily", false);
        // The user record comes from a separate User.db connection that is closed at once; only
        // the family database stays open.
        FamilyLiteOrm userDb = new FamilyLiteOrm(this, "User.db");
        user = userDb.getUser(UserEntity.class);
        userDb.closeDB();
        // Falls back to an empty user object so the requests below still have a user to read the
        // account id from.
        if (user == null) {
            user = new UserEntity();
        }
        mDatabase = new FamilyLiteOrm(this);
        topBar = (TopBar) findViewById(R.id.topBar);
        member_list = (ListView) findViewById(R.id.member_list);
        topBar.setTitleText("家族成员");
        topBar.setRightVisibility(View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                onBackPressed();
            }
        });
        // The adapter receives the shared groups list and only sees changes after
        // notifyDataSetChanged in setGroups.
        adapter = new ComGroupAdapter(this, groups, user, isInFamily);
        adapter.setMyFamilyMemberListI(new MyFamilyMemberListI() {
            @Override
            public void editMember(FamilyMember familyMember, int position) {
                // Opens the member screen in edit mode; a result code of ADDMEMBER on return makes
                // onActivityResult reload the list.
                Intent mIntent = new Intent(MyFamilyMemberListActivity.this, MemberInfoActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("member", familyMember);
                mIntent.putExtras(mBundle);
                mIntent.putExtra("member_edit", true);
                startActivityForResult(mIntent, Constants.ADDMEMBER);
            }

            @Override
            public void deleteMember(final FamilyMember familyMember, int position) {
                // The delete request only starts after the user confirms; the cancel button has no
                // callback.
                ConnectSetDialog.showCustom(MyFamilyMemberListActivity.this, "温馨提示", "是否确认删除？", "删除", new DialogCallBackAbstract() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        delete(familyMember);
                        super.setCancelCallBack(dialog);
                    }
                }, "取消", null);
            }
        });
        member_list.setAdapter(adapter);
        member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This cast needs getItem to return a FamilyMember for every clickable position.
                FamilyMember member = (FamilyMember) adapter.getItem(position);
                Intent mIntent = new Intent(MyFamilyMemberListActivity.this, MemberRelationActivity.class);
                mIntent.putExtra("memberId", member.getMemberId());
                mIntent.putExtra("family_tree_id", family_tree_id);
                mIntent.putExtra("star", star);
                mIntent.putExtra("familyCreaterId", familyCreaterId);
                mIntent.putExtra("isinfamily", isInFamily);
                // Request code MYFAMILYMEMBERLISTACTIVITY; the list reloads only if the relation
                // screen returns a result code that onActivityResult checks for.
                startActivityForResult(mIntent, Constants.MYFAMILYMEMBERLISTACTIVITY);
            }
        });
        getMembers();
    }

    private void getMembers() {
        // account_id carries the logged-in user's id and family_tree_id selects the tree to list.
        new MyRequest("http://203.0.113.10:80/appFamilyMember/getFamilyMember", HttpMethod.POST, this)
                .setNeedProgressDialog(true)
                .setProgressMsg("获取家族成员中..")
                .setOtherErrorShowMsg("获取家族成员失败")
                .addQueryStringParameter("family_tree_id", family_tree_id)
                .addQueryStringParameter("account_id", user.getSys_account_id())
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);
                        // On a false result the server message is shown and the groups on screen
                        // stay as they were.
                        if (json.getBooleanValue("result")) {
                            List<FamilyMember> members = JSON.parseArray(json.getString("data"), FamilyMember.class);
                            // With a null or empty data array nothing below runs: the local table
                            // and the shown groups keep their previous contents.
                            if (members != null && members.size() > 0) {
                                //成员详情页从本地家谱表读取成员
                                mDatabase.deleteTable();
                                // The table is emptied on the line above so members removed on the
                                // server do not stay in the local copy; save then writes the fresh
                                // list.
                                mDatabase.save(members);
                                setGroups(members);
                            }
                        } else {
                            MyToast.makeText(MyFamilyMemberListActivity.this, json.getString("message"), Toast.LENGTH_SHORT);
                        }
                        super.onSuccess(response);
                    }
                });
    }

    /**
     * Sorts each member by info_account_id: an empty id goes to unregistered, any other value to
     * registered. Example: five members, three with an account id, give a group titled with 3
     * followed by one titled with 2; a group with no members is not added, so the adapter may get
     * one group or none.
     */
    private void setGroups(List<FamilyMember> members) {
        List<FamilyMember> registered = new ArrayList<>();
        List<FamilyMember> unregistered = new ArrayList<>();
        for (FamilyMember member : members) {
            (StrUtil.isEmpty(member.getInfo_account_id()) ? unregistered : registered).add(member);
        }
        // Cleared and refilled in place because the adapter holds this exact list.
        groups.clear();
        if (registered.size() > 0) {
            groups.add(new Group("已注册成员（" + registered.size() + "）", registered));
        }
        if (unregistered.size() > 0) {
            groups.add(new Group("未注册成员（" + unregistered.size() + "）", unregistered));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the logged-in user's id, the member's id and timeline id, the creator id as
     * account_id, and the tree's star and id from the intent.
     */
    private void delete(final FamilyMember member) {
        new MyRequest("http://203.0.113.10:80/appfamilyuser/deleteMember", HttpMethod.POST, this)
                .setNeedProgressDialog(true)
                .setProgressMsg("删除成员中..")
                .setOtherErrorShowMsg("删除失败")
                .addQueryStringParameter("sys_account_id", user.getSys_account_id())
                .addQueryStringParameter("memberId", member.getMemberId())
                .addQueryStringParameter("info_timeline_id", member.getInfo_timeline_id())
                .addQueryStringParameter("account_id", familyCreaterId)
                .addQueryStringParameter("star", star)
                .addQueryStringParameter("family_tree_id", family_tree_id)
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = JSON.parseObject(response);
                        // The server message is shown whether the delete succeeded or not.
                        MyToast.makeText(MyFamilyMemberListActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                        if (obj.getBoolean("result")) {
                            //删除的是家谱页的焦点成员时，回到家谱的默认成员
                            if (member.getMemberId().equals(MyApplication.star)) {
                                MyApplication.star = star;
                            }
                            // Set after each successful delete so the family tree's reload flag
                            // reflects the changed membership.
                            MyApplication.FamilyTreeRefresh = true;
                            // Reloads from the server so both the groups and the local table drop
                            // the deleted member.
                            getMembers();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks resultCode, not requestCode: a reload happens only when the returning screen sets
        // ADDMEMBER or MYFAMILYMEMBERLISTACTIVITY as its result.
        if (resultCode == Constants.ADDMEMBER || resultCode == Constants.MYFAMILYMEMBERLISTACTIVITY) {
            getMembers();
        }
    }

    @Override
    public void onBackPressed() {
        // The top bar's back button also calls this method, so the caller gets result code
        // FAMILYTREEFRAGMENT on every way back.
        setResult(Constants.FAMILYTREEFRAGMENT);
        ScreenUtil.finishActivity(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the family database opened in onCreate.
        mDatabase.closeDB();
    }
}
