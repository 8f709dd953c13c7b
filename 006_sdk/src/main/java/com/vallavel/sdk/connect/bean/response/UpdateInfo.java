/*
 * Describes an app version check result: version, name, code, an enforce flag, release system,
 * package URL and remark. It only stores these values and prints them through toString.
 */
package com.vallavel.sdk.connect.bean.response;

import java.io.Serializable;

public class UpdateInfo  implements Serializable {
    private String version;
    private String appName;
    private String appCode;
    /**
     * A boxed Boolean, so it is null when the flag was never set, and unboxing it directly, as in
     * if (getIsEnforce()), then throws NullPointerException.
     */
    private Boolean isEnforce;
    private String releaseSystem;
    private String packageUrl;
    private String remark;

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppCode() {
        return this.appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public Boolean getIsEnforce() {
        return this.isEnforce;
    }

    public void setIsEnforce(Boolean isEnforce) {
        this.isEnforce = isEnforce;
    }

    public String getReleaseSystem() {
        return this.releaseSystem;
    }

    public void setReleaseSystem(String releaseSystem) {
        this.releaseSystem = releaseSystem;
    }

    public String getPackageUrl() {
        return this.packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Wraps each string field in single quotes and prints isEnforce bare. With version "1.2.0" and
     * isEnforce true, the output holds version='1.2.0' and isEnforce=true, and a null version
     * shows as version='null'.
     */
    @Override
    public String toString() {
        return "UpdateInfo{" +
                "version='" + version + '\'' +
                ", appName='" + appName + '\'' +
                ", appCode='" + appCode + '\'' +
                ", isEnforce=" + isEnforce +
                ", releaseSystem='" + releaseSystem + '\'' +
                ", packageUrl='" + packageUrl + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
