/*
 * Builds the home tab: a banner pager, a grid of eight shortcut tiles, a marquee of public
 * stories, four grids of public family trees, videos, oral histories and albums, and a
 * registered-user count. onCreateView binds views and sets up adapters over empty lists, starts
 * the banner from cached or default entries, then calls onMyResume, which fires one request per
 * section. Each successful response replaces the data behind its adapter, so the screen shows
 * cached or empty content first and fills in as replies arrive. The user read from a local
 * database gates most shortcut tiles and is sent as an account id with two of the requests.
 * onMyResume and onMyDetroy are public entry points for refreshing data and stopping the banner.
 */
package com.example.kstxservice.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.adapter.PublicFamilyTressHomeAdapter;
import com.example.kstxservice.adapter.PublicOralHistoriesTressHomeAdapter;
import com.example.kstxservice.adapter.PublicPhotosHistoryTressHomeAdapter;
import com.example.kstxservice.adapter.ShortCutGridViewAdapter;
import com.example.kstxservice.adapter.SimpleMarqueeAdapter;
import com.example.kstxservice.adapter.VideoAdapter;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.BannerEntity;
import com.example.kstxservice.entity.FamilyTreeEntity;
import com.example.kstxservice.entity.OralHistorieseEntity;
import com.example.kstxservice.entity.PhotosHistorieseEntity;
import com.example.kstxservice.entity.ShortcutInEntity;
import com.example.kstxservice.entity.StoryEntity;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.entity.VideoEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.AlbumActivity;
import com.example.kstxservice.ui.MainActivity;
import com.example.kstxservice.ui.MyApplication;
import com.example.kstxservice.ui.MyGridView;
import com.example.kstxservice.ui.MyIntegralActivity;
import com.example.kstxservice.ui.MyOralHistoriesActivity;
import com.example.kstxservice.ui.MyPhotoHistoryActivity;
import com.example.kstxservice.ui.MyVideoActivity;
import com.example.kstxservice.ui.OralDetailActivity;
import com.example.kstxservice.ui.PlayVideoActivity;
import com.example.kstxservice.ui.PublicFamilyListActivity;
import com.example.kstxservice.ui.PublicOralHistoriesActivity;
import com.example.kstxservice.ui.PublicPhotoHistoryActivity;
import com.example.kstxservice.ui.PublicVideoActivity;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.ui.UserStoryActivity;
import com.example.kstxservice.utils.AppUtil;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.viewutils.ImageLoaderOpetions;
import com.example.kstxservice.viewutils.SetBanner;
import com.example.kstxservice.viewutils.SimpleMarqueeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;

public class HomeFragment extends Fragment {


    /**
     * Each grid gets its adapter once in an init method and keeps it; later data changes reach the
     * grid through that adapter's list.
     */
    private MyGridView shortcut_in, tree_gv, histories_gv, video_gv, photo_gv;
    private List<ShortcutInEntity> list;
    private SetBanner setBanner;
    View view;
    private ListView notice_listview;
    private ViewPager banner;
    private LinearLayout bannerPoint;
    private SimpleMarqueeAdapter storyAdapter;
    private RelativeLayout main_rl;
    private VideoAdapter videoAdapter;
    /**
     * videoList, oralList, photoList and familyTreeList keep their identity for the fragment's
     * life: responses clear and refill them, so the adapters built over them only need
     * notifyDataSetChanged.
     */
    private List<VideoEntity> videoList;
    private ScrollView scrollview;
    /**
     * Reassigned on each successful story response, which is why getStory rebuilds storyAdapter
     * instead of notifying the old one.
     */
    private List<StoryEntity> storyList;
    private Button tree_more, video_more, histories_more, photo_more;
    private SimpleMarqueeView story_textSc;
    private TextView register_num_tv;
    private List<OralHistorieseEntity> oralList;
    private PublicOralHistoriesTressHomeAdapter oralAdapter;
    private List<PhotosHistorieseEntity> photoList;
    private PublicPhotosHistoryTressHomeAdapter photoAdapter;

    /**
     * Entries handed to SetBanner; a banner response replaces this reference rather than refilling
     * it, so a new SetBanner has to be built over the new list.
     */
    private List<BannerEntity> bannerList;
    private RelativeLayout law_layout, study_layout, no_notice_layout;

