/*
 * Builds the app's dialogs as static factories: centered Dialogs from inflated layouts,
 * AlertDialog builders for item lists and an outbound count comparison, and BottomSheetDialogs for
 * lists and phone actions. Every method creates and wires a new dialog or builder but never shows
 * it, so the caller must call show() on the Dialog or on the builder's result. Button handlers run
 * the optional caller callback first and then dismiss. The message, confirm and custom dialogs are
 * non-cancelable, so only their buttons close them. The list sheets share the dialog_list layout
 * with a recycler and a close icon, and each view lookup is null-checked because the sheet's
 * findViewById can return null.
 */
package com.bridanex.ztfbos.dialog;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.bean.PackageringBean;
import com.bridanex.ztfbos.bean.ShippingCustomerBean;
import com.bridanex.ztfbos.factory.CustomerItemFactory;
import com.bridanex.ztfbos.factory.ListItemFactory;
import com.bridanex.ztfbos.factory.PackageringFactory;
import com.bridanex.ztfbos.factory.WaySectionListItemFactory;
import com.bridanex.ztfbos.print.BlueDataAdapter;
import com.bridanex.ztfbos.widget.adapter.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

public class DialogHelp {

	/**
	 * Base for the layout dialogs below. The transparent window background means only the inflated
	 * layout's own background is drawn, not the default dialog frame.
	 */
	public static Dialog getDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		return dialog;
	}

	/**
	 * Builds a blocking progress dialog. Back presses and outside taps are both disabled, so it
	 * stays open until code dismisses it. A null or empty message keeps whatever text
	 * dialog_progress defines. It does not use getDialog but sets the same transparent background.
	 */
	public static Dialog getWaitDialog(Context context, String message) {
		Dialog dialog = new Dialog(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
		AppCompatTextView textMessage = view.findViewById(R.id.tv_message);
		if (TextUtils.isEmpty(message) == false) {
			textMessage.setText(message);
		}
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Single-button notice whose message is plain text, not HTML. Because setCancelable(false)
	 * blocks the back key, the confirm button is the only way to close it.
	 */
	public static Dialog getMessageDialog(Context context, String message,
			final View.OnClickListener listener) {
		final Dialog dialog = getDialog(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
		AppCompatTextView textMessage = view.findViewById(R.id.tv_message);
		AppCompatButton buttonConfirm = view.findViewById(R.id.btn_confirm);
		textMessage.setText(message);
		// The listener runs before dismiss; a null listener just closes the dialog.
		buttonConfirm.setOnClickListener(v -> {
			if(listener != null) {
				listener.onClick(v);
			}
			dialog.dismiss();
		});
		dialog.setContentView(view);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Notice with no callback, where confirm only closes the dialog.
	 */
	public static Dialog getMessageDialog(Context context, String message) {
		return getMessageDialog(context, message, null);
	}

	/**
	 * Confirm/cancel dialog whose message goes through Html.fromHtml. Markup such as <b> is
	 * therefore rendered, and a literal '<' or '&' in plain text may be read as markup. OK calls
	 * listenerOk when it is non-null and then dismisses; cancel only dismisses.
	 */
	public static Dialog getConfirmDialog(Context context, String message,
			final View.OnClickListener listenerOk) {
		final Dialog dialog = getDialog(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_cancel, null);
		AppCompatTextView textMessage = view.findViewById(R.id.tv_message);
		AppCompatButton buttonOk = view.findViewById(R.id.btn_confirm);
		AppCompatButton buttonCancel = view.findViewById(R.id.btn_cancel);
		textMessage.setText(Html.fromHtml(message));
		buttonOk.setOnClickListener(v -> {
			if (listenerOk != null) {
				listenerOk.onClick(v);
			}
			dialog.dismiss();
		});
		buttonCancel.setOnClickListener(v -> dialog.dismiss());
		dialog.setContentView(view);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Same as the three-argument version, except that cancel also runs listenerCancle first when
	 * it is non-null.
	 */
	public static Dialog getConfirmDialog(Context mContext, String message,
										  final View.OnClickListener listenerOk, final View.OnClickListener listenerCancle) {
		final Dialog dialog = getDialog(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_cancel, null);
		AppCompatTextView textMessage = view.findViewById(R.id.tv_message);
		AppCompatButton buttonOk = view.findViewById(R.id.btn_confirm);
		AppCompatButton buttonCancel = view.findViewById(R.id.btn_cancel);
		textMessage.setText(Html.fromHtml(message));
		buttonOk.setOnClickListener(v -> {
			if (listenerOk != null) {
				listenerOk.onClick(v);
			}
			dialog.dismiss();
		});
        buttonCancel.setOnClickListener(v -> {
            if (listenerCancle != null) {
                listenerCancle.onClick(v);
            }
            dialog.dismiss();
        });
		dialog.setContentView(view);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Confirm dialog whose two button labels come from the caller and replace the layout's
	 * defaults. Otherwise it behaves like the four-argument getConfirmDialog, including HTML
	 * parsing of the message.
	 */
	public static Dialog getCustomizeConfirmDialog(Context mContext, String message, String okStr,String cancleStr,
			final View.OnClickListener listenerOk, final View.OnClickListener listenerCancle) {
		final Dialog dialog = getDialog(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_cancel, null);
		AppCompatTextView textMessage = view.findViewById(R.id.tv_message);
		AppCompatButton buttonOk = view.findViewById(R.id.btn_confirm);
		AppCompatButton buttonCancel = view.findViewById(R.id.btn_cancel);
		textMessage.setText(Html.fromHtml(message));
		buttonOk.setText(okStr);
		buttonCancel.setText(cancleStr);
		buttonOk.setOnClickListener(v -> {
			if (listenerOk != null) {
				listenerOk.onClick(v);
			}
			dialog.dismiss();
		});
        buttonCancel.setOnClickListener(v -> {
            if (listenerCancle != null) {
                listenerCancle.onClick(v);
            }
            dialog.dismiss();
        });

		dialog.setContentView(view);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Three-button dialog from dialog_custom. OK and the custom button each run their optional
	 * listener and then dismiss, while cancel just dismisses. Unlike the confirm dialogs, the
	 * message is set as plain text and not parsed as HTML.
	 */
	public static Dialog getCustomizeDialog(Context mContext, String message, String customizeStr,
											final View.OnClickListener listenerOk, final View.OnClickListener customizeListener) {
		final Dialog dialog = getDialog(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom, null);
		AppCompatTextView textMessage = view.findViewById(R.id.tv_message);
		AppCompatButton buttonOk = view.findViewById(R.id.btn_confirm);
		AppCompatButton buttonCancel = view.findViewById(R.id.btn_cancel);
		AppCompatButton btnCustom = view.findViewById(R.id.btn_custom);
		textMessage.setText(message);
		buttonOk.setOnClickListener(v -> {
			if (listenerOk != null) {
				listenerOk.onClick(v);
			}
			dialog.dismiss();
		});
		buttonCancel.setOnClickListener(v -> dialog.dismiss());
		btnCustom.setText(customizeStr);
		btnCustom.setOnClickListener(v -> {
			if (customizeListener != null) {
				customizeListener.onClick(v);
			}
			dialog.dismiss();
		});
		dialog.setContentView(view);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Returns a builder, so the caller must call show() or create(). Tapping an item passes its
	 * index to the listener, and AlertDialog then closes the dialog. The "取消" button sits in the
	 * positive slot with no listener and only closes the dialog. A null or empty title leaves the
	 * dialog untitled.
	 */
	public static AlertDialog.Builder getSelectDialog(Context context,
			String title, String[] arrays,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setItems(arrays, listener);
		if (TextUtils.isEmpty(title) == false) {
			dialog.setTitle(title);
		}
		dialog.setPositiveButton("取消", null);
		return dialog;
	}


	//出库对比显示
	public static AlertDialog.Builder showOutboundDataDialog(Context context,
															 int totalNumberOfWaybill ,
															 int totalInInventory,
															 int totalNumberOfScannedItems,
															 int totalHasSweptTheReceipt,
															 DialogInterface.OnClickListener onclickListener) {
		// Shows four counts and colors mismatches red. The inventory count turns red when it
		// differs from the waybill total, and the scanned count turns red when it differs from
		// inventory. The builder is non-cancelable, so only its buttons close it, and the positive
		// button forwards to onclickListener.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_outbound_data, null);
		AppCompatTextView textTitle =  view.findViewById(R.id.textTitle);
		AppCompatTextView textTotalNumberOfWaybill =  view.findViewById(R.id.textTotalNumberOfWaybill);
		AppCompatTextView textTotalInInventory =  view.findViewById(R.id.textTotalInInventory);
		AppCompatTextView textTotalNumberOfScannedItems =  view.findViewById(R.id.textTotalNumberOfScannedItems);
		AppCompatTextView textTotalHasSweptTheReceipt =  view.findViewById(R.id.textTotalHasSweptTheReceipt);
		// The receipt count is only displayed; it never affects the colors or the title.
		textTotalNumberOfWaybill.setText("运单总件数："+totalNumberOfWaybill);
		textTotalInInventory.setText("在库存总数："+totalInInventory);
		textTotalNumberOfScannedItems.setText("已扫总件数："+totalNumberOfScannedItems);
		textTotalHasSweptTheReceipt.setText("已扫回单数："+totalHasSweptTheReceipt);

		if(totalNumberOfWaybill != totalInInventory){
			textTotalInInventory.setTextColor(context.getResources().getColor(R.color.red));
		}
		if(totalInInventory != totalNumberOfScannedItems){
			textTotalNumberOfScannedItems.setTextColor(context.getResources().getColor(R.color.red));
		}
		// The title comes from difference = inventory - scanned. With 10 in stock and 7 scanned it
		// is 3, giving "未扫3件". With 10 and 10 it gives "全部扫描". With 10 and 12 it is -2, which
		// first falls to the else branch and is then overwritten below with "多扫2件".
		int difference = totalInInventory - totalNumberOfScannedItems;
		String temp;
		if(difference > 0){
			temp ="未扫" + difference + "件";
		}else{
			temp = "全部扫描";
		}

		if(difference < 0){
			temp = "多扫" + Math.abs(difference) + "件";
		}
		textTitle.setText("扫描情况：" + temp);
		dialog.setPositiveButton("确定", onclickListener);
		dialog.setNegativeButton("取消", (dialog1, which) -> dialog1.dismiss());

		dialog.setCancelable(false);
		dialog.setView(view);
		return dialog;
	}


	/**
	 * Untitled variant: the empty title makes the four-argument version skip setTitle.
	 */
	public static AlertDialog.Builder getSelectDialog(Context context,
												String[] arrays,
												DialogInterface.OnClickListener listener) {
		return getSelectDialog(context, "", arrays, listener);
	}
	
	/**
	 * Radio-list builder with selectIndex pre-checked; AlertDialog treats -1 as no checked item.
	 * Unlike setItems, a single-choice click does not close the dialog by itself, so the listener
	 * must dismiss it when needed. "取消" closes the dialog without a callback.
	 */
	public static AlertDialog.Builder getSingleChoiceDialog(Context context,
		String title, String[] arrays, int selectIndex,
		DialogInterface.OnClickListener listener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setSingleChoiceItems(arrays, selectIndex, listener);
		if (TextUtils.isEmpty(title) == false) {
			dialog.setTitle(title);
		}
		dialog.setNegativeButton("取消", null);
		return dialog;
	}
	
	/**
	 * Untitled variant, reached through an empty title.
	 */
	public static AlertDialog.Builder getSingleChoiceDialog(Context context,
		String[] arrays, int selectIndex, DialogInterface.OnClickListener listener) {
		return getSingleChoiceDialog(context, "", arrays, selectIndex, listener);
	}
	
	/** DialogHelp 底部出现对话框
	 * */
	public static BottomSheetDialog showBottomSheetDialog(Context context, ArrayList<KaoTaiDialogBean> dialogBeans, final BottomSheetClickListener bottomSheetClickListener) {
		// Each row comes from dialogBeans and is rendered by ListItemFactory. If the layout lacks
		// recyclerView, the sheet opens empty instead of throwing.
		final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
		bottomSheetDialog.setContentView(R.layout.dialog_list);
		// The sheet's findViewById returns null when the content layout has no such id, which is
		// why every view below is null-checked before use.
		RecyclerView recyclerView =  bottomSheetDialog.findViewById(R.id.recyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

		ImageView imgClose = bottomSheetDialog.findViewById(R.id.imgClose);
		if(imgClose != null){
            imgClose.setOnClickListener(v -> bottomSheetDialog.dismiss());
        }
		AssemblyRecyclerAdapter assemblyRecyclerAdapter = new AssemblyRecyclerAdapter(dialogBeans);
		// On a row click the adapter is refreshed, the selected bean is reported, and the sheet closes.
		// bottomSheetClickListener must not be null, because it is called without a check.
		assemblyRecyclerAdapter.addItemFactory(new ListItemFactory(bean -> {
            assemblyRecyclerAdapter.notifyDataSetChanged();
			bottomSheetClickListener.selectIndexData(bean);
			bottomSheetDialog.dismiss();
		}));
		if(recyclerView != null) {
			recyclerView.setLayoutManager(linearLayoutManager);
			recyclerView.setAdapter(assemblyRecyclerAdapter);
		}
		return bottomSheetDialog;
	}

	/** DialogHelp 底部出现对话框
	 * */
	public static BottomSheetDialog showBottomWaySectionbillInfoSheetDialog(Context context, ArrayList<WaySectionbillInfoDialogBean> dialogBeans) {
		// Read-only list of goods rows. WaySectionListItemFactory gets no callback, so rows
		// trigger nothing here, and the sheet closes through the close icon or normal sheet
		// dismissal.
		final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
		bottomSheetDialog.setContentView(R.layout.dialog_list);
		RecyclerView recyclerView =  bottomSheetDialog.findViewById(R.id.recyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

		ImageView imgClose = bottomSheetDialog.findViewById(R.id.imgClose);
		if(imgClose != null){
			imgClose.setOnClickListener(v -> bottomSheetDialog.dismiss());
		}
		AssemblyRecyclerAdapter assemblyRecyclerAdapter = new AssemblyRecyclerAdapter(dialogBeans);
		assemblyRecyclerAdapter.addItemFactory(new WaySectionListItemFactory());
		if(recyclerView != null) {
			recyclerView.setLayoutManager(linearLayoutManager);
			recyclerView.setAdapter(assemblyRecyclerAdapter);
		}
		return bottomSheetDialog;
	}


	/** DialogHelp 底部出现客户对话框
	 * */
	public static BottomSheetDialog showBottomShippingCustomerSheetDialog(Context context, ArrayList<ShippingCustomerBean> dialogBean,
																		  final BottomSheetClickListener bottomSheetClickListener) {
		final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
		bottomSheetDialog.setContentView(R.layout.dialog_list);
		RecyclerView recyclerView =  bottomSheetDialog.findViewById(R.id.recyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

		ImageView imgClose = bottomSheetDialog.findViewById(R.id.imgClose);
		if(imgClose != null){
			imgClose.setOnClickListener(v -> bottomSheetDialog.dismiss());
		}
		// Row clicks are handled inside CustomerItemFactory, which receives
		// bottomSheetClickListener. This method adds no dismiss on selection, so closing the sheet
		// after a pick is up to that factory or the listener.
		AssemblyRecyclerAdapter recyclerAdapter =  new AssemblyRecyclerAdapter(dialogBean);

		recyclerAdapter.addItemFactory(new CustomerItemFactory(bottomSheetClickListener));

		if(recyclerView != null) {
			recyclerView.setLayoutManager(linearLayoutManager);
			recyclerView.setAdapter(recyclerAdapter);
		}
		return bottomSheetDialog;
	}


	/** DialogHelp 底部出现打印机列表对话框
	 * */
	public static BottomSheetDialog showBottomPrintListDialog(Context context, ArrayList<BluetoothDevice> dataList,
																		  final BottomSheetClickListener bottomSheetClickListener) {
		// Printer picker over Bluetooth devices. It uses BlueDataAdapter rather than the assembly
		// adapter and adds a divider built from the default_divider dimensions and the split
		// color.
		final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
		bottomSheetDialog.setContentView(R.layout.dialog_list);
		RecyclerView recyclerView =  bottomSheetDialog.findViewById(R.id.recyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
		ImageView imgClose = bottomSheetDialog.findViewById(R.id.imgClose);
		if(imgClose != null){
			imgClose.setOnClickListener(v -> bottomSheetDialog.dismiss());
		}
		DividerDecoration divider = new DividerDecoration.Builder(context)
				.setHeight(R.dimen.default_divider_height)
				.setPadding(R.dimen.default_divider_padding)
				.setColorResource(R.color.split)
				.build();

		BlueDataAdapter blueDataAdapter = new BlueDataAdapter(context);
		blueDataAdapter.setDataList(dataList);
		if(recyclerView != null) {
			recyclerView.setAdapter(blueDataAdapter);
			recyclerView.addItemDecoration(divider);
			recyclerView.setLayoutManager(linearLayoutManager);
		}
		blueDataAdapter.notifyDataSetChanged();

		// A row click reports only the position index into dataList, not the device itself, and
		// does not dismiss the sheet. A null listener makes clicks do nothing.
		blueDataAdapter.setOnItemClickListener((view, position) -> {
			if(bottomSheetClickListener != null){
				bottomSheetClickListener.selectIndexData(position);
			}
		});
		return bottomSheetDialog;
	}

	/** DialogHelp 底部出现包装列表对话框
	 * */
	public static BottomSheetDialog showBottomReviseGoodsOrderDialog(Context context, List<PackageringBean> packageringBeans,
															 final BottomSheetClickListener bottomSheetClickListener) {
		// Packaging picker that takes any List. As with the customer sheet, row clicks go through
		// PackageringFactory with the listener, and no dismiss is added here.
		final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
		bottomSheetDialog.setContentView(R.layout.dialog_list);
		RecyclerView recyclerView =  bottomSheetDialog.findViewById(R.id.recyclerView);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

		ImageView imgClose = bottomSheetDialog.findViewById(R.id.imgClose);
		if(imgClose != null){
		    imgClose.setOnClickListener(v -> bottomSheetDialog.dismiss());
        }
		AssemblyRecyclerAdapter recyclerAdapter =  new AssemblyRecyclerAdapter(packageringBeans);

		recyclerAdapter.addItemFactory(new PackageringFactory(bottomSheetClickListener));

		if(recyclerView != null) {
			recyclerView.setLayoutManager(linearLayoutManager);
			recyclerView.setAdapter(recyclerAdapter);
		}
		return bottomSheetDialog;
	}


	/** DialogHelp 底部出现菜单
	 * */
	public static BottomSheetDialog showBottomMenuDialog(Context context, String firstMenu, String twoMenu, String message) {
		// Two-action menu on the bottom_dialog style. The first item dials message as a phone
		// number, the second copies it to the clipboard, and cancel closes the sheet.
		final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.bottom_dialog);
		bottomSheetDialog.setContentView(R.layout.dialog_bottom_menu);
		TextView textMenuFirst = bottomSheetDialog.findViewById(R.id.textMenuFirst);
		TextView textMenuTwo = bottomSheetDialog.findViewById(R.id.textMenuTwo);
		TextView textCancel = bottomSheetDialog.findViewById(R.id.textCancel);
		if(textMenuFirst != null){
			textMenuFirst.setText(firstMenu);
			textMenuFirst.setOnClickListener(v -> {
				// message becomes the tel: URI, so "12345" gives tel:12345. ACTION_CALL dials
				// directly, so CALL_PHONE must already be granted. Without it, a toast asks the
				// user to grant it in settings and the sheet stays open; no permission request is
				// made.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + message));
				if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					AppContext.showToast("请在设置中授予应用相关权限");
					return;
				}
				context.startActivity(intent);
				bottomSheetDialog.dismiss();
			});
		}
		if(textMenuTwo != null) {
			textMenuTwo.setText(twoMenu);
			textMenuTwo.setOnClickListener(v -> {
				// Copies message as plain text with the clip label "phone", then confirms with a
				// toast and closes the sheet.
				ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setPrimaryClip(ClipData.newPlainText("phone",message));
				AppContext.showToast("复制成功！");
				bottomSheetDialog.dismiss();
			});
		}
		if(textCancel != null) {
			textCancel.setOnClickListener(v -> bottomSheetDialog.dismiss());
		}

		return bottomSheetDialog;
	}


	/** DialogHelp 底部出现 拨打电话对话框
	 * */
	public static BottomSheetDialog showBottomCallPhoneDialog(Context context, String message) {
		// Call confirmation sheet. The number appears in the view with id textMenuFirst, the same
		// id the menu sheet uses for its first item, and textCall dials it.
		final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.bottom_dialog);
		bottomSheetDialog.setContentView(R.layout.dialog_bottom_call_phone);
		TextView textPhone = bottomSheetDialog.findViewById(R.id.textMenuFirst);
		TextView textCall = bottomSheetDialog.findViewById(R.id.textCall);
		TextView textCancel = bottomSheetDialog.findViewById(R.id.textCancel);
		if(textPhone != null){
			textPhone.setText(message);
		}
		if(textCall != null){
			textCall.setOnClickListener(v -> {
				// Same permission gate as in showBottomMenuDialog, and the sheet closes only after
				// the call activity has been started.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + message));
				if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					AppContext.showToast("请在设置中授予应用相关权限");
					return;
				}
				context.startActivity(intent);
				bottomSheetDialog.dismiss();
			});
		}
		if(textCancel != null) {
			textCancel.setOnClickListener(v -> bottomSheetDialog.dismiss());
		}
		return bottomSheetDialog;
	}
}
