package com.tencent.wns.util.crypto;

import android.content.Context;

/** Tickets bound to the device and the account. */
public final class AccountTicketCipher extends ContextTicketCipher {
	public AccountTicketCipher(Context context, String account) {
		super(context, String.valueOf(account));
	}
}
