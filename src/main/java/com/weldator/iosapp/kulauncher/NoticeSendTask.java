package com.weldator.iosapp.kulauncher;

import com.umeng.analytics.MobclickAgent;

final class NoticeSendTask implements Runnable {
	
	final NoticeBar bar;
    
    NoticeSendTask(NoticeBar bar) {
    	this.bar = bar;
    }

	@Override
	public final void run() {
        // The bar's text goes through filterWords before it is posted. The submit is then logged
        // to analytics.
        NoticeBar.postWord(NoticeBar.filterWords(bar.getText()));
        MobclickAgent.onEvent(bar.context, "val_notice_sumbit");
	}
}
