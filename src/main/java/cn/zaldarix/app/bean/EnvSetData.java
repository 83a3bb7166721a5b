/*
 * Write-only holder: both fields are set through setters and have no getters here.
 */
package cn.zaldarix.app.bean;

/**
 * 测试环境配置: 服务器地址和公司编码
 */
public class EnvSetData {
    private String comCode;
    private String service;

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    public void setService(String service) {
        this.service = service;
    }
}
