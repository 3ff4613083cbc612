package com.baidu.dq.callback;

import com.baidu.dq.result.DQResult;

/**
 * 回调类
 * 
 */
public abstract class DQCallback<R extends DQResult> {

    /**
     * 处理成功返回的结果
     * 
     */
    public void onSuccess(R result) {
    }

    /**
     * 处理失败返回的结果
     * 
     */
    public void onFailure(R result) {
    }

    /**
     * 处理出错返回的结果
     * 
     */
    public void onError(R result) {
    }

    /**
     * 完成时回调
     * 
     */
    public void onComplete() {
    }

}
