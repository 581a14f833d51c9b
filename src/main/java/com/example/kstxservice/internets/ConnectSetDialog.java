/*
 * Builds three kinds of modal dialog on one shared AlertDialog taken from MyDialog's static cache:
 * a message with set and cancel callbacks, a titled message with two labelled buttons, and a
 * titled list. Each method shows the dialog first, inflates a layout, wires the buttons or list
 * clicks, installs the view as the window content, then applies the same transparency, dim and
 * animation. Because the cache hands back a dialog that is still on screen, calling any method
 * while one is visible replaces its content instead of opening a second dialog.
 * MyDialog.cancelDilog only clears the cached references, so the next call builds a fresh dialog.
 */
package com.example.kstxservice.internets;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kstxservice.interfaces.DialogCallBack;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class ConnectSetDialog {

    /**
     * The set button runs setCommitCallBack and the cancel button runs setCancelCallBack, each
     * with the shared dialog; afterwards the cache is cleared, while dismissing the dialog itself
     * is left to the callback.
     */
    public static void show(final Activity activity, String msg1, final DialogCallBack callBack) {
        final AlertDialog dialog = MyDialog.getMyDialog(activity);
        // show() must come before setContentView, because an AlertDialog installs its own layout
        // the first time it is shown and would replace the custom view. The check keeps a dialog
        // that the cache returned still on screen from being shown again.
        if(!dialog.isShowing()) {
            dialog.show();
        }
        final Window window = dialog.getWindow();
        View v = View.inflate(activity, R.layout.dialog_view, null);
        final TextView msg1Txt = (TextView) v.findViewById(R.id.msg_txt);
        Button setButton = v.findViewById(R.id.set_bt);
        Button cancelBt = v.findViewById(R.id.cancel_bt);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.setCommitCallBack(dialog);
                // Clearing the cache after the callback means the next show call creates a new
                // dialog and does not reuse this one.
                MyDialog.cancelDilog();
            }
        });
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.setCancelCallBack(dialog);
                MyDialog.cancelDilog();
            }
        });
        msg1Txt.setText(msg1);
        window.setContentView(v);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The message and both buttons are set up before this point. The dim amount of 0.7
        // takes effect only because FLAG_DIM_BEHIND is added.
        lp.alpha = 0.97f;
        lp.dimAmount = 0.7f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(R.style.DialogAnimation);// 添加动画
    }

    /**
     * 自定义内容
     * @param activity
     * @param title
     * @param msg1
     * @param leftButtonStr
     * @param leftBtnLisenter
     * @param rightButtonStr
     * @param rightBtnLisenter
     */
    public static void showCustom(final Activity activity, String title, String msg1, final String leftButtonStr,
                                  final DialogCallBack leftBtnLisenter,final String
                                          rightButtonStr,
                                           final DialogCallBack rightBtnLisenter) {
        // Either listener may be null; that button then closes the dialog on its own.
        final AlertDialog dialog = MyDialog.getMyDialog(activity);
       if(!dialog.isShowing()) {
            dialog.show();
       }
        final Window window = dialog.getWindow();
        View v = View.inflate(activity, R.layout.dialog_view, null);
        final TextView titleTv = (TextView) v.findViewById(com.google.zxing.R.id.title);
        final TextView msg1Txt = (TextView) v.findViewById(R.id.msg_txt);
        Button leftBtn =  v.findViewById(R.id.set_bt);
        Button rightBtn = v.findViewById(R.id.cancel_bt);
        if(leftBtnLisenter==null) {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The isShowing check makes a second tap do nothing. Clearing the cache
                    // afterwards keeps the next call from reusing this closed dialog.
                    if(dialog.isShowing()) {
                        dialog.dismiss();
                        dialog.cancel();
                        MyDialog.cancelDilog();
                    }
                }
            });
        }else{
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, only its onClick runs, so the dialog stays open and stays
                    // cached until the listener closes it.
                    leftBtnLisenter.onClick(dialog);
                }
            });
        }
        if(rightBtnLisenter==null) {
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(dialog.isShowing()) {
                        dialog.dismiss();
                        dialog.cancel();
                        MyDialog.cancelDilog();
                    }
                }
            });
        }else{
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightBtnLisenter.onClick(dialog);
                }
            });
        }
        // The layout's set and cancel buttons serve as generic left and right buttons, so their
        // labels come from the caller.
        leftBtn.setText(leftButtonStr);
        rightBtn.setText(rightButtonStr);
        msg1Txt.setText(msg1);
        titleTv.setText(title);
        window.setContentView(v);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.97f;
        lp.dimAmount = 0.7f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(R.style.DialogAnimation);// 添加动画
    }
    /**
     * 显示一个列表dialog
     * @param title
     * @param dialogList
     */
    public static void showListItem(Activity activity, String title, List<String> dialogList,
                                 AdapterView.OnItemClickListener itemOnclickListener) {
        // The list dialog reuses the same cached dialog and the same show-then-replace order as
        // the message dialogs.
        final AlertDialog dialog = MyDialog.getMyDialog(activity);
        if(!dialog.isShowing()) {
            dialog.show();
        }
        final Window window = dialog.getWindow();
        View v = View.inflate(activity, R.layout.list_dialog_view, null);
        TextView titleTv = (TextView) v.findViewById(com.google.zxing.R.id.title);
        titleTv.setText(StrUtil.getEmptyStr(title));
        ListView list_view = v.findViewById(R.id.list_view);
        // A null list becomes an empty one, so the adapter always gets a list and the dialog opens
        // with no rows.
        dialogList = dialogList == null ? new ArrayList<String>() : dialogList;
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, dialogList);
        list_view.setAdapter(myAdapter);
        // Nothing here closes the dialog on an item click; a listener that wants it closed must
        // dismiss it itself, for example through MyDialog's cached dialog.
        list_view.setOnItemClickListener(itemOnclickListener);
        window.setContentView(v);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.97f;
        lp.dimAmount = 0.7f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(R.style.DialogAnimation);// 添加动画
    }
}
