/*
 * Fills a plain list with one text row per field of a family member and of its relatives.
 * onCreateView first reloads the member through setFamilyMember, which reads the tree from the
 * local database and shares it with MemberRelationActivity.instacne. It then builds rows in
 * initData and binds them in addViewAdapter. This order matters because initData reads member and
 * the adapter shows rows as they stand.
 */
package com.example.kstxservice.ui.memberinfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.familyatlasutils.FamilyMember;
import com.example.kstxservice.ui.MemberRelationActivity;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员详情页的资料标签：成员资料及其父母、配偶、兄弟姐妹、子女
 */
public class MemberinfoFragmentActivity extends Fragment {
    /**
     * Set to this fragment on each onCreateView.
     */
    public static MemberinfoFragmentActivity instacne;
    private ListView info_list;
    private FamilyMember member;
    private List<String> rows = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instacne = this;
        View view = inflater.inflate(R.layout.member_info_fragment, container, false);
        info_list = (ListView) view.findViewById(R.id.info_list);
        setFamilyMember();
        initData();
        addViewAdapter();
        return view;
    }

    /** 从本地家谱表重新读取成员及其亲属 */
    public void setFamilyMember() {
        FamilyLiteOrm db = new FamilyLiteOrm(getActivity());
        // Looks up the id of the member currently held by MemberRelationActivity.instacne, which
        // must already be set when this view is created.
        FamilyMember fresh = db.getFamilyTreeById(MemberRelationActivity.instacne.member.getMemberId());
        db.closeDB();
        // When the lookup finds nothing, the activity's member is kept, and member below falls
        // back to it.
        if (fresh != null) {
            MemberRelationActivity.instacne.setMember(fresh);
        }
        member = MemberRelationActivity.instacne.member;
    }

    public void initData() {
        rows.clear();
        rows.add("姓名：" + StrUtil.getEmptyStr(member.getUsername()));
        rows.add("昵称：" + StrUtil.getEmptyStr(member.getNickname()));
        rows.add("性别：" + StrUtil.getSexEmptyStr(member.getSex()));
        rows.add("出生日期：" + StrUtil.getEmptyStr(member.getBirthday()));
        // The death date row is added only when a value exists; every other personal field always
        // gets a row, passed through getEmptyStr.
        if (!StrUtil.isEmpty(member.getDday())) {
            rows.add("离世日期：" + member.getDday());
        }
        rows.add("出生地：" + StrUtil.getEmptyStr(member.getBirth_place()));
        rows.add("简介：" + StrUtil.getEmptyStr(member.getSys_desc()));
        // single turns a missing parent into an empty list, so addRelatives skips that row just
        // like any empty relative list.
        addRelatives("父亲", single(member.getFather()));
        addRelatives("母亲", single(member.getMother()));
        addRelatives("配偶", member.getSpouses());
        addRelatives("兄弟姐妹", member.getBrothers());
        addRelatives("子女", member.getChildren());
    }

    public void addViewAdapter() {
        info_list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    private void addRelatives(String relation, List<FamilyMember> relatives) {
        if (relatives == null || relatives.isEmpty()) {
            return;
        }
        StringBuilder names = new StringBuilder();
        for (FamilyMember relative : relatives) {
            // Joins names with the Chinese list comma and uses a fixed placeholder for empty
            // names; spouses A and one unnamed give "配偶：A、未知".
            names.append(names.length() > 0 ? "、" : "").append(StrUtil.isEmpty(relative.getUsername()) ? "未知" : relative.getUsername());
        }
        rows.add(relation + "：" + names);
    }

    private static List<FamilyMember> single(FamilyMember relative) {
        List<FamilyMember> list = new ArrayList<>();
        if (relative != null) {
            list.add(relative);
        }
        return list;
    }
}
