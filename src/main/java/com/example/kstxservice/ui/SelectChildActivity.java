/*
 * Lets the user tick children from a list passed in under "childrenList", and returns the ticked
 * ones under the same key with result code ADDSOUSEFRAGMENT. The adapter reports each tick and
 * untick through CheckBoxInterface, which adds to or removes from seleceIdList. Both the add
 * button and the back button return that list, so leaving by either path keeps the current
 * selection.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.adapter.SelectChildrenListAdapter;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.MemberRelationInfo.ChildrenMember;
import com.example.kstxservice.interfaces.CheckBoxInterface;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectChildActivity extends Activity {
	private TopBar topBar;
	private ListView listView;
	private Button add_btn;
	private SelectChildrenListAdapter selectChildrenListAdapter;
	/**
	 * Ticked children in tick order; unCheck removes the first entry equal to the given child.
	 */
	private List<ChildrenMember> seleceIdList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_child);
		initView();
		initDate();
		addLisener();
	}
	public void initView(){
		topBar=(TopBar) this.findViewById(R.id.topBar);
		listView=(ListView) this.findViewById(R.id.listView);
		add_btn=(Button) this.findViewById(R.id.add_btn);
	}
	
	public void initDate(){
		//选取子女，带过来的是子女列表
		topBar.setTitleText( "选取子女");
		topBar.setLeftVisibility(Button.VISIBLE);
		topBar.setRightVisibility(Button.INVISIBLE);
		topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
			@Override
			public void leftBtnClick() {
				Intent intent = new Intent();
				// The cast holds because seleceIdList is always created as an ArrayList in
				// initDate; unlike the add button, this path calls finish() directly.
				intent.putParcelableArrayListExtra("childrenList",(ArrayList<? extends Parcelable>) seleceIdList);
				SelectChildActivity.this.setResult(Constants.ADDSOUSEFRAGMENT, intent);
				SelectChildActivity.this.finish();
			}
		});
		// Created before the adapter gets its callback, so checked and unCheck always find a list.
		seleceIdList = new ArrayList<>();
		Intent intent = getIntent();
		// Handed to the adapter as received, with no null check here.
		List<ChildrenMember> list = intent.getParcelableArrayListExtra("childrenList");
		selectChildrenListAdapter = new SelectChildrenListAdapter(this, list);
		selectChildrenListAdapter.setCheckBoxInterface(new CheckBoxInterface<ChildrenMember>(){
			@Override
			public void checked(ChildrenMember data) {
				seleceIdList.add(data);
			}
			@Override
			public void unCheck(ChildrenMember data) {
				seleceIdList.remove(data);}});
		listView.setAdapter(selectChildrenListAdapter);
	}
	public void addLisener(){
		add_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("childrenList",(ArrayList<? extends Parcelable>) seleceIdList);
				SelectChildActivity.this.setResult(Constants.ADDSOUSEFRAGMENT, intent);
				// Same result as the back button, but closed through ScreenUtil.finishActivity.
				ScreenUtil.finishActivity(SelectChildActivity.this, true);
			}});
	}
}
