/*
 * Shows the chapters of one book as a single block of text. onCreate takes the book id and title
 * from the launching Intent, sets up the top bar and a loading message, then calls getContent.
 * getContent posts the id to the server, and its callback puts the server's message, the joined
 * chapters or a failure text into the same TextView.
 */
package com.example.kstxservice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.constans.ServerInterface;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;

import org.xutils.http.HttpMethod;

/**
 * 书籍（口述史）内容：按章节显示（extra title、ebook_id）
 */
public class OralDetailActivity extends AppCompatActivity {

    private TopBar topBar;
    private TextView content_tv;
    /**
     * Taken from the "ebook_id" extra in onCreate and sent as the only request parameter.
     */
    private String ebook_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oral_detail);
        topBar = (TopBar) findViewById(R.id.topBar);
        content_tv = (TextView) findViewById(R.id.content_tv);
        Intent intent = getIntent();
        ebook_id = intent.getStringExtra("ebook_id");
        topBar.setTitleText(StrUtil.getNullStr(intent.getStringExtra("title")));
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(OralDetailActivity.this, true);
            }
        });
        // The content view doubles as the status line: this text stays until the request callback
        // replaces it with content, the server message or an error text.
        content_tv.setText("正在获取书籍内容..");
        getContent();
    }

    public void getContent() {
        // No progress dialog is used because the TextView already shows the loading text set in
        // onCreate.
        new MyRequest(ServerInterface.SELECTBOOKCONTENT_URL, HttpMethod.POST, this)
                .setNeedProgressDialog(false)
                .setOtherErrorShowMsg("书籍内容获取失败")
                .addQueryStringParameter("ebook_id", ebook_id)
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);
                        // A false "result" means the request was refused; the server's "message"
                        // is shown in place of content and no chapters are read.
                        if (!json.getBooleanValue("result")) {
                            content_tv.setText(json.getString("message"));
                            return;
                        }
                        JSONArray chapters = json.getJSONArray("data");
                        StringBuilder sb = new StringBuilder();
                        // A missing "data" array is treated like an empty one through the null
                        // check in the loop condition, so it ends with the empty placeholder.
                        for (int i = 0; chapters != null && i < chapters.size(); i++) {
                            JSONObject c = chapters.getJSONObject(i);
                            // Chapters are separated by a blank line, and a non-empty
                            // content_title gets its own paragraph before the body; chapters
                            // {"A","x"} and {"","y"} become "A\n\nx\n\ny".
                            if (sb.length() > 0) sb.append("\n\n");
                            if (!StrUtil.isEmpty(c.getString("content_title"))) sb.append(c.getString("content_title")).append("\n\n");
                            sb.append(StrUtil.getNullStr(c.getString("content")));
                        }
                        content_tv.setText(sb.length() > 0 ? sb.toString() : "暂无内容");
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        // Runs the base InternetCallBack error handling first, then replaces the
                        // loading text so it does not stay on screen.
                        super.onError(throwable, isOnCallback);
                        content_tv.setText("获取书籍内容失败");
                    }
                });
    }
}
