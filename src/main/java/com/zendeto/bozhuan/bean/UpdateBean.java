/*
 * Holds the parsed update-check reply: an int code and a nested block with the update notes and
 * the download URL, read through getters only.
 */
package com.zendeto.bozhuan.bean;

/**
 * 检测更新接口的返回: code 1 有新版本
 */
public class UpdateBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String update_nodes;
        private String download_url;

        public String getUpdate_nodes() {
            return update_nodes;
        }

        public String getDownload_url() {
            return download_url;
        }
    }
}
