/*
 * Holds server connection settings and request paths as interface constants. HTTP_PATH is built
 * from the scheme, host and port fields, and each endpoint path starts with a slash so it can
 * follow HTTP_PATH directly.
 */
package com.example.kstxservice.constans;

public interface ServerConstans {
    boolean isDebug = true;//代替吐丝的打印

    boolean isOnLine = false;

    String NAME_SPACE = "/appOrder";
    String HTTP_HEAD = "http://";
    String IP = "192.168.2.45";
    String SORT = "8080";
    /**
     * Gives scheme, host, colon and port, with no trailing slash and without NAME_SPACE; changing
     * IP or SORT moves every path built from it.
     */
    String HTTP_PATH = HTTP_HEAD + IP+":"+SORT;
    String GET_VERIFICATION_CODE = "/sendMessage";//获取验证码
    String SAVE_PASSWORD = "/savePassword";//保存密码
    String CHANGE_PASSWORD = "/changePassword";//修改密码
    String LOGIN_THIS_USER_TYPE = "login_this_user_type";
    /**
     * Has the same text as LOGIN_THIS_USER_TYPE, so both names address one stored entry.
     */
    String LOGIN_THIS_USER_PREFERENCES_TYPE = "login_this_user_type";
    /**
     * User types are strings, not ints, so they must be compared as text.
     */
    String TYPE_COACH = "2";
    String TYPE_STUDENT = "1";
    String LOGIN_USER_TYPE = "login_user_type";
    String LOGIN_STUDENT = "login_student";
    String LOGIN_COCAH = "login_cocah";
    String PHOTO_PATH = HTTP_PATH+"/static/../../upload/";
    String PHOTO_NAME_SPACE = "/static/../../upload/";
    String LOGIN_USER_ID = "login_user_id";
    String LOGIN_USER_NAME = "login_user_name";
    String LOGIN_USER_IDCARD ="login_user_idcard";
    String LOGIN_USER_PHONE ="login_user_phone";
    String LOGIN_USER_INSCODE ="login_user_inscode";
    String LOGIN_USER_PHOTO ="login_user_photo";
    String LOGIN_USER_INSNAME ="login_user_insName";

    //接口
    String LOGIN_PATH = "/studentLogin";//登录

    String EVALUATION_LIST = "/evaluationList";//评价列表

    String COACH_LIST = "/coachList";//教练列表
}
