/*
 * User data from login or registration. The otherPic* fields drive the extra-document upload
 * screen: step count, description, and which unit and department input boxes appear with their
 * hints.
 */
package cn.zaldarix.app.bean;

/**
 * 登录/注册接口返回的用户信息（data部分），以json字符串保存在 login_user 中
 */
public class UserBean {
    public String id;
    public String phone;
    public String status;
    public String headPic;
    public String zmCreditView;
    public String loginToken;// 登录token，刷新token时使用
    public String otherPicType;// 证件上传流程："0"三步，"1"/"2"四步（另有其它证件）
    public String otherPicDesc;// 其它证件说明
    public String otherPicFist;// "1"显示单位输入框
    public String otherPicFistContent;// 单位输入框提示
    public String otherPicSecond;// "1"显示部门输入框
    public String otherPicSecondContent;// 部门输入框提示
}
