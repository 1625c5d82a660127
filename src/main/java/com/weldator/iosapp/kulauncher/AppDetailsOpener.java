/*
 * Runs after a press on the search list to open the system app-details settings screen for the
 * pressed item. It reads and clears the list's long-press timer and selected child position. It
 * acts only when that child is a SearchItemView whose action is 3, the action given to recent-app
 * items.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class AppDetailsOpener implements Runnable
{
	final SearchList list;

	AppDetailsOpener( SearchList list )
	{
		this.list = list;
	}

	public final void run()
	{
		// Cancelling and nulling the timer keeps a pending long press from firing after this has
		// run.
		if( list.longPressTimer != null )
		{
			list.longPressTimer.cancel();
			list.longPressTimer = null;
		}

		if( list.selectedIndex >= 0 )
		{
			SearchList.SearchItem item 	= null;
			View child 					= list.getChildAt( list.selectedIndex );

			if( child instanceof SearchItemView )
			{
				item = list.getSearchItem( ((SearchItemView)child).getIndex() );
				if( ((SearchItemView)child).getAction() == 3 )
				{
					item.highlighted = true;
					// open the system details page of the app
					Home home = LauncherApplication.getInstance().getHome();
					String packageName = ((AppInfo)item.tag).getPackageName();
					if( packageName != null )
					{
						Intent intent = new Intent();
						intent.setAction( "android.settings.APPLICATION_DETAILS_SETTINGS" );
						intent.setData( Uri.fromParts( "package", packageName, null ) );
						home.startActivity( intent );
					}
				}
			}
		}
	}
}
