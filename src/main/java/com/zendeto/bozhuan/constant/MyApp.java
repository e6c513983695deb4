package com.zendeto.bozhuan.constant;

/**
 * 应用全局状态
 */
public class MyApp {
    // 页面间的返回标记: 2 由网页返回, 3 关闭页面
    public static int count;
}
