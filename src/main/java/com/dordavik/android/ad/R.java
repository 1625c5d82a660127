package com.dordavik.android.ad;

/**
 * Wrapper class holding resource constants used within this library.
 */
public final class R {

	/*
	 * styleable is a collection of xml attributes used in application
	 * resources.
	 */
    public static final class styleable {
        /**
         * Attributes that can be used with a ButtonBarContainerTheme.
         * @see #ButtonBarContainerTheme_metaButtonBarButtonStyle
         * @see #ButtonBarContainerTheme_metaButtonBarStyle
         */
        public static final int[] ButtonBarContainerTheme = {
        	R.attr.metaButtonBarStyle, 		// 0x7f010000
            R.attr.metaButtonBarButtonStyle };	// 0x7f010001
        /**
         * <p>This symbol is the offset where the {@link R.attr#metaButtonBarButtonStyle}
         * attribute's value can be found in the {@link #ButtonBarContainerTheme} array.
         */
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#metaButtonBarStyle}
         * attribute's value can be found in the {@link #ButtonBarContainerTheme} array.
         */
        public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0;
        
        // Attributes that can be used with a AdBannerView
        public static final int[] AdBannerView = {
            com.dordavik.android.ad.R.attr.exampleString,
            com.dordavik.android.ad.R.attr.exampleDimension,
            com.dordavik.android.ad.R.attr.exampleColor,
            com.dordavik.android.ad.R.attr.exampleDrawable
        };
        // Offset where the exampleString attribute's 
        // value can be found in the AdBannerView array.
        public static final int AdBannerView_exampleString = 0;
        // Offset where the exampleDimension attribute's 
        // value can be found in the AdBannerView array.
        public static final int AdBannerView_exampleDimension = 1;
        // Offset where the exampleColor attribute's 
        // value can be found in the AdBannerView array.
        public static final int AdBannerView_exampleColor = 2;
        // Offset where the exampleDrawable attribute's 
        // value can be found in the AdBannerView array.
        public static final int AdBannerView_exampleDrawable  = 3;
    }
    public static final class attr {
        public static int metaButtonBarStyle=0x7f010000;
        	public static int metaButtonBarButtonStyle=0x7f010001;
        	public static int exampleString=0x7f010002;
        	public static int exampleDimension=0x7f010003;
        	public static int exampleColor=0x7f010004;
        	public static int exampleDrawable=0x7f010005;
    }
    public static final class style {
        /**
         * Theme for buttons in a button bar.
         */
        public static int ButtonBarButton = 0x7f070004;
        /**
         * Theme for the container of buttons in a button bar.
         */
        public static int ButtonBar = 0x7f070003;
        public static int AppBaseTheme = 0x7f070000;
        public static int AppTheme = 0x7f070001;
        public static int FullscreenTheme = 0x7f070002;  
 
    } 
    public static final class string {
    	public static int app_name = 0x7f060000;
    	public static int action_settings = 0x7f060002;
    	public static int hello_world = 0x7f060003;
    	public static int title_activity_main = 0x7f060001;
    	public static int dummy_button = 0x7f060005;
    	
    	public static int title_activity_embed_browser=0x7f060004;
    	public static int dummy_content=0x7f060006;
    }
    public static final class menu {
    	public static int main = 0x7f080000;     
    }
    public static final class layout {
       public static int activity_embed_browser = 0x7f030000;
	   public static int activity_main = 0x7f030001;
    }
    public static final class id {      
    	public static int adWebView = 0x7f090000;
    	public static int progressBar1 = 0x7f090001;
    	public static int action_settings = 0x7f090002;
    }
    public static final class drawable {
      	public static int ic_launcher=0x7f020000;
      	
      	public static int umob_embed_icon_back_disabled = 0x7f020001;
      	public static int umob_embed_icon_back_normal = 0x7f020002;
      	public static int umob_embed_icon_forward_disabled = 0x7f020003;
      	public static int umob_embed_icon_forward_normal = 0x7f020004;
      	public static int umob_embed_icon_jumpout_normal = 0x7f020005;
      	public static int umob_embed_icon_quit_normal = 0x7f020006;
      	public static int umob_embed_icon_refresh_normal = 0x7f020007;
      	public static int umob_embed_toolbar_background = 0x7f020008;
    }
    public static final class dimen {
       	public static int activity_horizontal_margin = 0x7f050000;
    	public static int activity_vertical_margin = 0x7f050001;
    }
    public static final class color {
    	public static int black_overlay = 0x7f040000;   
    }
}
