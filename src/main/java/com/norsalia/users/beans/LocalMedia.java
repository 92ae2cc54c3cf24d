package com.norsalia.users.beans;

/** A picked picture and, once uploaded, its URL; nothing is compressed, so the compressed path is the picture's own. */
public class LocalMedia {
    private String path;
    private String cloudUrl;
    public String getCompressPath() { return path; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getCloudUrl() { return cloudUrl; }
    public void setCloudUrl(String cloudUrl) { this.cloudUrl = cloudUrl; }
}
