/*
 * Receives the member and its list position when that row's edit or delete button is pressed.
 */
package com.example.kstxservice.interfaces;

import com.example.kstxservice.familyatlasutils.FamilyMember;

/**
 * 成员列表中编辑、删除按钮的回调
 */
public interface MyFamilyMemberListI {
    void editMember(FamilyMember familyMember, int position);

    void deleteMember(FamilyMember familyMember, int position);
}
