/*
 * Base of the result objects: it holds a result code and a message that callers set and read, and
 * nothing here ties the two together.
 */
package com.baidu.dq.result;

/**
 * 结果基类
 * 
 */
public abstract class DQResult {
    protected int resultCode;
    protected String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
