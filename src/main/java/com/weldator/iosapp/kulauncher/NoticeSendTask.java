package com.weldator.iosapp.kulauncher;

import com.umeng.analytics.MobclickAgent;

final class NoticeSendTask implements Runnable {
	
	final NoticeBar bar;
	/** Read when the send is tapped: the bar clears its field right after starting the thread. */
	final String text;
    
    NoticeSendTask(NoticeBar bar) {
    	this.bar = bar;
    	this.text = bar.getText();
    }

	@Override
	public final void run() {
        // The bar's text goes through filterWords before it is posted. The submit is then logged
        // to analytics.
        NoticeBar.postWord(NoticeBar.filterWords(text));
        MobclickAgent.onEvent(bar.context, "val_notice_sumbit");
	}
}
