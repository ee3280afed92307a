/*
 * Extends the library's EMV controller listener with callbacks for a finished qPBOC read, a
 * magnetic swipe carrying amount and card type, and a cancelled card-reader open.
 */
package com.brareria.mpos.newland.listener;

import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.swiper.SwipResult;

import java.math.BigDecimal;

public interface  TransferListener extends EmvControllerListener{
	public void onQpbocFinished(EmvTransInfo arg0);
	public void onSwipMagneticCard(SwipResult result, BigDecimal amt, int cardtype);
	public void onOpenCardreaderCanceled();
}
