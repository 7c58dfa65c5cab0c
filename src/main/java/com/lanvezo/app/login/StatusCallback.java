package com.lanvezo.app.login;

// 登录状态回调
public interface StatusCallback {
}
