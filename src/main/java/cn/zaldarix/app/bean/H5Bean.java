package cn.zaldarix.app.bean;

/**
 * 充电 H5 页面的配置
 */
public class H5Bean {
    /**
     * This configuration exposes only the token.
     */
    public String token;
}
