/*
 * Holds the token, mobile number and numeric user id given to onLoginSuccess, read through
 * getters; the class itself never sets them.
 */
package com.callerex.queenannesrevenge.basic.login.bean;

import com.callerex.commonmodule.base.CommonBaseVO;

/**
 * 登录返回的用户信息 userInfo
 */
public class AccountInfoVO extends CommonBaseVO {

    private static final long serialVersionUID = 1L;

    private String token;
    private String mobile;
    private long userId;

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public long getUserId() {
        return userId;
    }
}
