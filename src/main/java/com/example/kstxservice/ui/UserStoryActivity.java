/*
 * Reuses MemberStoryActivity for the signed-in user's own timeline. readExtras fills the fields
 * from the stored user instead of the Intent, and storyIntent opens StoryAddctivity with the title
 * and edit flag for adding or editing.
 */
package com.example.kstxservice.ui;

import android.content.Intent;

import com.example.kstxservice.constans.Constants;

/**
 * 我的记事：按用户自己的时间轴列出故事，在StoryAddctivity中添加、编辑；删除、分享同成员记事
 */
public class UserStoryActivity extends MemberStoryActivity {

    @Override
    protected void readExtras(Intent intent) {
        topBar.setTitleText("我的记事");
        timeline_id = user.getTimeline_id();
        info_account_id = user.getSys_account_id();
        isinfamily = "true";
        deleteType = "";
        emptyHint = "还没有记事，点击右上角 添加";
    }

    @Override
    protected Intent storyIntent(String title, boolean isEdit) {
        return new Intent(this, StoryAddctivity.class).putExtra(Constants.TITLE, title).putExtra(Constants.ISEDIT, isEdit);
    }
}
