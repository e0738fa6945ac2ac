/*
 * A serializable result carrying a success flag, a message, and the user's ids, names and region
 * code as plain strings, with getters and setters and no logic.
 */
package cn.syvatec.busi.model;

import java.io.Serializable;

/**
 * 注册并登录的结果
 */
public class MobileLoginModel implements Serializable {
    /**
     * Kept fixed so that serialized results stay compatible with the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false, so an unset result counts as a failure; the other fields stay null until
     * they are filled in.
     */
    private Boolean success = false;
    private String msg;
    private String userId;
    private String deptId;
    private String userName;
    private String loginName;
    private String regionCode;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }
}
