/*
 * Builds a DeviceController for a named controller. It fetches the instance from
 * DeviceControllerImpl.getInstance, then initializes it with the stored Context, the given
 * connection parameters and a listener for connection-close events. It also keeps the controller
 * in a field and returns it.
 */
package com.brareria.mpos.newland;

import android.content.Context;
import android.os.Handler;

import com.brareria.mpos.newland.util.LogUtil;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

/**
 * 设备配置驱动类
 */
public class Me3xDeviceDriver {
	private DeviceController controller;
	private Context context;
	public Me3xDeviceDriver(Context context){
		this.context = context;
	}
	
	/**
	 * 配置me30Controller
	 * 
	 * @param controllerName 控制器名称
	 * @param params 设备连接参数
	 */
	public DeviceController initMe3xDeviceController(String controllerName,DeviceConnParams params) {
		controller =DeviceControllerImpl.getInstance(controllerName);
		controller.init(
				context, 
				controllerName,
				params, 
				new DeviceEventListener<ConnectionCloseEvent>() {

			@SuppressWarnings("deprecation")
			@Override
			public void onEvent(ConnectionCloseEvent event, Handler handler) {
				// Success and failure are checked separately, and each case only writes a log
				// entry.
				if(event.isSuccess()){
					LogUtil.e("error","设备初始化成功");
				}
				if(event.isFailed()){
					LogUtil.e("error","");
				}
			}

			@Override
			public Handler getUIHandler() {
				// No UI handler is supplied to the listener.
				return null;
			}
	    });
		return controller;
	}

	
}
