/*
 * Posts message 256 to the bar's handler on each timer tick; bar must be set before scheduling.
 */
package com.telletor.customview;

import java.util.TimerTask;

final class ProgressTask extends TimerTask {

	RoundProgressBar bar = null;

	@Override
	public final void run() {

		bar.handler.obtainMessage(256).sendToTarget();
	}
}
