/*
 * Click handler for app list items: it reads the AppEntry tag of the clicked view, uses that
 * entry's intent or else builds an ACTION_MAIN intent for its component, and hands the result to
 * the item view's onAppClickListener.
 */
package com.weldator.iosapp.kulauncher.allapps.view;

import android.content.Intent;
import android.view.View;

import com.weldator.iosapp.kulauncher.allapps.model.AppEntry;

final class ListItemClickListener implements View.OnClickListener {
	
	final AppsListItemView itemView;
	
	ListItemClickListener(AppsListItemView view) {
		super();
		this.itemView = view;
	}
	
	@Override
	public final void onClick(View view) {
        if (this.itemView.onAppClickListener != null) {
    		// The tag is read from the clicked view, not from itemView, and a click on a view
    		// whose tag is null does nothing.
    		final AppEntry app = (AppEntry)view.getTag();
    		if (app != null) {
    			Intent intent = app.intent;
    			if (intent == null) {
    				intent = new Intent(Intent.ACTION_MAIN);
    				intent.setComponent(app.component);
    			}
    			this.itemView.onAppClickListener.onAppClick(intent);
    		}
        }
	}

}
