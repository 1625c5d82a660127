/*
 * Adapts SearchGroup entries into two row kinds for a section list view: type 1 rows are section
 * headers that show the group text, and type 0 rows show up to five recent items as
 * icon-over-label TextViews. A row's type comes from the group's type field, and the view type
 * count of two lets the list recycle headers and item rows separately. Icons are sized to
 * search_recent_app_size, and each icon view carries its SearchItem as a tag for the shared click
 * listener given to the constructor.
 */
package com.weldator.iosapp.kulauncher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.SearchList;
import com.weldator.iosapp.kulauncher.SuggestionLoader;
import com.weldator.iosapp.kulauncher.allapps.view.AllAppsSectionListView;

public final class SearchRecentAdapter
  extends ArrayAdapter<SuggestionLoader.SearchGroup>
  implements AllAppsSectionListView.SectionTypeProvider
{
  private LayoutInflater inflater;
  private View.OnClickListener clickListener;
  private int iconSize;
  
  public SearchRecentAdapter(Context context, View.OnClickListener onClickListener)
  {
    // A resource id of 0 is passed because getView inflates its own layouts.
    super(context, 0);
    inflater = LayoutInflater.from(context);
    Resources res = context.getResources();
    // The dimension is truncated to whole pixels by the int cast.
    iconSize = ((int)res.getDimension(R.dimen.search_recent_app_size));
    this.clickListener = onClickListener;
  }
  
  /**
   * Only section headers (type 1) stay pinned by AllAppsSectionListView.
   */
  public boolean isSectionHeaderType(int viewType)
  {
    return viewType == 1;
  }
  
  public int getItemViewType(int position)
  {
    // The group's type must be 0 or 1: getView throws for any other value, and getViewTypeCount
    // reports only two types.
    return getItem(position).type;
  }
  
  public int getViewTypeCount()
  {
    return 2;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view = convertView;
    int itemViewType = getItemViewType(position);
    TextView iconText;
    switch (itemViewType)
    {
    case 1: 
      SectionHolder holder;
      if (view == null)
      {
        holder = new SectionHolder();
        view = inflater.inflate(R.layout.search_recent_app_item_section_layout, null, false);
        
        holder.title = ((TextView)view.findViewById(R.id.item_head_tv));
        view.setTag(holder);
      }
      else
      {
        holder = (SectionHolder)view.getTag();
      }
      SuggestionLoader.SearchGroup section = getItem(position);
      holder.title.setText(section.text);
      break;
    case 0: 
      RecentAppHolder app;
      if (view == null)
      {
        app = new RecentAppHolder();
        view = inflater.inflate(R.layout.search_recent_app_item_layout, null, false);
        app.dividerTop = view.findViewById(R.id.divider_top);
        app.dividerBottom = view.findViewById(R.id.divider_bottom);
        int[] iconId = { R.id.app_icon_1, R.id.app_icon_2, R.id.app_icon_3, R.id.app_icon_4, R.id.app_icon_5 };
        // The five view ids are fixed, so a group with more than five items would index past
        // appIcons and throw.
        for (int i = 0; i < 5; i++)
        {
          app.appIcons[i] = ((TextView)view.findViewById(iconId[i]));
          // The listener is attached only once, at inflation; with a null listener the icons stay
          // unclickable.
          if (clickListener != null)
          {
            app.appIcons[i].setOnClickListener(clickListener);
          }
        }
        view.setTag(app);
      }
      else
      {
        app = (RecentAppHolder)view.getTag();
      }
      SuggestionLoader.SearchGroup appRecentItem = getItem(position);
      
      SearchList.SearchItem[] gridItems = appRecentItem.items;
      
      // The top divider shows only when the row above is a section header, so row 0 never shows
      // it.
      boolean sectionItemTop = (position != 0) && (getItemViewType(position - 1) == 1);
      app.dividerTop.setVisibility(sectionItemTop ? View.VISIBLE : View.GONE);
      // The bottom divider shows only when the next row is a section header, so the last row never
      // shows it. For rows header, apps, header, apps, row 1 shows both dividers and row 3 shows
      // only the top one.
      boolean sectionItemBottom = (position != getCount() - 1) && (getItemViewType(position + 1) == 1);
      
      app.dividerBottom.setVisibility(sectionItemBottom ? View.VISIBLE : View.GONE);
      for (int i = 0; i < gridItems.length; i++)
      {
        SearchList.SearchItem item = gridItems[i];
        if (item != null)
        {
          iconText = app.appIcons[i];
          iconText.setText(item.text);
          Drawable icon = new BitmapDrawable(getContext().getResources(), item.icon);
          // Bounds must be set because setCompoundDrawables draws using the drawable's existing
          // bounds; without them the icon would not be sized to iconSize.
          icon.setBounds(0, 0, iconSize, iconSize);
          iconText.setCompoundDrawables(null, icon, null, null);
          

          // The tag lets the shared click listener tell which SearchItem was tapped.
          iconText.setTag(item);
        }
        // Null slots become INVISIBLE rather than GONE, so the remaining icons keep their grid
        // positions.
        app.appIcons[i].setVisibility(item != null ? View.VISIBLE : View.INVISIBLE);
      }
      break;
    default: 
      throw new IllegalArgumentException("ItemType:0,1");
    }
    return view;
  }
  
  static final class RecentAppHolder
  {
    /**
     * Five slots, matching the five icon ids that getView looks up.
     */
    TextView[] appIcons = new TextView[5];
    View dividerTop;
    View dividerBottom;
  }
  
  static final class SectionHolder
  {
    TextView title;
  }
}
