/*
 * Shows one app in a page with an image pager, a title, a description and buy and close buttons.
 * Button taps go to the callback field, which is read without a null check. The app comes from the
 * arguments under "recommend_product_app". onResume starts a scheduler whose AutoScrollTask
 * advances currentPage and posts to PagerHandler, which moves the pager; onPause shuts that
 * scheduler down. onStart registers a TouchInterceptor with the activity so touches reach the
 * gesture detector, and onStop removes it.
 */
package com.weldator.recommend.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldator.recommend.App;
import com.weldator.recommend.resource.ResourceHelper;
import com.weldator.recommend.activity.view.DotPagerView;
import com.weldator.recommend.activity.view.FixedDurationScroller;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ProductFragment extends Fragment implements View.OnClickListener {
	
	private App product;
	
	/**
	 * Holds only the app's icon URL, so pageCount is set to 1 in onCreateView.
	 */
	private String[] imageUrls;
	
	private RelativeLayout topContainer;
    ViewPager viewPager;
    DotPagerView dotPager;
    private TextView titleView;
    private ImageView closeButton;
    private LinearLayout descriptionContainer;

    /**
     * A new executor is created on each resume, because one that has been shut down cannot run
     * again.
     */
    private ScheduledExecutorService scheduler;
    
    RecommendActivity.TouchListener touchListener;
    RecommendCallback callback;
    
	private LinearLayout buyButton;
	
	private ProductImageAdapter adapter;
	
	private int pageCount = 0;
	
	int currentPage = 0;
	
    Context context;
    
    public ImageLoader imageLoader;
    
	GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureListener(this));
	private Handler pagerHandler = new PagerHandler(this);

	private final class AutoScrollTask implements Runnable {
		@Override
		public final void run() {
		    // With one image, (0 + 1) % 1 is 0, so the pager stays on its only page. pageCount is
		    // set in onCreateView, which runs before onResume schedules this task.
		    currentPage = (currentPage + 1) % pageCount;
		    pagerHandler.obtainMessage().sendToTarget();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, so only the first fragment configures it. The
		// settings lower its thread priority, keep one size per image in memory, name disk files
		// by MD5 and serve the newest request first.
		if (!imageLoader.isInited()) {
			ImageLoaderConfiguration.Builder builder =
				new ImageLoaderConfiguration.Builder(this.context).threadPriority(Thread.NORM_PRIORITY - 2);
			builder.denyCacheImageMultipleSizesInMemory();
			ImageLoaderConfiguration.Builder orderedBuilder = builder.
					diskCacheFileNameGenerator(new Md5FileNameGenerator()).
					tasksProcessingOrder(QueueProcessingType.LIFO);
			orderedBuilder.writeDebugLogs();
			ImageLoaderConfiguration config = orderedBuilder.build();
			ImageLoader.getInstance().init(config);
		}
	}

	@Override
    public final void onStart() {
		super.onStart();
		// A new interceptor is made on each start; onStop removes this same instance.
		touchListener = new TouchInterceptor(this);
		
		((RecommendActivity) getActivity()).touchListeners.add(touchListener);
	}
	
	/**
	 * Resources are looked up by name through ResourceHelper, which is initialised before each
	 * lookup.
	 */
	private int getIdRes(String name) {
		ResourceHelper.init(getActivity().getApplicationContext());
		return ResourceHelper.getResourceId(ResourceHelper.idType, name);
	}
    
    private int getLayoutRes(String name) {
		ResourceHelper.init(getActivity().getApplicationContext());
		return ResourceHelper.getResourceId(ResourceHelper.layoutType, name);
    }
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(getLayoutRes(
				"ku_recommend_product_activity_new"), container, false);
	    
		// product comes from the fragment arguments and is used on the next line to build
		// imageUrls.
		product = (App) getArguments().getParcelable("recommend_product_app");
	    imageUrls = new String[] { product.getIconUrl() };
	    this.pageCount = imageUrls.length;
        dotPager = (DotPagerView) v.findViewById(getIdRes("image_pager_dots_container"));
        dotPager.setTotalCount(pageCount);
        adapter = new ProductImageAdapter(getActivity(), imageUrls, imageLoader);
        topContainer = (RelativeLayout) v.findViewById(getIdRes("product_top_container"));
        viewPager = (ViewPager) v.findViewById(getIdRes("product_image_pager"));
		// Reflection replaces the ViewPager's private mScroller with a FixedDurationScroller, so
		// each page change takes 400 ms with an accelerating curve. If this fails, the exception
		// is printed and the default scroller stays.
		try {
			Field mScroller = null;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedDurationScroller scroller = new FixedDurationScroller(
					viewPager.getContext(), new AccelerateInterpolator());
			scroller.duration = 400;
			mScroller.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        titleView = (TextView) v.findViewById(getIdRes("product_title"));
        closeButton = (ImageView) v.findViewById(getIdRes("recommend_fragment_close"));
        descriptionContainer = (LinearLayout) v.findViewById(getIdRes("product_description_container"));
        // The partial is inflated without a parent and then becomes the container's only child.
        View des = inflater.inflate(getLayoutRes("ku_recommend_product_popup_description_partial"), null);
        descriptionContainer.removeAllViews();
        descriptionContainer.addView(des);
        if (product != null) {
            titleView.setText(product.getName());
            TextView headlineView = (TextView) descriptionContainer.findViewById(getIdRes("headline"));
            TextView bodyView = (TextView) descriptionContainer.findViewById(getIdRes("body"));
            ImageView photoView = (ImageView) descriptionContainer.findViewById(getIdRes("photo"));
            buyButton = (LinearLayout) descriptionContainer.findViewById(getIdRes("buy_button"));
            headlineView.setText(product.getName());
            SpannableString ss = new SpannableString("介绍： ");
            // The blue span covers the first two characters of the label, which is then joined in
            // front of the description. A null or empty description shows a fixed placeholder text
            // instead.
            ss.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(product.getDescription())) {
            	bodyView.setText(TextUtils.concat(ss, product.getDescription()));
            } else {
            	bodyView.setText("暂无简介");
            }
    	    Bitmap b = product.getIcon(getActivity().getApplicationContext());
    	    // If the app has no icon, the packaged default drawable is shown.
    	    if (b == null) {
    	    	Resources res = getResources();
    			ResourceHelper.init(getActivity().getApplicationContext());
    			b = BitmapFactory.decodeResource(res, ResourceHelper
    					.getResourceId(ResourceHelper.drawableType, "ku_ic_app_item_default"));

    	    }
    	    photoView.setImageBitmap(b);
        }
	    buyButton.setOnClickListener(this);
	    closeButton.setOnClickListener(this);
		return v;
	}

	@Override
	public final void onClick(View v) {
	    // Ids are resolved by name on each click and compared with the tapped view's id.
	    if (v.getId() == getIdRes("buy_button")) {
	    	callback.onAppSelected(product);
	    } else if (v.getId() == getIdRes("recommend_fragment_close")) {
	    	callback.onDismiss();
	    }
    }

	@Override
    public final void onResume() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first scroll runs after 1 s and then every 5 s.
        scheduler.scheduleAtFixedRate(new AutoScrollTask(), 1, 5, TimeUnit.SECONDS);
	    super.onResume();
    }

	@Override
    public final void onPause() {
	    // Shutdown stops further runs; a run already in progress still completes.
	    scheduler.shutdown();
	    super.onPause();
    }

	@Override
	public final void onStop() {
		super.onStop();
		// The page is reset, so the next show starts counting from the first page.
		currentPage = 0;
		((RecommendActivity) getActivity()).touchListeners.remove(touchListener);
	}
}
