/*
 * Builds the suggestions shown by the search list. On a background thread it matches up to ten
 * recent tasks against the launcher's apps and collects recommended apps. It splits each list into
 * groups of five and puts a type 1 title item before each nonempty section. The combined list goes
 * to the ResultListener on the UI thread.
 */
package com.weldator.iosapp.kulauncher;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

import com.weldator.iosapp.kulauncher.SearchList.SearchItem;
import com.weldator.recommend.App;
import com.weldator.recommend.RecommendManager;
import com.weldator.recommend.activity.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class SuggestionLoader
{
	Context context;
	LoadResultsTask loadTask;
	ResultListener listener;

	interface ResultListener
	{
		void onResults( List<SearchGroup> results );
	}

	public SuggestionLoader( Context context, ResultListener listener )
	{
		this.context 	= context;
		this.listener 	= listener;
		// An AsyncTask instance can run only once, so this task serves a single load.
		this.loadTask 	= new LoadResultsTask();
	}

	final class LoadResultsTask extends AsyncTask<Void, Void, List<SearchGroup>>
	{
		@Override
		protected final List<SearchGroup> doInBackground( Void... args )
		{
			return doLoad();
		}

		@Override
		protected final void onPostExecute( List<SearchGroup> results )
		{
			// Runs on the UI thread; with a null listener the results are dropped.
			if( listener != null )
				listener.onResults( results );
		}

		private List<SearchGroup> doLoad()
		{
			List<SearchGroup> result = new ArrayList<SearchGroup>();
			// Any exception ends loading and returns what was gathered so far, so a failure among
			// recommendations still keeps the recent-app section.
			try
			{
				Home home 				= ((LauncherApplication)context.getApplicationContext()).getHome();
				Vector<AppInfo> apps 	= home.getAllApps( true, true );
				List<SearchItem> items 	= loadRecentApps( apps );
				List<SearchGroup> groups = groupResults( items );

				// tag recently opened apps
				if( groups != null && !groups.isEmpty() )
				{
					result.add( new SearchGroup(
							1,
							context.getString( R.string.search_recent_app_title )) );
					result.addAll( groups );
				}
				
				// Add recommend section
				items = loadRecommendApps();
				groups = groupResults( items );
				if( groups != null && !groups.isEmpty() )
				{
					result.add( new SearchGroup(
							1,
							context.getString( R.string.search_recommend_title )) );
					result.addAll( groups );
				}
			}
			catch( Exception e )
			{
			}

			return result;
		}

		// splits the items into groups of five
		private List<SearchGroup> groupResults( List<SearchItem> items )
		{
			// Returns null rather than an empty list when there are no items; doLoad checks both.
			List<SearchGroup> results = null;

			if( items != null && !items.isEmpty() )
			{
				results = new ArrayList<SearchGroup>();

				int size 	= items.size();
				// For example, 12 items give ceil(2.4) = 3 groups holding items 0–4, 5–9 and
				// 10–11; the last group's other slots stay null.
				int count 	= (int)Math.ceil( size / 5D );
				for( int i = 0; i < count; i++ )
				{
					SearchGroup group 	= new SearchGroup( 0, "" );
					items.subList( i * 5, Math.min( (i * 5) + 5, size ) )
							.toArray( group.items );
					results.add( group );
				}
			}

			return results;
		}
	}

	public final List<SearchItem> loadRecentApps( Vector<AppInfo> apps )
	{
		List<SearchItem> result = new ArrayList<SearchItem>();
		ActivityManager am      = (ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE );
		// Above SDK 10 unavailable tasks are skipped, while older releases also ask for excluded
		// tasks; at most 20 tasks are requested and 10 matches kept.
		int flags               = Build.VERSION.SDK_INT > 10 ? ActivityManager.RECENT_IGNORE_UNAVAILABLE : ActivityManager.RECENT_WITH_EXCLUDED;
		List<RecentTaskInfo> tasks = am.getRecentTasks( 20, flags );

		if( tasks != null )
		{
			int count = 0;
			for( RecentTaskInfo task : tasks )
			{
				try
				{
					ComponentName component;
					// The original activity is preferred over the base intent's component.
					if( task.origActivity != null )
						component = task.origActivity;
					else
						component = task.baseIntent.getComponent();

					AppInfo appItem = findAppItem( component, apps );
					if( appItem != null )
					{
						SearchItem item = new SearchItem( 0, appItem.resolveTitle() );
						item.action 	= 3;
						item.icon 		= appItem.captureBitmap();
						item.tag 		= appItem;
						result.add( item );
						count++;
						if( count >= 10 )
							break;
					}
				}
				catch( Exception e )
				{
				}
			}
		}

		return result;
	}
	
	private AppInfo findAppItem( ComponentName component, Vector<AppInfo> apps )
	{
		if( component == null || apps == null )
			return null;
		
		for( AppInfo appInfo : apps )
		{
			// Folders are searched recursively, and the first match in depth-first order wins.
			if( appInfo instanceof Folder )
			{
				AppInfo found = findAppItem(component, ((Folder)appInfo).items);
				if (found != null){
					return found;
				}
				continue;
			}
			else
			{
				try
				{
					if( component.equals( appInfo.intent.getComponent() ) )
						return appInfo;
				}
				catch ( Exception e )
				{
					// An exception while reading an entry ends the search at this level; an
					// enclosing folder level carries on with its next entry.
					return null;
				}
			}
		}

		return null;
	}

	public final List<SearchItem> loadRecommendApps(){
		List<SearchItem> result = new ArrayList<SearchItem>();
		Vector<App> apps = RecommendManager
				.getApps(true);
		if (apps != null) {

			for (App app : apps) {
				SearchItem item = new SearchItem(0, app.getTitle());
				// Action 6 marks recommended items; tag holds the App and details4 its download
				// URL, and the icon stays null when the app supplies none.
				item.action = 6;
				 item.tag =  app;
				 Bitmap iconBitmap = app.getIcon(context.getApplicationContext());
				 if(iconBitmap != null){
					 item.icon = DisplayUtils.formatIcon(iconBitmap);
				 }
				 item.details4 = app.getDownloadUrl();
				 result.add( item );
			}
		}

		return result;
	}
	
	public final class SearchGroup extends SearchItem
	{
		public SearchItem[] items;

		public SearchGroup( int type, String text )
		{
			super( type, text );
			// Five fixed slots match the group size used by groupResults; unused slots stay null.
			this.items = new SearchItem[5];
		}
	}

}
