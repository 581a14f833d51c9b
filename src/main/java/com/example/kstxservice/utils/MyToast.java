/*
 * Shows toasts through one cached Toast, inflating a custom layout for each message and placing it
 * centred horizontally with a y offset of -220.
 */
package com.example.kstxservice.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kstxservice.ui.R;

public class MyToast {
	
	private static Toast toast;
	
	
	private static Toast getInstance(Context context) {
		if (toast == null) {
			// Building the toast on the application context lets the cached static instance
			// outlive the activity that first asked for it.
			toast = new Toast(context.getApplicationContext());
		}
		return toast;
	}

	
	public static void makeTextByDubug(Context context,
			String msg, int duration){
		makeText(context, msg, duration);
	}
	
	public static void makeText(Context context,
			String msg, int duration) {
		try {
			toast = getInstance(context);
			View toastView = View.inflate(context, R.layout.toast_view, null);
			TextView msgTxt = (TextView) toastView.findViewById(R.id.msg_txt);
			msgTxt.setText(msg);
			toast.setView(toastView);
			toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, -220);
			toast.setDuration(duration);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
