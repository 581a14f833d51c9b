/*
 * Shows the spouses passed in under "parentsList" so the user can pick a parent for a child, and
 * returns the pick under the same key with result code ADDCHILDFRAGMENT. Tapping a row returns
 * that list element and closes the screen. The back button instead returns a freshly created,
 * empty Spouse, so the caller gets the key either way.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.adapter.SelectSpouseListAdapter;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.MemberRelationInfo.Spouse;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.ScreenUtil;

import java.util.ArrayList;

public class SelectParentsActivity extends Activity {
	private TopBar topBar;
	private ListView listView;
	private Button add_btn;
	private SelectSpouseListAdapter selectSpouseListAdapter;
	ArrayList<Spouse> list;
	/**
	 * Only the back button returns this; it is never filled from the list.
	 */
	private Spouse spouse;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_parents);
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
		//添加父母页面，设置子女，带过来的是配偶列表
		Intent intent =getIntent();
		// The title asks for a mother when the "sex" extra is "1" and a father otherwise; the same
		// extra is passed to the adapter.
		topBar.setTitleText( "为子女选取"+("1".equals(intent.getStringExtra("sex"))?"母亲":"父亲"));
		topBar.setLeftVisibility(Button.VISIBLE);
		topBar.setRightVisibility(Button.INVISIBLE);
		topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
			@Override
			public void leftBtnClick() {
				Intent intent = new Intent();
		    	intent.putExtra("parentsList", spouse);
		    	SelectParentsActivity.this.setResult(Constants.ADDCHILDFRAGMENT, intent);
		    	SelectParentsActivity.this.finish();
			}
		});
		spouse = new Spouse();
		
		// Kept as a field because the item listener indexes it by row position; no header views
		// are added, so position equals list index.
		list = intent.getParcelableArrayListExtra("parentsList");
		selectSpouseListAdapter = new SelectSpouseListAdapter(this, list,intent.getStringExtra("sex"));
		listView.setAdapter(selectSpouseListAdapter);
	}
	public void addLisener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
		    	Intent intent = new Intent();
		    	// Returns the tapped element itself rather than the placeholder in spouse.
		    	intent.putExtra("parentsList", list.get(position));
		    	SelectParentsActivity.this.setResult(Constants.ADDCHILDFRAGMENT, intent);
				ScreenUtil.finishActivity(SelectParentsActivity.this, true);
			}});
	}
}
