package com.jaltetor.upgradecore.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The update server's offer of a newer version, with its cloud-controlled popup rules
 * (notice type/number, daily limit, quiet days after an install), as passed between the upgrade
 * screens. update_level 2 is a forced update.
 */
public class UnityUpdateResponse implements Serializable {
    private int version_code;
    private String version_name;
    private int update_level;
    private String content;
    private String download_url;
    private String md5;
    private long size;
    private int notice_type;
    private int notice_num;
    private int today_notice_nums;
    private int last_install_date;
    private String button_color;
    private boolean fromManualCheck;

    /** Reads the "data" object of the check answer. */
    public static UnityUpdateResponse fromJson(JSONObject data, boolean manual) {
        UnityUpdateResponse r = new UnityUpdateResponse();
        r.version_code = data.optInt("version_code");
        r.version_name = data.optString("version_name");
        r.update_level = data.optInt("update_level", 1);
        r.content = data.optString("content");
        r.download_url = data.optString("download_url");
        r.md5 = data.optString("md5");
        r.size = data.optLong("size");
        r.notice_type = data.optInt("notice_type");
        r.notice_num = data.optInt("notice_num");
        r.today_notice_nums = data.optInt("today_notice_nums");
        r.last_install_date = data.optInt("last_install_date");
        r.button_color = data.optString("button_color");
        r.fromManualCheck = manual;
        return r;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public int getUpdate_level() {
        return update_level;
    }

    public boolean isForce() {
        return update_level == 2;
    }

    public String getContent() {
        return content;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getMd5() {
        return md5;
    }

    public long getSize() {
        return size;
    }

    public int getNotice_type() {
        return notice_type;
    }

    public int getNotice_num() {
        return notice_num;
    }

    public int getToday_notice_nums() {
        return today_notice_nums;
    }

    public int getLast_install_date() {
        return last_install_date;
    }

    public String getButton_color() {
        return button_color;
    }

    public boolean isFromManualCheck() {
        return fromManualCheck;
    }
}
