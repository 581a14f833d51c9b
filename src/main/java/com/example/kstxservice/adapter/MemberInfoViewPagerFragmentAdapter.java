/*
 * Supplies the two pages of the member detail pager. Position 0 gives the profile and relatives
 * page, and any other position gives member stories. Tab titles come from TITLES.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.kstxservice.ui.memberinfo.MemberStoryFragmentActivity;
import com.example.kstxservice.ui.memberinfo.MemberinfoFragmentActivity;

/**
 * 成员详情页的两个标签：资料与亲属、成员记事
 */
public class MemberInfoViewPagerFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Its length sets the page count, so adding a tab needs both a title here and a matching case
     * in getItem.
     */
    private static final String[] TITLES = {"资料", "记事"};

    public MemberInfoViewPagerFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns a new fragment on each call; FragmentPagerAdapter calls getItem only when the
        // manager does not already hold the fragment for that position.
        return position == 0 ? new MemberinfoFragmentActivity() : new MemberStoryFragmentActivity();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
