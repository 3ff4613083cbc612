/*
 * Handles the parseRechargeResult command from the payment page. It parses the first parameter as
 * XML and takes the integer text of a result element as the code. The code goes back to
 * RechargeActivity in a RESULT_OK intent under EXTRA_RESULT_CODE, and canOpen is set to true
 * before finishing so another openWapPay can start.
 */
package com.baidu.dq.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Xml;

import com.baidu.dq.util.L;
import com.baidu.dq.util.interpreter.Command;
import com.baidu.dq.util.interpreter.Interpreter;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

class WapPayResultInterpreter extends Interpreter {

    final WapPayActivity activity;

    WapPayResultInterpreter(WapPayActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String interpret(Command command) {
        // A command with no parameters is ignored, and the page stays open.
        if (command.getParams().size() != 0) {
            // 解析充值结果XML
            int resultCode = parseResultCode(command.getParams().get(0));
            Intent intent = new Intent();
            intent.putExtra(WapPayActivity.EXTRA_RESULT_CODE, resultCode);

            WapPayActivity.setCanOpen(true);
            // 告知父activity支付成功可以获取结果代码
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();

        }
        return null;
    }

    /**
     * 解析xml返回结果码
     * 
     * @param source
     *            WapPay交易结果xml
     * @return
     *         结果码
     */
    private int parseResultCode(String source) {
        // Returned unchanged when the XML has no result tag or cannot be parsed, or when the tag
        // text is not an integer.
        int resultCode = -9999;
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new ByteArrayInputStream(source.getBytes()), "UTF-8");
            int event = xmlPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String tagName = xmlPullParser.getName();
                        // Tag names match case-insensitively, and a later result tag overwrites an
                        // earlier one; for example, a document whose result element holds 0 gives
                        // 0.
                        if (tagName.equalsIgnoreCase("result")) {
                            resultCode = Integer.parseInt(xmlPullParser.nextText());
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                }
                event = xmlPullParser.next();
            }
        } catch (Throwable e) {
            // Any failure, such as a NumberFormatException, stops parsing and keeps the last code
            // read, or -9999 if none was read.
            L.e(e);
        }
        return resultCode;
    }
}
