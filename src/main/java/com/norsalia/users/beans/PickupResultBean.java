/*
 * Holds a single canDeliveryTime string under result; the value is kept as received, and result is
 * null when the answer lacked it.
 */
package com.norsalia.users.beans;

public class PickupResultBean {
    private ResultBean result;
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }
    public static class ResultBean {
        private String canDeliveryTime;
        public String getCanDeliveryTime() { return canDeliveryTime; }
        public void setCanDeliveryTime(String canDeliveryTime) { this.canDeliveryTime = canDeliveryTime; }
    }
}
