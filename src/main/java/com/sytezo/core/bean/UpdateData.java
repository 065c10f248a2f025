/*
 * Holds app update details: the download link, release notes and version identifiers. Whether the
 * update is forced is worked out from updateType when asked, not read from a stored flag.
 */
package com.sytezo.core.bean;

public class UpdateData {
    private String downloadUrl;
    private int isForce;
    private String notes;
    private int updateType; //更新类型 3：新版本必须升级
    private int versionCode;
    private String versionName;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * The result depends only on updateType and does not read isForce: updateType 3 gives true,
     * and any other value, including the default 0, gives false, even if setIsForce(1) was called.
     */
    public boolean getIsForce() {
        return updateType == 3;
    }

    public String getNotes() {
        return notes;
    }

    public int getUpdateType() {
        return updateType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Stores the int into isForce; getIsForce() does not read it, so this call has no effect on
     * that result.
     */
    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
