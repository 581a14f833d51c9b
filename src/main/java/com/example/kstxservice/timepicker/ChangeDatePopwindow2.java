/*
 * Builds a full-width popup in code: a confirm button above three NumberPickers for year, month
 * and day. Changing the year or month recomputes the day limit. Pressing the button passes the
 * values with their units to the listener and dismisses the popup.
 */
package com.example.kstxservice.timepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.Calendar;

/**
 * 从底部弹出的年月日选择框，确定后回调带单位的年、月、日（如“2019年”“3月”“8日”）
 */
public class ChangeDatePopwindow2 extends PopupWindow {
    public int isFirstScroll;
    private final NumberPicker year, month, day;
    private OnBirthListener onBirthListener;

    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }

    public ChangeDatePopwindow2(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout pickers = new LinearLayout(context);
        // Years run from 1900 to the current year at the time the popup is built.
        year = picker(context, pickers, 1900, Calendar.getInstance().get(Calendar.YEAR));
        month = picker(context, pickers, 1, 12);
        day = picker(context, pickers, 1, 31);
        // Sets the day limit to the real length of the chosen month: year 2020 with month 2 gives
        // 29, and 2019 with month 2 gives 28. Month is 1-based here, hence the minus one for
        // Calendar. NumberPicker moves a higher selected day down to the new maximum.
        NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                c.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(fixDays);
        month.setOnValueChangedListener(fixDays);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBirthListener != null) {
                    // Example: 2019, 3 and 8 are sent as "2019年", "3月" and "8日"; the popup is
                    // dismissed even with no listener set.
                    onBirthListener.onClick(year.getValue() + "年", month.getValue() + "月", day.getValue() + "日");
                }
                dismiss();
            }
        });
        // Added first, so the button sits above the pickers.
        root.addView(ok);
        root.addView(pickers);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private static NumberPicker picker(Context context, LinearLayout parent, int min, int max) {
        NumberPicker p = new NumberPicker(context);
        p.setMinValue(min);
        p.setMaxValue(max);
        parent.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    /** 选中的日期，参数为数字字符串 */
    public void setDate(String y, String m, String d) {
        // Each argument must be plain digits, such as "3" and not "3月", or parseInt throws.
        year.setValue(Integer.parseInt(y));
        month.setValue(Integer.parseInt(m));
        day.setValue(Integer.parseInt(d));
    }

    public void setBirthdayListener(OnBirthListener onBirthListener) {
        this.onBirthListener = onBirthListener;
    }
}
