/*
 * Bridges the payment library's result callback to PayLogic. A result is parsed as ComPayOrder and
 * reported as success unless its respcode is "6"; an error message is always reported as a
 * failure.
 */
package com.bridanex.ztfbos.pay;

import com.alibaba.fastjson.JSONObject;
import com.brareria.pay.common.model.ComPayOrder;
import com.brareria.pay.common.utils.PayResultHandler;
import com.bridanex.ztfbos.control.PayLogic;

public class PayCallBack implements PayResultHandler.Callback {
    @Override
    public void getResult(String result) {
        ComPayOrder comPayOrder = JSONObject.parseObject(result,ComPayOrder.class);
        // Any respcode other than "6", including null, is treated as success.
        if(!"6".equals(comPayOrder.getRespcode()))
            PayLogic.getInstance().notifyPaySuccess(result);
        else
            PayLogic.getInstance().notifyPayFailed(result);
    }

    @Override
    public void getError(String message) {
        PayLogic.getInstance().notifyPayFailed(message);
    }


}