    private PublicFamilyTressHomeAdapter famHomeAdapter;
    private List<FamilyTreeEntity> familyTreeList;

    /**
     * Opened on User.db in onCreateView and read again in onResume and onMyResume, so user follows
     * what the database holds at those points.
     */
    public FamilyLiteOrm mDateBase;//数据库

    /**
     * Null when the database holds no user; every login-gated shortcut tests it, and the family
     * tree and story requests derive their account id from it.
     */
    public UserEntity user;


    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private int[] bannerPhoto = new int[]{R.drawable.banner_default};

    boolean isFirstLoading = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Every findViewById below goes through this view, so no init method may run before
            // the inflate.
            view = inflater.inflate(R.layout.home_fragment, container, false);
        } catch (Exception e) {

        }
        mDateBase = new FamilyLiteOrm(getActivity(), "User.db");//用户数据库
        user = mDateBase.getUser(UserEntity.class);
        // Order matters: initView binds widgets before any adapter or listener is set, initList
        // creates the lists before initShortCutInAndBanner may add a default banner, and
        // setBanner() runs before onMyResume, whose requests are skipped while setBanner is null.
        initView();
        initList();
        initShortCutInAndBanner();
        initPublicStory();
        initPublicFamilyTree();
        initPublicVideo();
        initPublicOral();
        initPublicPhoto();
        addListener();
        setBanner();

        // The requests fire here because setBanner is now non-null; the grids then lose focus so
        // the page is not scrolled toward one of them.
        onMyResume();
        loseFoucus();

        return view;
    }

    /**
     * 使失去焦点
     */
    private void loseFoucus() {
        // ScrollView scrolls a focused child into view, so a focusable grid can pull the page down
        // when it takes focus; turning focus off on all four section grids keeps the view at the
        // top.
        tree_gv.setFocusable(false);
        video_gv.setFocusable(false);
        histories_gv.setFocusable(false);
        photo_gv.setFocusable(false);
    }




    private void initView() {
        shortcut_in = (MyGridView) view.findViewById(R.id.shortcut_in);
        tree_gv = (MyGridView) view.findViewById(R.id.tree_gv);
        histories_gv = (MyGridView) view.findViewById(R.id.histories_gv);
        video_gv = (MyGridView) view.findViewById(R.id.video_gv);
        photo_gv = (MyGridView) view.findViewById(R.id.photo_gv);
        tree_more = (Button) view.findViewById(R.id.tree_more);
        video_more = (Button) view.findViewById(R.id.video_more);
        histories_more = (Button) view.findViewById(R.id.histories_more);
        photo_more = (Button) view.findViewById(R.id.photo_more);
        scrollview = (ScrollView) view.findViewById(R.id.scrollview);
        main_rl = (RelativeLayout) view.findViewById(R.id.main_rl);
        register_num_tv = (TextView) view.findViewById(R.id.register_num_tv);
        story_textSc = (SimpleMarqueeView) view.findViewById(R.id.story_textSc);


        //让main_rl可以获取焦点
        main_rl.setFocusable(true);
        // Focus in touch mode lets main_rl hold focus during touch use as well, so no child grid
        // is first to claim it.
        main_rl.setFocusableInTouchMode(true);
        //将scrollview滑到顶部
        scrollview.fullScroll(View.FOCUS_UP);

    }

    /**
     * Creates the empty lists the adapters wrap; it must run before the init methods, since each
     * adapter keeps the list reference it is given.
     */
    public void initList() {
        bannerList = new ArrayList<>();
        storyList = new ArrayList<>();
        familyTreeList = new ArrayList<>();

        videoList = new ArrayList<>();
        oralList = new ArrayList<>();
        photoList = new ArrayList<>();
    }

    /**
     * Each more button opens the full public list for its section through ScreenUtil.startActivity
     * with the same two flags; only the family-tree button adds an extra.
     */
    private void addListener() {
        tree_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PublicFamilyListActivity.class);
                intent.putExtra("next_skip_activity", "family_tree");
                ScreenUtil.startActivity(getActivity(), intent, true, false);
            }
        });

        video_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PublicVideoActivity.class);
                ScreenUtil.startActivity(getActivity(), intent, true, false);
            }
        });

        histories_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PublicOralHistoriesActivity.class);
                ScreenUtil.startActivity(getActivity(), intent, true, false);
            }
        });

        photo_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PublicPhotoHistoryActivity.class);
                ScreenUtil.startActivity(getActivity(), intent, true, false);
            }
        });


        //快捷功能按钮的点击事件
        shortcut_in.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Cases are positions in the tile list, so they follow the order tiles are added
                // in initShortCutInAndBanner; reordering those adds changes what each tile opens.
                switch (position) {
                    case 0://我的家谱
                        // With a user, stores the user's own tree id and star in MyApplication and
                        // checks the family_tree button; without one, shows a login prompt and
                        // checks personal_center instead. Cases 1 to 4 use the same guard.
                        if (user != null) {
                            MyApplication.FamilyTreeNeedRefresh = true;
                            MyApplication.familyTreeId = user.getFamily_tree_id();
                            MyApplication.star = user.getStar();
                            MainActivity.instatnce.family_tree.setChecked(true);
                            break;
                        } else {
                            MyToast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT);
                            MainActivity.instatnce.personal_center.setChecked(true);
                            break;
                        }

                    case 1://我的记事
                        if (user == null) {
                            MyToast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT);
                            MainActivity.instatnce.personal_center.setChecked(true);
                            break;
                        } else {
                            ScreenUtil.startActivity(getActivity(), UserStoryActivity.class, false, false);
                            break;
                        }
                    case 2: //我的相册
                        if (user == null) {
                            MyToast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT);
                            MainActivity.instatnce.personal_center.setChecked(true);
                            break;
                        } else {
                            Intent intent = new Intent(getActivity(), MyPhotoHistoryActivity.class);
                            startActivity(intent);
                            break;
                        }

                    case 3: //我的视频
                        if (user == null) {
                            MyToast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT);
                            MainActivity.instatnce.personal_center.setChecked(true);
                            break;
                        } else {
                            Intent intent = new Intent(getActivity(), MyVideoActivity.class);
                            startActivity(intent);
                            break;
                        }


                    case 4://我的口述史
                        if (user == null) {
                            MyToast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT);
                            MainActivity.instatnce.personal_center.setChecked(true);
                            break;
                        } else {
                            Intent intent = new Intent(getActivity(), MyOralHistoriesActivity.class);
                            startActivity(intent);
                            break;
                        }

                    // Shows the same notice to every user, logged in or not; no screen is opened.
                    case 5://家族祠堂
                        MyToast.makeText(getActivity(), "正在开发中..", Toast.LENGTH_SHORT);
                        break;

                    // Unlike cases 0 to 4, a missing user only gets the toast; personal_center is
                    // left unchecked.
                    case 6://我的积分
                        if (user == null) {
                            MyToast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT);
                            break;
                        } else {
                            ScreenUtil.startActivity(getActivity(), MyIntegralActivity.class, false, false);
                            break;
                        }

                    case 7://我要咨询
                        // ACTION_DIAL fills the number into the dialer and leaves placing the call
                        // to the user, so no call permission is needed; this tile needs no login
                        // either.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;


                }
            }
        });
    }


    /**
     * Builds the eight tiles in the order the tap switch expects and seeds bannerList from the
     * cache, so the banner has content before any request returns.
     */
    private void initShortCutInAndBanner() {
        //快捷功能
        ShortcutInEntity myfamily = new ShortcutInEntity(R.drawable.my_family, "我的家谱");
        ShortcutInEntity myHistory = new ShortcutInEntity(R.drawable.my_history, "我的记事");
        ShortcutInEntity galary = new ShortcutInEntity(R.drawable.galary, "我的相册");
        ShortcutInEntity video = new ShortcutInEntity(R.drawable.video, "我的视频");
        ShortcutInEntity ebook = new ShortcutInEntity(R.drawable.ebook, "我的书籍");
        ShortcutInEntity ancestralHall = new ShortcutInEntity(R.drawable.ancestral_hall, "家族祠堂");
        ShortcutInEntity myIntegral = new ShortcutInEntity(R.drawable.home_myintegral, "我的积分");
        ShortcutInEntity help = new ShortcutInEntity(R.drawable.help, "我要咨询");
        list = new ArrayList<>();
        list.add(myfamily);
        list.add(myHistory);
        list.add(galary);
        list.add(video);
        list.add(ebook);
        list.add(ancestralHall);
        list.add(myIntegral);
        list.add(help);
        shortcut_in.setAdapter(new ShortCutGridViewAdapter(getActivity(), list));


        //获取缓存的Banner图片信息
        List<BannerEntity> list = AppUtil.getBannerEntity(getActivity());
        // A cached non-empty list replaces the empty bannerList outright; with no cache, one entry
        // built here is added, so either way SetBanner receives at least one entry.
        if (list != null && list.size() > 0) {
            bannerList = list;
        } else {
            BannerEntity be = new BannerEntity("我的家史馆", "", null);
            bannerList.add(be);
        }


    }

    /**
     * 获取Banner接口图片信息
     */
    public void getBannerIamge() {
        // Only a response whose result is true and whose data array is non-empty changes anything;
        // otherwise the current banners and the cache stay as they are.
        new MyRequest("http://203.0.113.1:80/appbannerphoto/banner", HttpMethod.GET, getActivity())
                .setNeedProgressDialog(false)
                .setOtherErrorShowMsg("")
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = JSONObject.parseObject(response);
                        if (obj.getBooleanValue("result")) {
                            List<BannerEntity> listResult = JSON.parseArray(obj.getString("data"), BannerEntity.class);
                            if (null != listResult && listResult.size() > 0) {
                                // The running SetBanner was built over the old list, so after
                                // swapping in listResult and caching it, that SetBanner is stopped
                                // and setBanner() builds and starts a new one over the new list.
                                bannerList.clear();
                                bannerList = listResult;
                                AppUtil.saveBannerEntity(getActivity(), bannerList);
                                setBanner.stopWork();
                                setBanner();
                            }


                        }

                    }

                    ;
                });
        // Sits outside the callback, so it writes bannerList as it stands when this line runs,
        // cached or default entries, back to the cache.
        AppUtil.saveBannerEntity(getActivity(), bannerList);


    }


    /**
     * 初始化跑马灯
     */
    public void initPublicStory() {
        // Also called from getStory whenever storyList is replaced, so the marquee gets a fresh
        // adapter over the new list object.
        storyAdapter = new SimpleMarqueeAdapter(getActivity(), storyList);
        story_textSc.setAdapter(storyAdapter);
    }

    /**
     * 初始家谱列表
     */
    public void initPublicFamilyTree() {
        famHomeAdapter = new PublicFamilyTressHomeAdapter(getActivity(), familyTreeList, new ImageLoaderOpetions().getImageViewImageOptions());
        tree_gv.setAdapter(famHomeAdapter);
        tree_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping a tree stores its id and star in MyApplication statics and raises
                // FamilyTreeNeedRefresh before checking the family_tree button on
                // MainActivity.instatnce, the same route the first shortcut tile takes for the
                // user's own tree.
                MyApplication.FamilyTreeNeedRefresh = true;
                MyApplication.familyTreeId = familyTreeList.get(position).getId();
                MyApplication.star = familyTreeList.get(position).getStar();
                MainActivity.instatnce.family_tree.setChecked(true);
            }
        });

    }

    /**
     * 公开的家谱列表数据
     */
    public void getFamilyTree() {
        // Asks for up to six public trees; account_id is sent as null when no user is stored or
        // the user's sys_account_id is empty.
        new MyRequest("http://203.0.113.1:80/appfamily/publicfamily", HttpMethod.POST, getActivity())
                .setNeedProgressDialog(false)
                .setOtherErrorShowMsg("")
                .addQueryStringParameter("limit", "6")
                .addQueryStringParameter("account_id", null == user ? null : StrUtil.isEmpty(user.getSys_account_id()) ? null : user.getSys_account_id())
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = JSONObject.parseObject(response);
                        if (obj.getBooleanValue("result")) {
                            List<FamilyTreeEntity> listResult = JSON.parseArray(obj.getString("data"), FamilyTreeEntity.class);
                            if (null != listResult && listResult.size() > 0) {
                                // Clearing and refilling the same list object keeps famHomeAdapter
                                // bound to it, so notifyDataSetChanged is enough to redraw the
                                // grid.
                                familyTreeList.clear();
                                FamilyTreeEntity famTree = new FamilyTreeEntity();

                                familyTreeList.addAll(listResult);
                                famHomeAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                });


    }



    /**
     * 上部的跑马灯的文字动画 （用户故事）
     */
    public void getStory() {
        // Up to ten stories; the account id follows the same null rule as getFamilyTree but is
        // sent under the key sys_account_id.
        new MyRequest("http://203.0.113.1:80/appStory/selectPublicStory", HttpMethod.POST, getActivity())
                .setNeedProgressDialog(false)
                .setOtherErrorShowMsg("")
                .addQueryStringParameter("limit", "10")
                .addQueryStringParameter("sys_account_id", null == user ? null : StrUtil.isEmpty(user.getSys_account_id()) ? null : user.getSys_account_id())
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = JSONObject.parseObject(response);
                        if (obj.getBooleanValue("result")) {
                            tree_gv.setFocusable(false);
                            List<StoryEntity> listResult = JSON.parseArray(obj.getString("data"), StoryEntity.class);
                            if (null != listResult && listResult.size() > 0) {
                                storyList.clear();
                                // The field now points at listResult, a list the existing
                                // storyAdapter does not know about, so the adapter is rebuilt over
                                // it.
                                storyList = listResult;
                                initPublicStory();

                            }
                        }

                    }
                });
    }

    public void initPublicVideo() {
        videoAdapter = new VideoAdapter(getActivity(), videoList, new ImageLoaderOpetions().getImageViewImageOptions());
        video_gv.setAdapter(videoAdapter);
        video_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The url is what PlayVideoActivity receives, so an item with an empty
                // video_refer_url is stopped here with a toast instead of opening the player.
                if (!StrUtil.isEmpty(videoList.get(position).getVideo_refer_url())) {
                    Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                    intent.putExtra("title", videoList.get(position).getVideo_title());
                    intent.putExtra("url", videoList.get(position).getVideo_refer_url());
                    getActivity().startActivity(intent);
                } else {
                    MyToast.makeText(getActivity(), "视频地址错误，无法播放视频", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 获取公开的视频
     */
    public void getVideo() {
        // Up to six public videos, fetched without any account id; getOral and getPhoto follow the
        // same pattern with their own lists and adapters.
        new MyRequest("http://203.0.113.1:80/appvideo/publicvideo", HttpMethod.GET, getActivity())
                .setNeedProgressDialog(false)
                .setOtherErrorShowMsg("")
                .addQueryStringParameter("limit", "6")
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = JSONObject.parseObject(response);
                        if (obj.getBooleanValue("result")) {
                            List<VideoEntity> listResult = JSON.parseArray(obj.getString("data"), VideoEntity.class);
                            if (null != listResult && listResult.size() > 0) {
                                // Same clear-and-refill as the family tree list, so videoAdapter
                                // stays bound to videoList and a failed or empty reply leaves the
                                // old items showing.
                                videoList.clear();
                                videoList.addAll(listResult);
                                videoAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                });
    }

    public void initPublicOral() {
        oralAdapter = new PublicOralHistoriesTressHomeAdapter(getActivity(), oralList, new ImageLoaderOpetions().getImageViewImageOptions());
        histories_gv.setAdapter(oralAdapter);
        histories_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes oralList directly, which holds because oralAdapter renders that
                // same list; the book's title and ebook_id go along as extras.
                Intent intent = new Intent(getActivity(), OralDetailActivity.class);
                intent.putExtra("title", oralList.get(position).getEbook_title());
                intent.putExtra("ebook_id", oralList.get(position).getEbook_id());
                getActivity().startActivity(intent);
            }
        });

    }

    /**
     * 获取公开的口述史
     */
    public void getOral() {
        new MyRequest("http://203.0.113.1:80/appbook/publicbook", HttpMethod.GET, getActivity())
                .setNeedProgressDialog(false)
                .setOtherErrorShowMsg("")
                .addQueryStringParameter("limit", "6")
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = JSONObject.parseObject(response);
                        if (obj.getBooleanValue("result")) {
                            List<OralHistorieseEntity> listResult = JSON.parseArray(obj.getString("data"), OralHistorieseEntity.class);
                            if (null != listResult && listResult.size() > 0) {
                                oralList.clear();
                                oralList.addAll(listResult);
                                oralAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                });
    }

    /**
     * 公开的相册
     */
    public void initPublicPhoto() {
        photoAdapter = new PublicPhotosHistoryTressHomeAdapter(getActivity(), photoList, new ImageLoaderOpetions().getImageViewImageOptions());
        photo_gv.setAdapter(photoAdapter);
        photo_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Along with the title, the whole album entity goes as a Parcelable under the key
                // PhotosHistorieseEntity, with ispublic set to true.
                Intent intent = new Intent(getActivity(), AlbumActivity.class);
                intent.putExtra("title", photoList.get(position).getGalary_title());
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("PhotosHistorieseEntity", photoList.get(position));
                intent.putExtras(mBundle);
                intent.putExtra("ispublic", true);
                startActivity(intent);
            }
        });

    }

    /**
     * 获取公开的相册
     */
    public void getPhoto() {
        new MyRequest("http://203.0.113.1:80/appgalary/publicgalary", HttpMethod.GET, getActivity())
                .setNeedProgressDialog(false)
                .setOtherErrorShowMsg("")
                .addQueryStringParameter("limit", "6")
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = JSONObject.parseObject(response);
                        if (obj.getBooleanValue("result")) {
                            List<PhotosHistorieseEntity> listResult = JSON.parseArray(obj.getString("data"), PhotosHistorieseEntity.class);
                            if (null != listResult && listResult.size() > 0) {
                                photoList.clear();
                                photoList.addAll(listResult);
                                photoAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                });
    }

    /**
     * 获取注册用户数量
     */
    public void getRegisterNum() {
        // Writes data.num straight into register_num_tv as a string; a false result leaves the
        // previous text in place.
        new MyRequest("http://203.0.113.1:80/appother/registerNum", HttpMethod.GET, getActivity())
                .setNeedProgressDialog(false)
                .setOtherErrorShowMsg("")
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = JSONObject.parseObject(response);
                        if (obj.getBooleanValue("result")) {

                            register_num_tv.setText(obj.getJSONObject("data").getString("num"));
                        }

                    }
                });
    }


    /**
     * Called from onCreateView and again whenever new banners arrive; each call finds the pager
     * and dot layout and makes a new SetBanner over the current bannerList, so any previous one
     * must be stopped first, as getBannerIamge does.
     */
    private void setBanner() {
        banner = (ViewPager) view.findViewById(R.id.banner);
        bannerPoint = (LinearLayout) view.findViewById(R.id.banner_point_layout);

        setBanner = new SetBanner(getActivity(), getActivity(),
                new ImageLoaderOpetions().getImageViewImageOptions(), banner, bannerPoint, bannerList, Constants.BANNER_SCROLLTIME);
        setBanner.startWork();


    }


    /**
     * Reloads user and fires all seven requests; the setBanner check keeps them from running
     * before onCreateView has built the banner, which getBannerIamge's callback relies on.
     */
    public void onMyResume() {

        if (setBanner != null) {
            user = mDateBase.getUser(UserEntity.class);
            getBannerIamge();
            getRegisterNum();
            getStory();
            getFamilyTree();
            getVideo();
            getOral();
            getPhoto();

        }
    }

    /**
     * Stops the banner only if one was built; no lifecycle method in this class calls it.
     */
    public void onMyDetroy() {
        if (setBanner != null)
            setBanner.stopWork();
    }

    @Override
    public void onResume() {
        super.onResume();
        user = mDateBase.getUser(UserEntity.class);

    }

    /**
     * Returns the current SetBanner; it is replaced whenever new banners arrive, so a reference
     * held from an earlier call may no longer be the running one.
     */
    public SetBanner getBanner() {
        return setBanner;
    }
}
