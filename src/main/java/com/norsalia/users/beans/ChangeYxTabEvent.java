package com.norsalia.users.beans;

/** EventBus: a recommended column was chosen on the home tab. */
public class ChangeYxTabEvent {
    private final YxHomeResult.ResultBean.YxRecommendType yxRecommendType;
    public ChangeYxTabEvent(YxHomeResult.ResultBean.YxRecommendType yxRecommendType) { this.yxRecommendType = yxRecommendType; }
    public YxHomeResult.ResultBean.YxRecommendType getYxRecommendType() { return yxRecommendType; }
}
