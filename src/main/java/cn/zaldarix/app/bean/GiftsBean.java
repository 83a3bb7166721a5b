package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * 活动（首页活动弹层、活动列表）
 */
public class GiftsBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable.
     */
    private static final long serialVersionUID = 1L;

    public String campaignId;
    public String campaignType;// 1/5 充值, 3 分享, 4 注册
    public String popPic;// 弹层图片
    public String inListPic;// 列表图片
    /**
     * status is an int while campaignType is a string; compare each in its own type.
     */
    public int status;// 1 进行中, 2 已过期
}
