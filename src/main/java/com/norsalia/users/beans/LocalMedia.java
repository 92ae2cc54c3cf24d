package com.norsalia.users.beans;

/** A picked picture and, once uploaded, its URL. */
public class LocalMedia {
    private String path;
    private String compressPath;
    private String cloudUrl;
    public String getCompressPath() { return compressPath != null ? compressPath : path; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }
    public String getCloudUrl() { return cloudUrl; }
    public void setCloudUrl(String cloudUrl) { this.cloudUrl = cloudUrl; }
}
