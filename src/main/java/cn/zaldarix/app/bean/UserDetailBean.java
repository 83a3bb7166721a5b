package cn.zaldarix.app.bean;

/**
 * 用户详情（证件审核状态）
 */
public class UserDetailBean {
    public String idStatus;// 身份证 "0"审核中 "1"通过 "2"未通过 "3"信息不全
    public String driverStatus;// 驾驶证，同上
    public String name;
    public String gender;// "0"女 "1"男
    public String phoneNum;
    public String userStatus;// 1资料不全 2审核中 3申请成功 4审核失败 5黑名单
    /**
     * Status fields are strings compared with "0".."3". otherPicType values here differ from
     * UserBean's, where they select the upload steps.
     */
    public String idPic;
    public String driverCardPic;
    public String otherPicType;// "0"无其它证件 "1"工作证 "2"北汽证件
    public String otherPic;
    public String otherPicStatus;
    public String othersPicture;
    public String othersPictureStatus;
    public String othersPictureHandsHold;
    public String otherPicDesc;
    public String otherPicFist;
    public String otherPicFistContent;
    public String otherPicSecond;
    public String otherPicSecondContent;
}
