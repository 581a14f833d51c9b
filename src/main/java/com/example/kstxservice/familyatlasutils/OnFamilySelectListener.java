/*
 * Receives the tapped member together with the view that was pressed in the family-tree chart.
 */
package com.example.kstxservice.familyatlasutils;

import android.view.View;

/**
 * 家谱图中成员被点击
 */
public interface OnFamilySelectListener {
    void onFamilySelect(FamilyMember family, View view);
}
