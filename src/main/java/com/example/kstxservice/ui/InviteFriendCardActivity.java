/*
 * Shows the logged-in user's invite card: the user's name and an invite link made of INVITE_LINK
 * followed by the user's sys_account_id. The user is read once from the local user database, which
 * is closed straight away, so the card shows the user as of creation.
 */
package com.example.kstxservice.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.constans.ServerInterface;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;

/**
 * 邀请卡：用户的邀请链接
 */
public class InviteFriendCardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend_card);
        FamilyLiteOrm mDatabase = new FamilyLiteOrm(this, "User.db");
        UserEntity user = mDatabase.getUser(UserEntity.class);
        // Closed before the user is used; the entity has already been read into memory.
        mDatabase.closeDB();
        TopBar topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleText("邀请卡");
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(InviteFriendCardActivity.this, true);
            }
        });
        ((TextView) findViewById(R.id.card_name)).setText(StrUtil.getEmptyStr(user.getUsername()));
        ((TextView) findViewById(R.id.card_link)).setText(ServerInterface.INVITE_LINK + user.getSys_account_id());
    }
}
