/*
 * Collects app-wide compile-time constants, all either int codes or String keys. Interface fields
 * are implicitly public, static and final, so any class can read them qualified, or implement the
 * interface to use them bare. Their values are inlined into callers at compile time, so a changed
 * value only reaches classes that are recompiled. The int codes are not unique, so code matching
 * on a number alone cannot tell the constants that share it apart.
 */
package com.example.kstxservice.constans;

public interface Constants {

    /**
     * Result, success and failure codes come in consecutive triples: 0 to 2 here, then 6 to 8, 9
     * to 11 and 12 to 14 further down.
     */
    public static final int LOGIN_RESULT = 0;// 登录结果
	public static final int LOGIN_SUCCESS = 1;// 登录成功
	public static final int LOGIN_FALSE = 2;// 登录失败
	// 显示加载的弹出框
	public static final int SHOW_PROGRESS = 3;
	// 取消加载的弹出框
	public static final int CLOSE_PROGRESS = 4;
	/**
	 * Shares the value 5 with ALL_EVALUATE_STAR below, so a check against 5 matches both.
	 */
	public static final int GET_RADIOGROUP_HEIGHT_SUCCESS = 5;
	// 全部评价
	public static final int ALL_EVALUATE_STAR = 5;
	// 广告轮播时间---5秒
	public static final int BANNER_SCROLLTIME = 5000;
	// 相册
	public static final String PICKPHOTOS = "picjohotos";

	// 欢迎页停留时间
	public static final int WELCOM_DURATION_TIMES = 5000;


	
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

	public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";

	public static final String REDIRECT_URL = "http://www.app.example";

	/**
	 * The parts are joined with no separator added, so the commas inside the literals are what
	 * keep this one comma-separated list; an added permission needs its own comma.
	 */
	public static final String SCOPE = 

	    "email,direct_messages_read,direct_messages_write,"

	    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"

	    + "follow_app_official_microblog," + "invitation_write";

		public static final int GET_MYCOURSE_PROGRESS_RESULT = 6;

		public static final int GET_MYCOURSE_PROGRESS_SUCCESS = 7;

		public static final int GET_MYCOURSE_PROGRESS_FALSE = 8;


	// 上传头像
	public static final int UP_LOAD_PHOTO_RESULT = 9;

	public static final int UP_LOAD_PHOTO_SUCCESS = 10;

	public static final int UP_LOAD_PHOTO_FALSE = 11;


	// 获得个人中心消息
	public static final int GET_MY_MSG_RESULT = 12;

	public static final int GET_MY_MSG_SUCCESS = 13;

	public static final int GET_MY_MSG_FALSE = 14;

	/**
	 * Keys are plain literals, and two keys with equal text would address the same stored value,
	 * so a new key needs text not already used here.
	 */
	public static final String PAGE = "page";

	//服务器连接超时
	public static final int INTERNET_CONNECTTIMEOUT = 5000;
	public static final String DATA = "data";

	public static final String URL = "url";


	//跳到全屏
	public static final int TOFULLSCREEN = 15;

	public static final String IMGURL = "imgUrl";
	/**
	 * Shares 16 with ADDCHILDFRAGMENT, just as TOFULLSCREEN's 15 is reused by ADDSOUSEFRAGMENT, so
	 * each pair is indistinguishable by value.
	 */
	public static final int TOPORTRAISCREEN = 16;
	//添加子女女
	public static final int ADDCHILDFRAGMENT = 16;
	//跳回当前页面
	public static final int GO_HOME = 17;

	/**
	 * Equal to GO_HOME at 17, and the next two pairs repeat the same way: TAKEPHOTOANDUPLOADING
	 * and MYFAMILYLISTACTIVITY are both 18.
	 */
	public static final int MEMBERINFOFRAGMENTACTIVITY = 17;

	//是否需要重新加一个fragment
	public static final String ISNEEDFAMILYTREEFRAGMENT="isNeedFamilyTreeFragment";
	//添加成员
	public static final int ADDMEMBER = 10;

	//上传家谱头像
	public static final int TAKEPHOTOANDUPLOADING = 18;

	//我的家庭列表页面
	public static final int MYFAMILYLISTACTIVITY = 18;

	//添加配偶
	public static final int ADDSOUSEFRAGMENT = 15;
	//我的主页---个人资料
	public static final int PERSONALCENTERFRAGMENT = 21;
	public static final int MAINACTIVITY = 22;
	//编辑页面携带数值
	public static final String ISEDIT = "isEdit";
	//编辑家族树
	public static final int EDITFAMILYTREEACTIVITY = 19;
	public static final String ISINFAMILY = "isinfamily";
	//是不是公开的
	public static final String ISPUBLIC = "ispublic";
	//家谱的id
	public static final String FAMILY_TREE_ID ="family_tree_id";
	//家谱实体类
	public static final String FAMILY_TREE_ENTITY = "family_tree_entity";
	//我的家谱
	public static final String FAMILY_TREE = "family_tree";
	//设置页面
	public static final int SETACTIVITY = 20;
	//某一个家谱的成员类
	public static final String MEMBER = "member";
	//某一个家谱的成员id
	public static final String MEMBERID = "memberId";
	public static final String HELP="help";
	public static final String USER="user";
	public static final String FAMILY_MEMBER_LIST ="family_member_list";
	//我的家庭
	public static final int FAMILYTREEFRAGMENT =23;
	//编辑时重新传递数据
	public static final String MEMBER_EDIT = "member_edit";

	public static final int MYFAMILYMEMBERLISTACTIVITY = 24;

	public static final String FAMILY_LIST = "family_list";//我的家谱列表

	public static final int USERSTORYACTIVITY = 25;

	public static final String CHILDRENLIST = "childrenList";

	public static final String PARENTSLIST = "parentsList";

	public static final int STORYADDCTIVITY = 26;

	public static final String PHOTOSHISTORIESEENTITY = "PhotosHistorieseEntity";

	public static final String ALBUMENTITY = "AlbumEntity";

	public static final String EBOOK_ID = "ebook_id";

	public static final String GALARY_ID ="galary_id";

	//成员备注的添加
	public static final int MEMBERSTORYADDCTIVITY = 27;

	//关系查找
	public static final int MEMBERRELATIONACTIVITY = 28;
	//成员备注查看
	public static final int MEMBERSTORYACTIVITY = 29;
	public static final String STORY ="story";
	//相册历史activity
	public static final int MYPHOTOHISTORYACTIVITY = 30;
	//相册activity
	public static final int ALBUMACTIVITY = 31;

    /**
     * Continues the numbering after ALBUMACTIVITY, with the add variant at 33.
     */
    public static final int MYPHOTOHISTORYACTIVITY_EDIT = 32;

	public static final int MYPHOTOHISTORYACTIVITY_ADD = 33;

	public static final String FAMILYCREATERID ="familyCreaterId";

	public static final String NEEDFRESH ="needFresh";

	public static final String FIRSTUSE ="firstUse";

	public static final String TITLE = "title";

	public static final String MESSAGE = "message";

	public static final String SEX ="sex";

	public static final String STAR = "star";

	/**
	 * These ranks are 1, 2 and 3, the same numbers as LOGIN_SUCCESS, LOGIN_FALSE and
	 * SHOW_PROGRESS.
	 */
	public static final int PERSONAL_PAGE_RANK_ONE =1;

	public static final int PERSONAL_PAGE_RANK_TWO =2;

	public static final int PERSONAL_PAGE_RANK_THREE =3;

	public static final String RESULT ="result";

	public static final String NEXT_SKIP_ACTIVITY = "next_skip_activity";

}
