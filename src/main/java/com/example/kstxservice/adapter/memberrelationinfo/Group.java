/*
 * Pairs a group title with its member list for CroupAdapter, which reads the list's size on every
 * count and lookup, so the list must not be null.
 */
package com.example.kstxservice.adapter.memberrelationinfo;

import com.example.kstxservice.familyatlasutils.FamilyMember;

import java.util.List;

/**
 * 成员列表中的一组：组名和组内成员
 */
public class Group {
    private String title;
    private List<FamilyMember> members;

    public Group(String title, List<FamilyMember> members) {
        this.title = title;
        this.members = members;
    }

    public String getTitle() {
        return title;
    }

    public List<FamilyMember> getMembers() {
        return members;
    }
}
