/*
 * Ends the download animation: it hides the overlay, replaces the app in its grid slot, redraws,
 * posts resumeTask one second later and calls textViewvisiable1.
 */
package com.weldator.recommend.activity;

import android.view.View;

final class AnimEndCallback implements com.weldator.recommend.activity.view.DownLoadFinishView.OnFinishListener {
	final DownloadAnimTask downloadTask;
	final int position;
	final View itemView;
	AnimEndCallback(DownloadAnimTask downloadTask, int position, View item) {
		this.downloadTask = downloadTask;
		this.position = position;
		this.itemView = item;
	}
	@Override
	public void onFinished() {
		downloadTask.activity.finishView.setVisibility(View.GONE);
		// position and itemView are the grid index and child view that DownloadAnimTask captured
		// when the animation began.
		RecommendActivity.replaceApp(downloadTask.activity, position, itemView);
		downloadTask.activity.shelfAdapter.notifyDataSetChanged();
		downloadTask.activity.handler.postDelayed(downloadTask.activity.resumeTask, 1000);
		downloadTask.activity.textViewvisiable1();
		
	}
}
