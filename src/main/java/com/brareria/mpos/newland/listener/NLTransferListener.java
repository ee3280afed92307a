/*
 * Reads a card on the connected device and reports the result as JSON through the EMV callback.
 * Device callbacks for an IC-card finish, an online request or a magnetic swipe fill one shared
 * outParam with the card number, card type, field 55 hex, sequence number and second track. They
 * then run PIN entry and send outParam, serialized by Gson, to emv_Success. Every rejection,
 * cancel or caught failure sets statu to "ERROR" and calls emv_Error. Other methods load keys, AID
 * and CA public key tables from AIDandRID, read device info or start a firmware update.
 */
package com.brareria.mpos.newland.listener;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.brareria.mpos.newland.AbstractConnect;
import com.brareria.mpos.newland.BrareriaApplicaction;
import com.brareria.mpos.newland.NL_Connect;
import com.brareria.mpos.newland.util.AIDandRID;
import com.brareria.mpos.newland.util.LogUtil;
import com.brareria.mpos.newland.util.VerifyCode;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.UpdateAppListener;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NLTransferListener implements TransferListener {

	private AbstractConnect connected_device;
	private Context context;
	/**
	 * One result object that every callback changes in place. A field set by an earlier callback
	 * stays in every later JSON payload.
	 */
	private NL_Connect.readParam outParam;
	private NL_Connect.EMVCallBack emvCallBack;
	/**
	 * Assigned by initAID and initRID from the controller's EMV module.
	 */
	private EmvModule emv;
	private BigDecimal amt;
	private DecimalFormat df = new DecimalFormat("#0.00");
	private Gson gson = new Gson();

	public NLTransferListener(AbstractConnect connected_device, NL_Connect.readParam outParam, Context context, NL_Connect.EMVCallBack emvCallBack) {
		super();
		this.connected_device = connected_device;
		this.context = context;
		this.outParam = outParam;
		this.emvCallBack = emvCallBack;
	}

	// 装载工作密钥（MAC密钥和PIN密钥）
	public void loadMacAndPin(String pinKey, String pinKeyCheck, String macKey, String macKeyCheck) throws Exception {
		// Connects before using the controller. The MAC key is loaded before the PIN key. A
		// failure in either replaces the original exception with one generic message, so callers
		// cannot tell which key failed.
		connected_device.connectDevice();
		try {
			connected_device.getController().updateWorkingKey(WorkingKeyType.MAC, ISOUtils.hex2byte(macKey), ISOUtils.hex2byte(macKeyCheck));
			connected_device.getController().updateWorkingKey(WorkingKeyType.PININPUT, ISOUtils.hex2byte(pinKey), ISOUtils.hex2byte(pinKeyCheck));
		} catch (Exception e) {
			throw new Exception("装载密钥出错");
		}
	}

	// 装载主密钥
	public void loadMainKey(String key, String keyCheck) throws Exception {
		// Like loadMacAndPin, it connects first and turns any loading failure into the same
		// generic message.
		connected_device.connectDevice();
		try {
			connected_device.getController().loadMainKey(KekUsingType.ENCRYPT_TMK, 0x01, ISOUtils.hex2byte(key), ISOUtils.hex2byte(keyCheck));
		} catch (Exception e) {
			throw new Exception("装载密钥出错");
		}
	}

	public DeviceInfo getDeviceInfo() throws Exception {
		// Connects first so the controller can answer.
		connected_device.connectDevice();
		return connected_device.getController().getDeviceInfo();
	}

	/**
	 * Returns the .NLD and .NLP files in dir first, then its subdirectories, and skips anything
	 * else. It does not descend into the subdirectories. For example, a.NLD, notes.txt and sub/
	 * give [a.NLD, sub].
	 */
	private List<File> updatePath(String dir) {
		File file = new File(dir);
		File[] files = file.listFiles();
		List<File> newList = new ArrayList<File>();
		// An empty directory gives an empty list.
		if (files.length > 0) {
			List<File> fileList = new ArrayList<File>();
			List<File> dirList = new ArrayList<File>();
			for (File object : files) {
				if (object.isFile() && (object.getName().endsWith(".NLD") || object.getName().endsWith(".NLP"))) {
					fileList.add(object);
				} else if (object.isDirectory()) {
					dirList.add(object);
				}
			}
			newList.addAll(fileList);
			newList.addAll(dirList);
		}
		return newList;
	}

	/**
	 * Raw list of Integer tags passed to setExternalInfoPackage to build the field 55 TLV package.
	 * Adding or removing a tag here changes the field 55 hex in the IC-card results.
	 */
	private static List L_55TAGS = new ArrayList();
	static {

		// IC卡55域需要打包的TLV标签
		L_55TAGS.add(0x9f26);
		L_55TAGS.add(0x9f27);
		L_55TAGS.add(0x9f10);
		L_55TAGS.add(0x9f37);
		L_55TAGS.add(0x9f36);
		L_55TAGS.add(0x95);
		L_55TAGS.add(0x9a);
		L_55TAGS.add(0x9c);
		L_55TAGS.add(0x9f02);
		L_55TAGS.add(0x5f2a);
		L_55TAGS.add(0x82);
		L_55TAGS.add(0x9f1a);
		L_55TAGS.add(0x9f03);
		L_55TAGS.add(0x9f33);
		L_55TAGS.add(0x9f74);
		L_55TAGS.add(0x9f34);
		L_55TAGS.add(0x9f35);
		L_55TAGS.add(0x9f1e);
		L_55TAGS.add(0x84);
		L_55TAGS.add(0x9f09);
		L_55TAGS.add(0x9f41);
		L_55TAGS.add(0x91);
		L_55TAGS.add(0x71);
		L_55TAGS.add(0x72);
		L_55TAGS.add(0xDF31);
		L_55TAGS.add(0x9f63);
		L_55TAGS.add(0x8a);
		L_55TAGS.add(0xDF32);
		L_55TAGS.add(0xDF33);
		L_55TAGS.add(0xDF34);

	}

	@Override
	public void onQpbocFinished(EmvTransInfo arg0) {

		// Only these execute-result codes lead to reading card data. Any other code goes straight
		// to an error callback.
		if (arg0.getExecuteRslt() == 0 || 
			arg0.getExecuteRslt() == 1 ||
			arg0.getExecuteRslt() == 3 ||
			arg0.getExecuteRslt() == 15 || 
			arg0.getExecuteRslt() == 16 || 
			arg0.getExecuteRslt() == 17) {
			String secondtreck = null;
			String icCardSerialNumber;
			try {
				TLVPackage tlv = arg0.setExternalInfoPackage(L_55TAGS);
				// The track text read here serves only as the SwipResult passed to PIN entry.
				SwipResult result = connected_device.getController().getTrackText(1);
				String icCard55Data = ISOUtils.hexString(tlv.pack());
				String cardno = arg0.getCardNo();
				icCardSerialNumber = arg0.getCardSequenceNumber();
				if (icCardSerialNumber != null) {
					// Left-pads the sequence number with zeros to three characters: "1" becomes
					// "001", "12" becomes "012", and three or more characters stay unchanged.
					for(int i=icCardSerialNumber.length();i<3;i++){
						icCardSerialNumber="0"+icCardSerialNumber;
					}
					LogUtil.e("023", icCardSerialNumber);
				}
				if (arg0.getTrack_2_eqv_data() != null) {
					// Removes every F or f anywhere in the hex string, not only at the end. For
					// example, "1234D5678F" becomes "1234D5678".
					secondtreck = ISOUtils.hexString(arg0.getTrack_2_eqv_data()).replaceAll("F", "").replaceAll("f", "");
				} else {
					secondtreck = "";
				}
				outParam.cardno = cardno;
				outParam.cardtype = "iccard";
				outParam.icCard55Data = icCard55Data;
				outParam.icCardSerialNumber = icCardSerialNumber;
				outParam.secondTrackData = secondtreck;
				// doPinInput records a failed PIN only in outParam.statu, so the success JSON
				// carries that status.
				doPinInput(result);
				emvCallBack.emv_Success(gson.toJson(outParam,NL_Connect.readParam.class));
			} catch (Exception e) {
				outParam.statu="ERROR";
				emvCallBack.emv_Error(gson.toJson(outParam,NL_Connect.readParam.class));
			}

		} else {
			outParam.statu="ERROR";
			emvCallBack.emv_Error(gson.toJson(outParam,NL_Connect.readParam.class));
		}

	}

	@Override
	public void onEmvFinished(boolean isSuccess, EmvTransInfo arg1) throws Exception {
		if (isSuccess) {
			// The package is built but not kept, and a successful finish sends no callback from
			// here.
			arg1.setExternalInfoPackage(L_55TAGS);
		} else {
			outParam.statu="ERROR";
			emvCallBack.emv_Error(gson.toJson(outParam,NL_Connect.readParam.class));
		}
	}

	@Override
	public void onError(EmvTransController arg0, Exception arg1) {
		outParam.statu="ERROR";
		emvCallBack.emv_Error(gson.toJson(outParam,NL_Connect.readParam.class));
	}

	@Override
	public void onFallback(EmvTransInfo arg0) throws Exception {
		outParam.statu="ERROR";
		emvCallBack.emv_Error(gson.toJson(outParam,NL_Connect.readParam.class));
	}

	@Override
	public void onRequestOnline(EmvTransController arg0, EmvTransInfo arg1) throws Exception {
		String icCard55Data;
		String secondtreck=null;
		String icCardSerialNumber;

		// Field 55 is built before the branch but used only in the else branch.
		TLVPackage tlv = arg1.setExternalInfoPackage(L_55TAGS);
		icCard55Data = ISOUtils.hexString(tlv.pack());
		// When the application's open_card_reader_flag is 1, the track is read and outParam is
		// sent unchanged to emv_Error.
		if (BrareriaApplicaction.getInstance().getOpen_card_reader_flag() == 1) {
			connected_device.getController().getTrackText(1);
			emvCallBack.emv_Error(gson.toJson(outParam,NL_Connect.readParam.class));
		} else {
			SwipResult result = connected_device.getController().getTrackText(1);
			// PIN entry runs only when the flag is 0. Any other value marks statu "ERROR", yet the
			// card data below is still filled in and sent to emv_Success.
			if (BrareriaApplicaction.getInstance().getIc_pinInput_flag() == 0) {
				doPinInput(result);
			} else if (BrareriaApplicaction.getInstance().getIc_pinInput_flag() == 2) {
				outParam.statu="ERROR";
			} else {
				outParam.statu="ERROR";
			}
			String cardno = arg1.getCardNo();
			icCardSerialNumber = arg1.getCardSequenceNumber();
			if (icCardSerialNumber != null) {
				for(int i=icCardSerialNumber.length();i<3;i++){
					icCardSerialNumber="0"+icCardSerialNumber;
				}
				LogUtil.e("023", icCardSerialNumber);
			}
			if (arg1.getTrack_2_eqv_data() != null) {
				secondtreck = ISOUtils.hexString(arg1.getTrack_2_eqv_data()).replaceAll("F", "").replaceAll("f", "");
			} else {
				secondtreck = "";
			}
			outParam.cardno = cardno;
			outParam.cardtype = "iccard";
			outParam.icCard55Data = icCard55Data;
			outParam.icCardSerialNumber = icCardSerialNumber;
			outParam.secondTrackData = secondtreck;
			emvCallBack.emv_Success(gson.toJson(outParam,NL_Connect.readParam.class));
		}
	}

	@Override
	public void onRequestPinEntry(EmvTransController arg0, EmvTransInfo arg1) throws Exception {
		// PIN-entry requests from the EMV flow are not handled: the EMV flow is cancelled and an
		// error is reported.
		arg0.cancelEmv();
		outParam.statu="ERROR";
		emvCallBack.emv_Error(gson.toJson(outParam,NL_Connect.readParam.class));
	}

	@Override
	public void onRequestSelectApplication(EmvTransController arg0, EmvTransInfo arg1) throws Exception {
		// Application selection is not offered: the EMV flow is cancelled and an error is
		// reported.
		arg0.cancelEmv();
		outParam.statu="ERROR";
		emvCallBack.emv_Error(gson.toJson(outParam,NL_Connect.readParam.class));
	}

	@Override
	public void onRequestTransferConfirm(EmvTransController arg0, EmvTransInfo arg1) throws Exception {
		// Transfer confirmation is not handled: the EMV flow is cancelled and an error is
		// reported.
		arg0.cancelEmv();
		outParam.statu="ERROR";
		emvCallBack.emv_Error(gson.toJson(outParam,NL_Connect.readParam.class));
	}

	@Override
	public void onOpenCardreaderCanceled() {
		outParam.statu="ERROR";
		emvCallBack.emv_Error(gson.toJson(outParam,NL_Connect.readParam.class));
	}

	@Override
	public void onSwipMagneticCard(SwipResult result, BigDecimal amt, int cardtype) {
		// Any exception from reading the swipe or entering the PIN becomes an error callback with
		// the current outParam.
		try {
			startSwipTransfer(result, amt, cardtype);
		} catch (Exception e) {
			e.printStackTrace();
			outParam.statu="ERROR";
			emvCallBack.emv_Error(gson.toJson(outParam,NL_Connect.readParam.class));
		}
	}

	public void startSwipTransfer(SwipResult result, BigDecimal amt, int cardtype1) throws Exception {
		outParam.cardtype = "swipcard";
		outParam.cardno = result.getAccount().getAcctNo();
		// The hex dump is stripped of spaces and then turned back into text by
		// VerifyCode.HexToString.
		String secondTreck = Dump.getHexDump(result.getSecondTrackData());
		secondTreck = VerifyCode.HexToString(secondTreck.replaceAll(" ", ""));
		outParam.secondTrackData = secondTreck;
		LogUtil.e("outParam", outParam.cardtype);
		// As with IC cards, a failed PIN shows only in statu, and emv_Success is still sent.
		doPinInput(result);
		emvCallBack.emv_Success(gson.toJson(outParam,NL_Connect.readParam.class));
	}

	public void doPinInput(SwipResult result) throws Exception {
		// Reports through outParam instead of throwing. cardpin gets the hex of the encrypted PIN.
		// statu becomes "ERROR" when there are no connection parameters, when PIN entry throws, or
		// when it returns no event.
		DeviceConnParams params = connected_device.getController().getDeviceConnParams();
		if (params == null) {
			outParam.statu="ERROR";
			return;
		}
		// An IM81CONNECTOR_V100 connection skips PIN entry, leaving cardpin unset; the amount
		// comes from BrareriaApplicaction, not from the swipe.
		if (DeviceConnType.IM81CONNECTOR_V100 != params.getConnectType()) {
			BigDecimal amt = BrareriaApplicaction.getInstance().getAmt();
			PinInputEvent pinInputEvent = null;
			try {
				// A null listener makes inputPwd wait for the PIN and return the event.
				pinInputEvent = inputPwd(result.getAccount().getAcctHashId(), amt, result, null);
			} catch (Exception e) {
				outParam.statu="ERROR";
				return;
			}
			if (pinInputEvent != null) {
				outParam.cardpin = ISOUtils.hexString(pinInputEvent.getEncrypPin());
			} else {
				outParam.statu="ERROR";
			}

		}

	}

	/**
	 * With a null listener it waits on startPininput and returns its event. With a listener the
	 * result goes to that listener and this returns null. The PIN length is set to 6.
	 */
	private PinInputEvent inputPwd(String acctHashId, BigDecimal amt, SwipResult result, DeviceEventListener<PinInputEvent> listener) throws Exception {
		PinInputEvent pinInputEvent = null;
		if (listener == null) {
			pinInputEvent = connected_device.getController().startPininput(acctHashId, 6, "请输入密码:");
		} else {
			connected_device.getController().startPininput(acctHashId, 6, "请输入密码:", listener);
		}
		return pinInputEvent;
	}

	public void updateFirmware() {
		// Returns without touching the device unless the NLD directory exists, is not empty and
		// holds the named file. Unlike the other device methods, this one does not connect first.
		File path = new File(BrareriaApplicaction.getInstance().getNLDPath());
		if (!path.exists()) {
			return;
		}
		if (path.listFiles().length < 1) {
			return;
		}
		File file=new File(path.getPath()+File.separator+BrareriaApplicaction.getInstance().getNLDPathString());
		if(!file.exists()){
			return;
		}
		// Progress, start and completion callbacks do nothing, and a download error only prints
		// its stack trace, so no result reaches the caller.
		connected_device.getController().updateFirmware(file.getPath(), new UpdateAppListener() {

			@Override
			public void onDownloadStart(long arg0) {
				// 程序下载开始
			}

			@Override
			public void onUpdateProgress(long arg0, long arg1) {
				// 更新进度

			}

			@Override
			public void onDownloadError(String arg0, Throwable arg1) {
				// 更新下载异常
				arg1.printStackTrace();
			}

			@Override
			public void onDownloadComplete() {
				// 更新下载完成
			}
		});
	}

	public void initAID() throws Exception {
		connected_device.connectDevice();
		emv = connected_device.getController().getEmvModule();
		// Each entry is a JSON array of objects whose "value" is read by position. Position 0 is
		// the AID hex, 1 the selection indicator, 3 to 5 the default, online and denial TACs, 6
		// the floor limit, 7 the threshold, 8 and 9 the percentages, 10 the DDOL and 11 the online
		// PIN capability. Position 2 is not read.
		JSONArray jsonArray = JSONArray.parseArray(AIDandRID.getAID());
		JSONArray tmpJson;
		for (int i = 0; i < jsonArray.size(); i++) {
			tmpJson = jsonArray.getJSONArray(i);
			AIDConfig aidConfig = new AIDConfig();
			aidConfig.setAid(ISOUtils.hex2byte(tmpJson.getJSONObject(0).getString("value")));
			aidConfig.setAppSelectIndicator(Integer.parseInt(tmpJson.getJSONObject(1).getString("value")));
			// The version, EC and contactless limits, EC capability and core config type are fixed
			// here for every AID, whatever the JSON says.
			aidConfig.setAppVersionNumberTerminal(new byte[] { 0x00, 0x20 });
			aidConfig.setTacDefault(ISOUtils.hex2byte(tmpJson.getJSONObject(3).getString("value")));
			aidConfig.setTacOnLine(ISOUtils.hex2byte(tmpJson.getJSONObject(4).getString("value")));
			aidConfig.setTacDenial(ISOUtils.hex2byte(tmpJson.getJSONObject(5).getString("value")));
			aidConfig.setTerminalFloorLimit(ISOUtils.hex2byte(tmpJson.getJSONObject(6).getString("value")));
			aidConfig.setThresholdValueForBiasedRandomSelection(ISOUtils.hex2byte(tmpJson.getJSONObject(7).getString("value")));
			aidConfig.setMaxTargetPercentageForBiasedRandomSelection(Integer.parseInt(tmpJson.getJSONObject(8).getString("value")));
			aidConfig.setTargetPercentageForRandomSelection(Integer.parseInt(tmpJson.getJSONObject(9).getString("value")));
			aidConfig.setDefaultDDOL(ISOUtils.hex2byte(tmpJson.getJSONObject(10).getString("value")));
			aidConfig.setOnLinePinCapability(Integer.parseInt(tmpJson.getJSONObject(11).getString("value")));
			aidConfig.setEcTransLimit(new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 });
			aidConfig.setNciccOffLineFloorLimit(new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 });
			aidConfig.setNciccTransLimit(new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 });
			aidConfig.setNciccCVMLimit(new byte[] { 0x00, 0x00, 0x00, 0x00, (byte) 0x80, 0x00 });
			aidConfig.setEcCapability(0);
			aidConfig.setCoreConfigType(2);
			boolean flag = emv.addAID(aidConfig);
			// The first AID the module rejects throws, so AIDs added before it stay loaded and
			// later ones are skipped.
			if (!flag) {
				throw new Exception();
			}
			// Reached only when flag is true, so it always logs "success".
			LogUtil.e("AID", flag ? "success" : "error");
		}
	}

	public void initRID() throws Exception {
		connected_device.connectDevice();
		emv = connected_device.getController().getEmvModule();
		JSONArray tmpJson;
		// Positions are read as follows: 0 is the RID bytes passed as the key to addCAPublicKey, 1
		// the RID as a hex int, 2 the expiry string, 3 the index, 4 the hash, 5 the modulus, 6 the
		// exponent and 7 the checksum. Hex parsing means "1F" gives 31.
		JSONArray caPublicKeyJSON = JSONArray.parseArray(AIDandRID.getRID());
		for (int i = 0; i < caPublicKeyJSON.size(); i++) {
			tmpJson = caPublicKeyJSON.getJSONArray(i);
			int rid = Integer.parseInt(tmpJson.getJSONObject(1).getString("value"), 16);
			int index = Integer.parseInt(tmpJson.getJSONObject(3).getString("value"), 16);
			int hash = Integer.parseInt(tmpJson.getJSONObject(4).getString("value"), 16);
			byte[] module = ISOUtils.hex2byte(tmpJson.getJSONObject(5).getString("value"));
			byte[] exponent = ISOUtils.hex2byte(tmpJson.getJSONObject(6).getString("value"));
			byte[] checksum = ISOUtils.hex2byte(tmpJson.getJSONObject(7).getString("value"));
			String expirationDate = tmpJson.getJSONObject(2).getString("value");
			CAPublicKey publicKey = new CAPublicKey(rid, index, hash, module, exponent, checksum, expirationDate);
			boolean flag = emv.addCAPublicKey(ISOUtils.hex2byte(tmpJson.getJSONObject(0).getString("value")), publicKey);
			// The first rejected key logs "error" and throws, leaving earlier keys loaded and
			// skipping the rest.
			if (!flag) {
				LogUtil.e("issuccess2", "error");
				throw new Exception();
			}
			LogUtil.e("issuccess2", "success");
		}
	}
}
