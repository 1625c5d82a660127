/*
 * Renders one row of the sectioned all-apps list as a horizontal strip: a leading index cell
 * followed by three equally weighted app cells, all built once in the constructor and reused for
 * each bind. setData fills the row from an AppSection, showing the divider and header icon only
 * when the section type is 1, and placing each entry's icon above its label with matched
 * characters tinted. A missing entry leaves its cell invisible so the columns stay aligned.
 * getMaxLinesInItem and setIndexViewMaxLines let a caller give the index cell as many lines as the
 * tallest app label.
 */
package com.weldator.iosapp.kulauncher.allapps.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.allapps.model.AppEntry;
import com.weldator.iosapp.kulauncher.allapps.model.AppSection;

import java.util.List;

public class AppsListItemView extends LinearLayout {
  public interface OnAppClickListener{
    void onAppClick(Intent intent);
  }
  
  /**
   * iconSize and iconWidth are equal, and every drawable placed in this row is bounded to
   * iconWidth by iconSize so icons line up across cells.
   */
  private int iconSize;
  private int iconWidth;
  private int iconPadding;
  private int highlightColor;
  private boolean showIndex;
  public AppSection data;
  public int position;
  public View divider;
  public LinearLayout body;
  private TextView indexView;
  private Drawable indexBackground;
  LinearLayout.LayoutParams itemParams;
  
  OnAppClickListener onAppClickListener;
  
  public AppsListItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    iconSize =(int) getResources().getDimension(R.dimen.all_apps_icon_size);
    iconWidth = iconSize;
    iconPadding = (int)getResources().getDimension(R.dimen.all_apps_icon_padding);
    indexBackground = getResources().getDrawable(R.drawable.all_apps_list_index_item_bg);
    indexBackground.setBounds(0, 0, iconWidth, iconSize);
    highlightColor = getResources().getColor(R.color.all_apps_app_label_high_light_color);
    initViews();
  }
  
  private void initViews() {
    // Width 0 with weight 1 splits the row evenly, so the index cell and each of the three app
    // cells get a quarter of the width.
    itemParams = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT, 1);
    View itemView = (View)LayoutInflater.from(getContext()).inflate(R.layout.all_apps_list_item_layout,this,true);
    divider = itemView.findViewById(R.id.section_divider);
    body = (LinearLayout)itemView.findViewById(R.id.section_body);
    
    indexView = new TextView(getContext());
    // Two blank lines give the index cell the height of a two-line label even before a header icon
    // is set.
    indexView.setText(" \n ");
    indexView.setTextColor(Color.WHITE);
    indexView.setGravity(Gravity.CENTER_HORIZONTAL);
    indexView.setTag("index_tag");
    indexView.setClickable(false);
    body.addView(indexView,itemParams);
    
    // Child 0 is the index cell and children 1 to 3 are the app cells; setData and
    // getMaxLinesInItem both depend on this order.
    for(int i=0;i<3;++i) {
      TextView textView = new TextView(getContext());
      textView.setTextSize(12);
      textView.setTextColor(Color.WHITE);
      textView.setGravity(Gravity.CENTER_HORIZONTAL);
      textView.setBackgroundResource(R.drawable.all_apps_icon_bg_selector);
      textView.setPadding(iconPadding, 0, 0, 0);
      textView.setMaxLines(2);
      textView.setEllipsize(TextUtils.TruncateAt.END);
      textView.setOnClickListener(new ListItemClickListener(this));
      body.addView(textView,itemParams);
    }
    
  }
  
  public void setData(AppSection data) {
    this.data = data;
    // Type 1 marks a row that starts a section. Other rows hide the divider and make the index
    // cell INVISIBLE rather than GONE, so it still takes its quarter and the app cells keep their
    // columns.
    showIndex = data.type == 1;
    divider.setVisibility(showIndex?View.VISIBLE:View.GONE);
    indexView = (TextView)body.getChildAt(0);
    if(showIndex) {
      if(data.headerIcon != null) {
        data.headerIcon.setBounds(0, 0, iconWidth, iconSize);
      }      
      // With a null header icon this clears any icon left from a previous bind.
      indexView.setCompoundDrawables(null, data.headerIcon, null, null);
    }
    indexView.setVisibility(showIndex?View.VISIBLE:View.INVISIBLE);
    
    AppEntry[] entries = this.data.items;
    // Entry i goes to child i+1, so the array may hold at most three entries, one per app cell; a
    // null entry hides its cell.
    for(int i=0,j=entries.length;i<j;++i) {
      AppEntry entry = entries[i];
      TextView childView = (TextView)body.getChildAt(i+1);
      if(entry != null) {
        Drawable icon = entry.icon;
        icon.setBounds(0, 0, iconWidth, iconSize);
        // Cells are reused, so the tag is replaced on each bind to carry the entry now shown.
        childView.setTag(entry);
        CharSequence label;
        if(null == entry) {
          label = null;
        } else {
          List<Integer> highlightIndices = entry.highlightIndices;
          if(highlightIndices != null && !highlightIndices.isEmpty()) {
            // Tint and enlarge each highlighted character
            SpannableStringBuilder builder = new SpannableStringBuilder(entry.text);
            // Each index tints and enlarges one character: indices [0, 2] on "Maps" mark "M" and
            // "p". An index at or past the label's length makes setSpan throw.
            for(Integer index : highlightIndices) {
              int start = index;
              builder.setSpan(new ForegroundColorSpan(highlightColor), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
              builder.setSpan(new RelativeSizeSpan(1.05F), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            label = builder;
          } else {
            label = entry.text;
          }
        }
        childView.setText(label);       
        childView.setCompoundDrawables(null,icon,null,null);
      }
      childView.setVisibility(entry  == null ? View.INVISIBLE : View.VISIBLE);
    }
  }

 /**
  * Only the index cell is changed, so a caller can match it to the value from getMaxLinesInItem.
  */
 public void setIndexViewMaxLines(int maxLines) {
  if(indexView != null) {
    indexView.setMaxLines(maxLines);
  }
 }

 /**
  * Skips child 0 and has a floor of 1; labels of 1, 2 and 1 lines give 2. getLineCount reports 0
  * before layout, so this is meaningful only after the labels are laid out.
  */
 public int getMaxLinesInItem() {
    int maxLines = 1;
    TextView textView;
    int childCount = body.getChildCount();
    for(int i=1;i<childCount;++i) {
      textView = (TextView)body.getChildAt(i);
      maxLines = Math.max(textView.getLineCount(), maxLines);
    }
    return maxLines;
  }

  public void setDividerVisibility(int visibility) {
    divider.setVisibility(visibility);
  }
  
  public int getDividerVisibility() {
    return divider.getVisibility();
  }
  
  public void setOnAppClickListener(OnAppClickListener onAppClickListener) {
    this.onAppClickListener = onAppClickListener;
  }
  
}
