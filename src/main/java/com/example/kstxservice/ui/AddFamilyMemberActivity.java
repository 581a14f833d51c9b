/*
 * Hosts three tabbed pages for choosing relatives of the member passed in the Intent. It exposes
 * that member, the logged-in user and the member's relations through public fields and the static
 * instance, where other code can reach them. onCreate loads the user from the local user database
 * and builds the top bar and the ViewPager/TabLayout pair. It then starts a background read of the
 * member's family links. memberRelation stays null until that thread finishes, and it also stays
 * null when the member is not in the local tree.
 */
package com.example.kstxservice.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.entity.MemberRelationInfo;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.familyatlasutils.FamilyMember;
import com.example.kstxservice.ui.addfamilymember.AddChildFragment;
import com.example.kstxservice.ui.addfamilymember.AddParentsFragment;
import com.example.kstxservice.ui.addfamilymember.AddSouseFragment;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.ScreenUtil;

/**
 * 添加亲人：为成员（extra "member"）添加父母、配偶、子女，成功后返回结果10与family_tree_id
 */
public class AddFamilyMemberActivity extends AppCompatActivity {
    /**
     * Tab labels in page order. Both the adapter count and the off-screen limit derive from its
     * length, so adding a page also means extending getItem.
     */
    private static final String[] TITLES = {"父母", "配偶", "子女"};
    /**
     * Assigned in onCreate; nothing in this class resets it.
     */
    public static AddFamilyMemberActivity instance;
    public FamilyMember familyMember;
    public UserEntity user;
    /**
     * Null until the thread in getMemberRelation finishes. It is volatile so that the write from
     * that thread is visible to readers on the main thread.
     */
    public volatile MemberRelationInfo memberRelation;
    private FamilyLiteOrm mDataBaseUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 父母页只在创建时可见才初始化控件：重建时不恢复各页，从第一页重新开始
        if (savedInstanceState != null) savedInstanceState.remove("android:support:fragments");
        super.onCreate(savedInstanceState);
        instance = this;
        familyMember = getIntent().getParcelableExtra("member");
        // Kept open for the whole life of the activity and closed in onDestroy.
        mDataBaseUser = new FamilyLiteOrm(this, "User.db");
        user = mDataBaseUser.getUser(UserEntity.class);
        setContentView(R.layout.activity_add_family_member);
        TopBar topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleText("添加亲人");
        topBar.setRightVisibility(View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(AddFamilyMemberActivity.this, true);
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // 三页都保留，父母页是第一页且不被销毁
        viewPager.setOffscreenPageLimit(TITLES.length - 1);
        // Stops the pager from saving its current position, so a recreated activity opens on the
        // first page, in line with the cleared fragment state.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 gives the parents page, 1 the spouse page, and any other index the
                // children page. FragmentPagerAdapter calls getItem only when its FragmentManager
                // holds no fragment for that position.
                return position == 0 ? new AddParentsFragment() : position == 1 ? new AddSouseFragment() : new AddChildFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        // Runs after the pager is set up, so pages may be created and read memberRelation before
        // the thread has filled it.
        getMemberRelation();
    }

    /**
     * 从家谱页保存的本地家谱（FamilyTree.db）读出成员的父母、配偶和未明确另一位家长的子女
     */
    private void getMemberRelation() {
        // Copied into a final local so the anonymous thread can use it. familyMember must be
        // non-null here, or this throws on the main thread.
        final String memberId = familyMember.getMemberId();
        new Thread() {
            @Override
            public void run() {
                // A separate database handle on the application context, owned by this thread. It
                // is closed at the end of run whether or not the member was found.
                FamilyLiteOrm db = new FamilyLiteOrm(getApplicationContext());
                FamilyMember me = db.getFamilyTreeById(memberId);
                // A member absent from the local tree leaves memberRelation null.
                if (me != null) {
                    MemberRelationInfo relation = new MemberRelationInfo();
                    relation.setFather_id(me.getFather_id());
                    relation.setMother_id(me.getMother_id());
                    // Ids are copied as given, but names only when the parent object is loaded, so
                    // an id can be set while its name stays unset.
                    if (me.getFather() != null) relation.setFathername(me.getFather().getUsername());
                    if (me.getMother() != null) relation.setMothername(me.getMother().getUsername());
                    if (me.getSpouses() != null) {
                        for (FamilyMember spouse : me.getSpouses()) {
                            // Each spouse becomes an id and name pair, kept in list order.
                            relation.getSpouse().add(new MemberRelationInfo.Spouse(spouse.getMemberId(), spouse.getUsername()));
                        }
                    }
                    for (FamilyMember child : me.getChildrenNoMOF()) {
                        relation.getChildren().add(new MemberRelationInfo.ChildrenMember(child.getMemberId(), child.getUsername()));
                    }
                    // Published in a single assignment after the object is fully built, so readers
                    // never see a half-filled relation.
                    memberRelation = relation;
                }
                db.closeDB();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Closes the handle opened in onCreate; the worker thread uses its own handle and is not
        // affected.
        mDataBaseUser.closeDB();
        super.onDestroy();
    }
}
