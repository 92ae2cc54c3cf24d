/*
 * Holds an answer with resultcode and resultdesc, plus a result giving two links, mobileUrl and
 * url, both strings. result is null when the answer carried none, so a caller must check it before
 * reading either link.
 */
package com.norsalia.users.beans;

public class PddShareUrlBean {
    private String resultcode;
    private String resultdesc;
    private ResultBean result;
    public String getResultcode() { return resultcode; }
    public void setResultcode(String resultcode) { this.resultcode = resultcode; }
    public String getResultdesc() { return resultdesc; }
    public void setResultdesc(String resultdesc) { this.resultdesc = resultdesc; }
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    /**
     * The two links are kept side by side; nothing in this class chooses between them.
     */
    public static class ResultBean {
        private String mobileUrl;
        private String url;
        public String getMobileUrl() { return mobileUrl; }
        public void setMobileUrl(String mobileUrl) { this.mobileUrl = mobileUrl; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
