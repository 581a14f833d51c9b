/*
 * Shows and posts comments for one album, identified by the galary_id extra. getComments fetches
 * the full list and replaces the shared list in place. The inner adapter then redraws it, and the
 * message view shows either an empty-list hint or a failure text. The logged-in user is read again
 * from the local database on every onResume. commitComments checks login and input, posts the
 * comment, and on success clears the box, hides the keyboard and reloads the whole list.
 */
package com.example.kstxservice.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.constans.ServerInterface;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.utils.imgcompress.GlideUtil;

import org.xutils.http.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册的评论：列表与发表评论（extra galary_id）
 */
public class CommentsActivity extends AppCompatActivity {

    private TopBar topBar;
    private ListView comments_lv;
    private TextView msg;
    private EditText comments_et;
    private String galary_id;
    private FamilyLiteOrm mDateBase;
    private UserEntity user;
    /**
     * Raw comment objects from the server. The adapter reads user_img, username, content and
     * created_at from each one.
     */
    private List<JSONObject> list = new ArrayList<>();
    /**
     * Created together with the activity and reads list directly, so both must stay the same
     * instances.
     */
    private CommentAdapter adapter = new CommentAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        topBar = (TopBar) findViewById(R.id.topBar);
        comments_lv = (ListView) findViewById(R.id.comments_lv);
        msg = (TextView) findViewById(R.id.mes_text);
        comments_et = (EditText) findViewById(R.id.comments_et);
        galary_id = getIntent().getStringExtra("galary_id");
        mDateBase = new FamilyLiteOrm(this, "User.db");
        topBar.setTitleText("评论");
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(CommentsActivity.this, true);
            }
        });
        comments_lv.setAdapter(adapter);
        ((Button) findViewById(R.id.send_comments_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitComments();
            }
        });
        // Placeholder shown until the first load finishes or fails.
        msg.setText("正在获取评论..");
        getComments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read here rather than in onCreate, so logging in through LoginActivity and coming back
        // is picked up without recreating the screen.
        user = mDateBase.getUser(UserEntity.class);
    }

    public void getComments() {
        new MyRequest(ServerInterface.SELECTGALARYCOMMENT_URL, HttpMethod.POST, this)
                .setNeedProgressDialog(false)
                .setOtherErrorShowMsg("评论获取失败")
                .addQueryStringParameter("galary_id", galary_id)
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);
                        // getBooleanValue treats a missing result as false, so such a reply counts
                        // as a failure.
                        if (json.getBooleanValue("result")) {
                            List<JSONObject> result = JSON.parseArray(json.getString("data"), JSONObject.class);
                            list.clear();
                            // A missing data field parses to null and is skipped, which leaves the
                            // list empty.
                            if (result != null) list.addAll(result);
                            adapter.notifyDataSetChanged();
                            // The hint text is set every time but is visible only when the list is
                            // empty.
                            msg.setText("暂无评论，快来发表第一条评论吧");
                            msg.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // On a failed result the previous list stays on screen.
                            msg.setText("获取评论失败");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        // Runs the base error handling first, then overwrites msg; the list is
                        // left unchanged.
                        super.onError(throwable, isOnCallback);
                        msg.setText("获取评论失败");
                    }
                });
    }

    public void commitComments() {
        // user is set in onResume, so this reflects the login state when the screen last came to
        // the front.
        if (user == null) {
            MyToast.makeText(this, "请先登录", Toast.LENGTH_SHORT);
            // Opens login and returns. Nothing is sent, and the typed text stays in the box.
            ScreenUtil.startActivity(this, LoginActivity.class, false, false);
            return;
        }
        if (StrUtil.isEmpty(comments_et.getText())) {
            MyToast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT);
            return;
        }
        new MyRequest(ServerInterface.INSERTCOMMENT_URL, HttpMethod.POST, this)
                .setNeedProgressDialog(true)
                .setProgressMsg("提交中..")
                .setOtherErrorShowMsg("评论失败")
                .addQueryStringParameter("galary_id", galary_id)
                .addQueryStringParameter("content", comments_et.getText().toString())
                .addQueryStringParameter("sys_account_id", user.getSys_account_id())
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);
                        // The server message is shown whatever the result.
                        MyToast.makeText(CommentsActivity.this, json.getString("message"), Toast.LENGTH_SHORT);
                        if (json.getBooleanValue("result")) {
                            comments_et.setText("");
                            ScreenUtil.hintKbTwo(CommentsActivity.this);
                            // Reloads the whole list instead of appending, so the new comment
                            // appears with server-side fields such as created_at.
                            getComments();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed after super.onDestroy. mDateBase is otherwise used only in onResume, which cannot
        // follow onDestroy.
        mDateBase.closeDB();
    }

    /**
     * An inner class, so it reads the activity's list directly. Rows are recycled through
     * convertView, and every field is set on each call, so a reused row shows no stale text.
     */
    class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent, so the row root's layout parameters are not applied.
                convertView = View.inflate(CommentsActivity.this, R.layout.comment_list_item, null);
            }
            JSONObject c = list.get(position);
            // The avatar is loaded as a circle from the image host plus the user_img path, with
            // R.drawable.user_img as the fallback image.
            GlideUtil.setImgCircle((ImageView) convertView.findViewById(R.id.comment_user_img), CommentsActivity.this,
                    "http://images.example/" + StrUtil.getNullStr(c.getString("user_img")), R.drawable.user_img);
            ((TextView) convertView.findViewById(R.id.comment_username)).setText(StrUtil.getNullStr(c.getString("username")));
            ((TextView) convertView.findViewById(R.id.comment_content)).setText(StrUtil.getNullStr(c.getString("content")));
            ((TextView) convertView.findViewById(R.id.comment_time)).setText(StrUtil.getNullStr(c.getString("created_at")));
            return convertView;
        }
    }
}
