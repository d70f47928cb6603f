// Stand-in for update-app's UpdateAppBean (com.vector.update_app): the answer of the update check
package com.vector.update_app;

/**
 * Only four fields and no setters, while the library's bean has more of both.
 */
public class UpdateAppBean {

    private String update;
    private String new_version;
    private String apk_file_url;
    private String update_log;

    public String getUpdate() {
        return update;
    }

    /** A new version exists when update is "Yes". */
    public boolean isUpdate() {
        return "Yes".equals(update);
    }

    public String getNewVersion() {
        return new_version;
    }

    public String getApkFileUrl() {
        return apk_file_url;
    }

    public String getUpdateLog() {
        return update_log;
    }
}
