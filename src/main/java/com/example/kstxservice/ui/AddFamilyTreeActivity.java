/*
 * Lets the user create a family tree. When the Intent sets the edit flag, it instead edits the
 * title and description of an existing tree passed as JSON. In edit mode the entity is parsed from
 * the extra and the form is prefilled; otherwise an embedded fragment for joining a tree is added
 * below the form. save checks the title, then posts the same parameters to one of two endpoints
 * chosen by whether familyTree is set. On a true result it sets a result code that tells the
 * caller which case happened, and closes.
 */
package com.example.kstxservice.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.FamilyTreeEntity;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.addfamilymember.AddFramilyFragment;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;

import org.xutils.http.HttpMethod;

/**
 * 创建家谱（或编辑家谱），以及通过家谱编号加入家谱（AddFramilyFragment）
 */
public class AddFamilyTreeActivity extends FragmentActivity {
    /**
     * Assigned in onCreate; nothing here resets it.
     */
    public static AddFamilyTreeActivity instance;
    public UserEntity user;
    private EditText title_et, desc_et;
    /**
     * Non-null only in edit mode. save uses it as the single switch between updating and creating.
     */
    private FamilyTreeEntity familyTree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_add_family_tree);
        // Opened only to read the logged-in user, then closed right away.
        FamilyLiteOrm db = new FamilyLiteOrm(this, "User.db");
        user = db.getUser(UserEntity.class);
        db.closeDB();
        title_et = (EditText) findViewById(R.id.title_et);
        desc_et = (EditText) findViewById(R.id.desc_et);
        TopBar topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(AddFamilyTreeActivity.this, true);
            }
        });
        if (getIntent().getBooleanExtra(Constants.ISEDIT, false)) {
            // Parsed from the JSON string extra stored under FAMILY_TREE_ENTITY; its id is what
            // the update request sends as family_tree_id.
            familyTree = JSON.parseObject(getIntent().getStringExtra(Constants.FAMILY_TREE_ENTITY), FamilyTreeEntity.class);
            topBar.setTitleText("编辑家谱");
            title_et.setText(familyTree.getTitle());
            desc_et.setText(familyTree.getDescription());
            ((Button) findViewById(R.id.create_btn)).setText("保存");
            // In edit mode the join container is hidden and no fragment is placed in it.
            findViewById(R.id.join_family).setVisibility(View.GONE);
        } else {
            topBar.setTitleText("添加家谱");
            // Added only on a fresh start. After recreation the FragmentManager restores the
            // fragment by itself, and adding it again would stack a second copy in the container.
            if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.join_family, new AddFramilyFragment()).commit();
        }
    }

    /**
     * Public and taking a View so it can serve as a click handler; only create_btn triggers
     * anything.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.create_btn) {
            save();
        }
    }

    private void save() {
        // The title is trimmed before the check, so input made only of spaces is rejected; the
        // description may be left empty.
        if (StrUtil.isEmpty(title_et.getText().toString().trim())) {
            MyToast.makeText(this, "请输入家谱名称", Toast.LENGTH_SHORT);
            return;
        }
        // Decided from familyTree, not from the Intent flag, so the endpoint, progress text, error
        // text, id parameter and result code all follow this one value.
        final boolean edit = familyTree != null;
        // family_tree_id is sent as null when creating; the title and description are always sent
        // trimmed.
        new MyRequest(edit ? "http://203.0.113.10:80/appfamilyuser/updateFamilyTree"
                : "http://203.0.113.10:80/appCreateFamilyTree/createFamilyTree", HttpMethod.POST, this)
                .setNeedProgressDialog(true).setProgressMsg(edit ? "保存中.." : "正在创建中..")
                .setOtherErrorShowMsg(edit ? "修改家谱失败" : "创建家谱失败")
                .addQueryStringParameter("sys_account_id", user.getSys_account_id())
                .addQueryStringParameter("family_tree_id", edit ? familyTree.getId() : null)
                .addQueryStringParameter("title", title_et.getText().toString().trim())
                .addQueryStringParameter("description", desc_et.getText().toString().trim())
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = JSON.parseObject(response);
                        // The server's message is shown for both outcomes, but only a true result
                        // closes the screen.
                        MyToast.makeText(AddFamilyTreeActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                        if (obj.getBoolean("result")) {
                            // The caller tells an edit (EDITFAMILYTREEACTIVITY) from a creation
                            // (MYFAMILYLISTACTIVITY) by this result code.
                            setResult(edit ? Constants.EDITFAMILYTREEACTIVITY : Constants.MYFAMILYLISTACTIVITY);
                            ScreenUtil.finishActivity(AddFamilyTreeActivity.this, true);
                        }
                    }
                });
    }
}
