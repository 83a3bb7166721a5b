/*
 * One home-page carousel slide. urlType chooses between an in-app page, picked by appInnerUrlFlag,
 * and the external outSideUrl. The getters return the public fields.
 */
package cn.zaldarix.app.bean;

/**
 * 首页轮播图
 */
public class SwapShowPic {
    public String valid;// "1" 有效
    public String carouselPic;// 图片地址
    public String urlType;// "1" 应用内页面, "2" 外部链接
    public String appInnerUrlFlag;// "0" 个人中心, "1" 充值, "2" 分享
    public String outSideUrl;// 外部链接

    public String getValid() {
        return valid;
    }

    public String getCarouselPic() {
        return carouselPic;
    }

    public String getUrlType() {
        return urlType;
    }

    public String getAppInnerUrlFlag() {
        return appInnerUrlFlag;
    }

    public String getOutSideUrl() {
        return outSideUrl;
    }
}
