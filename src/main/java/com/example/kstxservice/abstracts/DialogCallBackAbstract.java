/*
 * Default DialogCallBack in which onClick does nothing, while the commit and cancel callbacks
 * dismiss and cancel the given dialog when it is non-null and then call MyDialog.cancelDilog in
 * every case, so subclasses override only what they need.
 */
package com.example.kstxservice.abstracts;

import android.app.AlertDialog;

import com.example.kstxservice.interfaces.DialogCallBack;
import com.example.kstxservice.internets.MyDialog;

public abstract class DialogCallBackAbstract implements DialogCallBack {

	@Override
	public void onClick(AlertDialog alertDialog) {

	}

	@Override
	public void setCommitCallBack(AlertDialog alertDialog) {
		if(null!=alertDialog){
			alertDialog.dismiss();
			alertDialog.cancel();
		}
		MyDialog.cancelDilog();
	}

	@Override
	public void setCancelCallBack(AlertDialog alertDialog) {
		if(null!=alertDialog){
			alertDialog.dismiss();
			alertDialog.cancel();
		}
		MyDialog.cancelDilog();
	}

}
