/*
 * Holds the login answer's data, which LoginWithPwdPresenter stores through DBUtil.saveUser after
 * a successful password login.
 */
package com.obdatix.customer.me.entity;

/**
 * 登录结果：token 与用户的姓名、性别
 */
public class LoginResp {
    private String token;
    private String name;
    private String sex;

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }
}
