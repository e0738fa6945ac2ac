/*
 * LitePal row for each user who has logged in on this device.
 * PlatformUtil.getCurrentDatabaseUserVo finds the current user's row by userId and takes the first
 * match, so with duplicate userIds only one row is reached.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 当前设备上登录过的用户，由 LitePal 保存。
 */
public class UserVo extends DataSupport implements Serializable {
    private long id;
    private String userId;    //用户id
    private String roleId;    //部门id
    private String alias;    //用户名称
    private String name;    //登录名
    /**
     * Like token and remember, this field is only written through this class; no getter exists.
     */
    private String passWord;
    private String token;
    /**
     * Stored as an int, and 0 until setRemember is called.
     */
    private int remember;    //是否记住
    /**
     * Boxed, so it may be null. Unboxing it into a long without a check throws
     * NullPointerException.
     */
    private Long lastDownTime;    //上次下载巡查地块的时间

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRemember(int remember) {
        this.remember = remember;
    }

    public Long getLastDownTime() {
        return lastDownTime;
    }

    public void setLastDownTime(Long lastDownTime) {
        this.lastDownTime = lastDownTime;
    }
}
