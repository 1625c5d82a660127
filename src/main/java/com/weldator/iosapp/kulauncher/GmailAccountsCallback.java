package com.weldator.iosapp.kulauncher;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;

final class GmailAccountsCallback implements AccountManagerCallback<Account[]> {
	final Home home;
	final Context context;
	final boolean refresh;
    final AppInfo callback;
    
    GmailAccountsCallback(Home h, Context c, boolean r,
    				AppInfo callbackAppInfo) {
    	home = h;
    	context = c;
    	refresh = r;
    	callback = callbackAppInfo;
    }
	
	@Override
	public final void run(final AccountManagerFuture<Account[]> future) {
		try {
            Account[] accounts = future.getResult();
            Home.onGmailAccountsResult(home, accounts, context,
                                             refresh, callback);
        } catch (Exception e) {
            final Throwable t = e;
            new StringBuilder("getGmailUnreadNum error == ").append(t);
        }
	}
}
