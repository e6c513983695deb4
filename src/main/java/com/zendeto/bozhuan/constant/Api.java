/*
 * Builds the update-check form parameters: a new map with the single version entry.
 */
package com.zendeto.bozhuan.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口参数
 */
public class Api {

    //检测更新的参数
    public static Map<String, String> getVersionInfo(String version) {
        Map<String, String> params = new HashMap<>();
        params.put("version", version);
        return params;
    }
}
