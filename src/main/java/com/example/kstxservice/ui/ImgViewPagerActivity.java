/*
 * Displays a swipeable gallery of story images whose relative paths arrive in the "imgUrl" string
 * list extra. initData reads that list, substituting an empty one when it is absent so the pager
 * shows no pages rather than failing. It then configures the top bar and hands the list to
 * MyPageAdapter. The adapter inflates one page per path and loads the image from the media host.
 * Tapping an image, or the back button, closes the activity.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.imgcompress.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class ImgViewPagerActivity extends Activity {
    private TopBar topBar;
    private ViewPager img_vp;
    private List<String> imgUrlList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_view_pager);
        topBar = (TopBar) findViewById(R.id.topBar);
        img_vp = (ViewPager) findViewById(R.id.img_vp);
        initData();
    }
    public void initData() {
        imgUrlList = getIntent().getStringArrayListExtra("imgUrl");
        if (imgUrlList == null) {
            imgUrlList = new ArrayList<>();
        }
        topBar.setTitleText("故事图片");
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.INVISIBLE);

        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            public void leftBtnClick() {
                ScreenUtil.finishActivity(ImgViewPagerActivity.this, true);
            }

            @Override
            public void rightBtnClick() {

            }
        });
        img_vp.setAdapter(new MyPageAdapter(imgUrlList));
    }
    /**
     * Pager adapter whose page object is the inflated layout itself. That is why isViewFromObject
     * is a plain identity check and destroyItem can remove the object directly.
     */
    class MyPageAdapter extends PagerAdapter {
        private List<String> list;
        public MyPageAdapter(List<String> list) {
            this.list=list;
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
        @Override
        public Parcelable saveState() {
            // Returns null while restoreState ignores its input, so the adapter keeps no state
            // across recreation.
            return null;
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = getLayoutInflater().inflate(R.layout.imgviewpager, container, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.img);
            String path= "http://media.example/" +list.get(position);
            GlideUtil.setImg(imageView,ImgViewPagerActivity.this,path,0);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenUtil.finishActivity(ImgViewPagerActivity.this,true);
                }
            });
            // The layout is attached to the container before being returned, and the returned view
            // is the key later matched by isViewFromObject.
            container.addView(imageLayout, 0);
            return imageLayout;
        }
    }
}
