/*
 * Shows one help article. The HelpListTitle parcelled under the "help" extra supplies both the top
 * bar title and the body text, and the left button closes the screen.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.entity.MemberRelationInfo.HelpListTitle;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.ScreenUtil;

public class MesssageActivity extends Activity {

    private TextView content;
    private TopBar topBar;

    private HelpListTitle helpentity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messsage);
        // The extra has to be present, since the title and content below are both read from this
        // entity.
        helpentity = getIntent().getParcelableExtra("help");
        topBar = findViewById(R.id.topBar);
        content = findViewById(R.id.content);
        topBar.setTitleText(helpentity.getArticle_title());
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(MesssageActivity.this,true);
            }
        });
        content.setText(helpentity.getArticle_content());
    }
}
