/*
 * Holds one operation log entry: a database key, a business user name, a certificate number, an
 * operation code, int result and operation values, a failure reason and the operation time as
 * text.
 */
package com.renlelio.mkey.sof.entity;

/**
 * 用户日志信息实体
 */
public class UserLogInfo {

    /** 数据库主键 **/
    public int id;

    /** 业务用户名 **/
    public String businessUserName;

    /** 证书编号 **/
    public long certNo;

    /** 操作编码 **/
    public String code;

    /** 操作结果 **/
    public int result;

    /** 操作内容 **/
    public int operation;

    /** 失败原因 **/
    public String failReason;

    /** 操作时间 **/
    public String operationTime;

    /** 数据库主键 **/
    public int getId() {
        // An int key that reads 0 while the entry has not been given one.
        return id;
    }

    /** 数据库主键 **/
    public void setId(int id) {
        this.id = id;
    }

    /** 业务用户名 **/
    public String getBusinessUserName() {
        return businessUserName;
    }

    /** 业务用户名 **/
    public void setBusinessUserName(String businessUserName) {
        this.businessUserName = businessUserName;
    }

    /** 证书编号 **/
    public long getCertNo() {
        // Stored as a long, so a certificate number with leading zeros loses them: "00123" becomes
        // 123.
        return certNo;
    }

    /** 证书编号 **/
    public void setCertNo(long certNo) {
        this.certNo = certNo;
    }

    /** 操作编码 **/
    public String getCode() {
        return code;
    }

    /** 操作编码 **/
    public void setCode(String code) {
        this.code = code;
    }

    /** 操作结果 **/
    public int getResult() {
        // result and operation are ints with no named values defined here, and both read 0 when
        // unset.
        return result;
    }

    /** 操作结果 **/
    public void setResult(int result) {
        this.result = result;
    }

    /** 操作内容 **/
    public int getOperation() {
        return operation;
    }

    /** 操作内容 **/
    public void setOperation(int operation) {
        this.operation = operation;
    }

    /** 失败原因 **/
    public String getFailReason() {
        return failReason;
    }

    /** 失败原因 **/
    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    /**  操作时间  **/
    public String getOperationTime() {
        // The time is a string, kept in whatever format it was set with.
        return operationTime;
    }

    /**  操作时间  **/
    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }
}
