/*
 * Flattens a list of groups into one list where each group adds a header row followed by its
 * members. getItem walks the groups to map a flat position back to a title or a member.
 * getItemViewType and isEnabled build on that, so header rows can't be clicked. Subclasses supply
 * getView.
 */
package com.example.kstxservice.adapter.memberrelationinfo;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 分组列表：每组先一行组名（类型0），再是组内成员（类型1）
 */
public abstract class CroupAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<Group> groupData;

    public CroupAdapter(Context context, List<Group> groupData) {
        this.mContext = context;
        this.groupData = groupData;
    }

    @Override
    public int getCount() {
        // Each group counts one header plus its members: groups with 2 and 0 members give 3 + 1 =
        // 4 rows.
        int count = 0;
        for (Group group : groupData) {
            count += 1 + group.getMembers().size();
        }
        return count;
    }

    /** 组名行返回组名String，成员行返回FamilyMember */
    @Override
    public Object getItem(int position) {
        // For groups A with 2 members and B with 1, position 3 skips A's header and two members
        // and lands on B's title; position 4 is B's only member.
        for (Group group : groupData) {
            if (position == 0) {
                return group.getTitle();
            }
            position--;
            if (position < group.getMembers().size()) {
                return group.getMembers().get(position);
            }
            position -= group.getMembers().size();
        }
        // Positions past the end return null, which getItemViewType then treats as a member row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Walks the groups on every call, so the cost grows with the number of groups.
        return getItem(position) instanceof String ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == 1;
    }
}
