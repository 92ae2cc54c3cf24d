/*
 * Wraps one pickup point answer, reusing YxHomeResult's nested PickupInfo type for result, which
 * is null until set.
 */
package com.norsalia.users.beans;

public class PickUpPointResultBean {
    private YxHomeResult.ResultBean.PickupInfo result;
    public YxHomeResult.ResultBean.PickupInfo getResult() { return result; }
    public void setResult(YxHomeResult.ResultBean.PickupInfo result) { this.result = result; }
}
