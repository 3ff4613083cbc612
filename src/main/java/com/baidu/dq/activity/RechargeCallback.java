/*
 * Turns recharge outcomes into UI: every outcome shows the result message as a toast and finishes
 * RechargeActivity. Only the failure path also passes the result to DQCallback's own onFailure.
 * Success additionally sets RESULT_OK, so the activity that started the recharge can tell that it
 * succeeded.
 */
package com.baidu.dq.activity;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.dq.callback.DQCallback;
import com.baidu.dq.result.RechargeResult;

class RechargeCallback extends DQCallback<RechargeResult> {

    final RechargeActivity activity;

    RechargeCallback(RechargeActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFailure(RechargeResult result) {
        // 交易状态可以确认的，交易失败
        showFailure(result);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(RechargeResult result) {
        showSuccess(result);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(RechargeResult error) {
        showError(error);
    }

    /**
     * 显示失败
     * 
     * @param result
     *            充值结果
     */
    public void showFailure(RechargeResult result) {
        super.onFailure(result);
        Toast.makeText(activity, result.getResultMsg(), Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    /**
     * 显示成功
     * 
     * @param result
     *            充值结果
     */
    public void showSuccess(RechargeResult result) {
        Toast.makeText(activity, result.getResultMsg(), Toast.LENGTH_SHORT).show();
        // Set before finish so the result is delivered to the caller.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * 显示出错信息
     * 
     * @param result
     *            充值结果
     */
    public void showError(RechargeResult result) {
        Toast.makeText(activity, result.getResultMsg(), Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
