/*
 * Receives payment results from the library's PayResultHandler and passes them to the shared
 * PayLogic instance, using Gson to read the response code that decides between failure and
 * success.
 */
package com.bridanex.ztfbos.ui.pay;

import com.google.gson.Gson;
import com.brareria.pay.common.model.ComPayOrder;
import com.brareria.pay.common.utils.PayResultHandler;
import com.bridanex.ztfbos.ui.control.PayLogic;

public class PayCallBack implements PayResultHandler.Callback {

    @Override
    public void getResult(String s) {


        Gson gson=new Gson();
        ComPayOrder comPayOrder= gson.fromJson(s,ComPayOrder.class);
        String code=comPayOrder.getRespcode();
        // Only a response code of exactly "6" counts as failure; any other code, null included, is
        // reported as success with the raw JSON.
        if("6".equals(code)){
            PayLogic.getInstance().notifyPayFailed(s);
        }else{
            PayLogic.getInstance().notifyPaySuccess(s);
        }
    }

    @Override
    public void getError(String s) {
        PayLogic.getInstance().notifyPayFailed(s);
    }
}
