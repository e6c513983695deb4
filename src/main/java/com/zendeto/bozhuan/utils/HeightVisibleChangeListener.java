package com.zendeto.bozhuan.utils;

/**
 * 软键盘高度变化的监听 (WebActivity 只持有此类型)
 */
public class HeightVisibleChangeListener {
}
