/*
 * Response message for buyprops: decodeLogicInBackGround wraps the whole JSON in a BuypropsData,
 * and getBuypropsData returns null until that decode has run.
 */
package com.baidu.tbadk.pay;

import com.baidu.tbadk.message.http.JsonHttpResponsedMessage;

import org.json.JSONObject;

/**
 * buyprops 的返回消息
 */
public class ResponseBuypropsMessage extends JsonHttpResponsedMessage {

	private BuypropsData buypropsData;

	public ResponseBuypropsMessage(int cmd) {
		super(cmd);
	}

	@Override
	public void decodeLogicInBackGround(int cmd, JSONObject json) {
		buypropsData = new BuypropsData(json);
	}

	BuypropsData getBuypropsData() {
		return buypropsData;
	}
}
