/*
 * Builds a popup menu in code: one white, centred TextView per title on a dark, translucent
 * vertical layout, each wired to the listener at the same index. The menu is shown as a drop-down
 * under an anchor view.
 */
package com.example.kstxservice.viewutils.popuewindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 点击成员后弹出的操作菜单：每一项一个文字和它的点击事件
 */
public class HintPopupWindow {
    private PopupWindow popupWindow;

    public HintPopupWindow(Activity activity, ArrayList<String> titles, ArrayList<View.OnClickListener> clicks) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#F2333333"));
        // Turns 12 dp into pixels. At density 2 that is 24 px of vertical and 48 px of horizontal
        // padding per item.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        // clicks needs at least as many entries as titles, or clicks.get throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < titles.size(); i++) {
            TextView item = new TextView(activity);
            item.setText(titles.get(i));
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad * 2, pad, pad * 2, pad);
            // Item clicks do not close the popup here; closing is done by dismissPopupWindow.
            item.setOnClickListener(clicks.get(i));
            layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A focusable popup takes key events, so the back key closes it.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Setting a background drawable lets touches outside the popup dismiss it on older
        // platforms.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void showPopupWindow(View anchor) {
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    public void dismissPopupWindow() {
        // The isShowing check makes a repeated dismiss do nothing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
