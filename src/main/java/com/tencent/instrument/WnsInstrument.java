/*
 * Static hooks: init does nothing and the private logSuccess only writes one debug log line.
 */
package com.tencent.instrument;

import android.util.Log;

public final class WnsInstrument
{
	public static void init() {
	}
	
	private static void logSuccess()
	{
		Log.d("WnsInstrument", "Wns Instrument Success");
	}
}
