package cn.zaldarix.app.bean;

/**
 * 芝麻信用授权参数/结果
 */
public class AuthorizeBean {
    public String zmScore;// 芝麻分，非空表示已授权
    /**
     * Held as a string, like zmScore; both need parsing before any numeric comparison.
     */
    public String scoreLine;// 用车分数线
    public String sign;// 授权签名
    public String params;// 授权参数
}
