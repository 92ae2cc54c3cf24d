/*
 * Holds the login answer: resultcode and resultdesc report the outcome, and result carries the
 * user key, nickname and head portrait.
 */
package com.norsalia.users.beans;

/** user/loginByCode answer. */
public class LoginResultBean {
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
     * If userKey is stored in ContactUtils.USERKEY, getWebViewWapUrl starts appending it:
     * "page?x=1" becomes "page?x=1&userKey=K" and "page" becomes "page?userKey=K". While USERKEY
     * is empty, URLs come back unchanged.
     */
    public static class ResultBean {
        private String userKey;
        private String nickName;
        private String headPortrait;

        public String getUserKey() { return userKey; }
        public void setUserKey(String userKey) { this.userKey = userKey; }
        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
        public String getHeadPortrait() { return headPortrait; }
        public void setHeadPortrait(String headPortrait) { this.headPortrait = headPortrait; }
    }
}
