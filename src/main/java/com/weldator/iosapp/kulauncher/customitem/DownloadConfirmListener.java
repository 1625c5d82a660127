/*
 * Positive-button handler for the download dialog. It starts the download, then stores
 * recommendstate 1 in the item's intent and saves that intent back under the item's id, so a later
 * init keeps tracking progress.
 */
package com.weldator.iosapp.kulauncher.customitem;

import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final RecommendItem item;

    DownloadConfirmListener(RecommendItem recommendItem) {
        item = recommendItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        item.startDownload();
        item.intent.putExtra("recommendstate", 1);
        item.container.setShortcutIntent(item.itemId, item.intent);
    }
}
