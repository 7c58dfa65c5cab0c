package com.lanvezo.app.login;

// 请求配置
public final class RequestConfig {
}
