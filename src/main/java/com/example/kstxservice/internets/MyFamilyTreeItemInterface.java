/*
 * One callback per row button, set as default, edit and delete, each given the family-tree entity
 * and its list position.
 */
package com.example.kstxservice.internets;

import com.example.kstxservice.entity.FamilyTreeEntity;

/**
 * 我的家谱列表项按钮：设为默认、编辑、删除
 */
public interface MyFamilyTreeItemInterface {
    void setOnDefaultFamilyTreeBtn(FamilyTreeEntity entity, int position);

    void setOnEditFamilyTreeBtn(FamilyTreeEntity entity, int position);

    void setOnDeleteFamilyTreeBtn(FamilyTreeEntity entity, int position);
}
