/*
 * Plain stand-in for the carrier billing SDK, which can't be had here. It holds the members that
 * AndroidSDK calls, and three that tests read or set. No payment is ever made: doBilling answers
 * unpaid unless a test's own call to payNextBill has set the next bill to pay. exit shows a plain
 * Android confirm dialog.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class GameInterface {

	/** The result of a bill that was paid; any other result is unpaid. */
	public static final int PAID = 1;
	public static final int UNPAID = 2;

	static Activity app;
	static boolean payNext = false;
	static String lastPayCode;

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public interface IPayCallback {
		void onResult(int result, String billingIndex, Object extra);
	}

	public static void initializeApp(Activity activity) {
		app = activity;
	}

	public static Activity getApp() {
		return app;
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static void exit(final Context context, final GameExitCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context)
						.setMessage("Exit?")
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.onConfirmExit();
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.onCancelExit();
							}
						})
						.show();
			}
		});
	}

	/** The answer comes later on the main thread, as from a real billing service. */
	public static void doBilling(Context context, boolean useSms, boolean repeated, final String payCode,
			String tradeId, final IPayCallback callback) {
		lastPayCode = payCode;
		final int result = payNext ? PAID : UNPAID;
		payNext = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result, payCode, null);
			}
		});
	}

	/** For tests only: the next bill is paid. */
	public static void payNextBill() {
		payNext = true;
	}

	public static String getLastPayCode() {
		return lastPayCode;
	}
}
