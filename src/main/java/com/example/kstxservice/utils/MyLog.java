package com.example.kstxservice.utils;

import android.util.Log;

public class MyLog {
	public static void i(Class obj , String msg){
		Log.i("class-->"+obj.getSimpleName(), msg);
	}
	public static void i(String tag , String msg){
		Log.i("tag-->"+tag, msg);
	}
}
