/*
 * Shows the text of an incoming SMS as a toast on the owning login activity, and prints the
 * sender, body and receive time to standard output. Only the first PDU of each broadcast is
 * parsed.
 */
package com.priravan.market.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 接收短信并提示内容
 */
public class AccountTransactionsActivity$SmsBroadcastReceiver extends BroadcastReceiver {

	/**
	 * The activity passed in at construction; its showToastSafe displays each message.
	 */
	private final AccountTransactionsActivity activity;

	public AccountTransactionsActivity$SmsBroadcastReceiver(
			AccountTransactionsActivity accountTransactionsActivity) {
		super();
		this.activity = accountTransactionsActivity;
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Each element of the "pdus" extra is cast to byte[] below and turned into an
			// SmsMessage.
			Object[] object = (Object[]) bundle.get("pdus");
			// 只处理第一条
			if (0 < object.length) {
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) object[0]);
				// 短信内容
				String body = sms.getMessageBody();
				Date date = new Date(sms.getTimestampMillis());
				// The pattern gives a 24-hour time with seconds; the result is used only in the
				// printed log line.
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String receiveTime = format.format(date);
				String senderNumber = sms.getOriginatingAddress();

				// This is an exact, case-sensitive match; any other body, including null, falls to
				// the else branch and is shown as it is.
				if ("Testing!".equals(body)) {
					activity.showToastSafe("success!", Toast.LENGTH_LONG);
					System.out.println("success!");
				} else {
					activity.showToastSafe(body, Toast.LENGTH_LONG);
					System.out.println("发送人：" + senderNumber + "  短信内容：" + body
							+ "接受时间：" + receiveTime);
				}
			}
		}
	}
}
