/*
 * Thin wrappers over Log.i that prefix the tag with "class-->" plus a class's simple name, or with
 * "tag-->".
 */
package com.example.kstxservice.utils;

import android.util.Log;

public class MyLog {
	public static void i(Class clazz , String msg){
		Log.i("class-->"+clazz.getSimpleName(), msg);
	}
	public static void i(String tag , String msg){
		Log.i("tag-->"+tag, msg);
	}
}
