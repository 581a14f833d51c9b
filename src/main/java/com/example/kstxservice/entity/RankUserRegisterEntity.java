/*
 * Holds one user on the invite ranking: account id, user name and the number of registrations they
 * brought in. The count is a string, so sorting it as text puts "10" before "9"; a numeric ranking
 * needs parsing first.
 */
package com.example.kstxservice.entity;

/**
 * 邀请好友排行榜中的用户
 */
public class RankUserRegisterEntity {
    private String sys_account_id;
    private String username;
    private String inviteNum;//邀请注册人数

    public String getSys_account_id() {
        return sys_account_id;
    }

    public void setSys_account_id(String sys_account_id) {
        this.sys_account_id = sys_account_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(String inviteNum) {
        this.inviteNum = inviteNum;
    }
}
