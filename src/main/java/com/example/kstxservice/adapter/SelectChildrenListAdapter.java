/*
 * Lists a member's children as checkboxes and keeps the checked ones in checkedSet. That state
 * survives row recycling because each bind reads it from the set, not from the view. Each check
 * change updates the set and, if a CheckBoxInterface was set, reports the child through checked or
 * unCheck. Set membership depends on ChildrenMember's equals and hashCode.
 */
package com.example.kstxservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.example.kstxservice.entity.MemberRelationInfo.ChildrenMember;
import com.example.kstxservice.interfaces.CheckBoxInterface;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.StrUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选取子女：每行一个复选框
 */
public class SelectChildrenListAdapter extends BaseAdapter {
    private Context context;
    private List<ChildrenMember> list;
    /**
     * Starts empty, so no child is checked until the user taps one.
     */
    private Set<ChildrenMember> checkedSet = new HashSet<>();
    private CheckBoxInterface<ChildrenMember> checkBoxInterface;

    public SelectChildrenListAdapter(Context context, List<ChildrenMember> list) {
        this.context = context;
        this.list = list;
    }

    public void setCheckBoxInterface(CheckBoxInterface<ChildrenMember> checkBoxInterface) {
        this.checkBoxInterface = checkBoxInterface;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.select_child_item, null);
        }
        final ChildrenMember child = list.get(position);
        // The select_child_item layout's root view must itself be a CheckBox for this cast to
        // work.
        CheckBox checkBox = (CheckBox) convertView;
        // Clearing the listener first stops setChecked below from firing the previous row's
        // listener, which would otherwise add or remove another child while the view is recycled.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(StrUtil.getEmptyStr(child.getChildren_name()));
        checkBox.setChecked(checkedSet.contains(child));
        // A fresh listener on each bind captures this row's child, so a recycled view reports the
        // child it now shows.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedSet.add(child);
                    if (checkBoxInterface != null) checkBoxInterface.checked(child);
                } else {
                    checkedSet.remove(child);
                    if (checkBoxInterface != null) checkBoxInterface.unCheck(child);
                }
            }
        });
        return convertView;
    }
}
