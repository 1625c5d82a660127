/*
 * Starts downloading one app and plays a fly-to-folder animation for it. It finds the app's grid
 * slot by package name and hides that slot. It then measures the icon and folder positions in
 * window coordinates, starts and reports the download, and animates an ImageView added to the
 * shared finishView overlay. If no child view exists at that index, only the app state changes. In
 * that case no download starts and no animation runs. When the animation ends, AnimEndCallback
 * replaces the app in the captured slot.
 */
package com.weldator.recommend.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weldator.recommend.App;
import com.weldator.recommend.RecommendManager;
import com.weldator.recommend.resource.ResourceHelper;
import com.weldator.recommend.activity.view.DownLoadFinishView;
import com.weldator.recommend.activity.view.FinishAnimationListener;

final class DownloadAnimTask implements Runnable {
	final RecommendActivity activity;
	final App app;
	
	DownloadAnimTask(RecommendActivity activity, App app) {
		this.activity = activity;
		this.app = app;
	}
	
    @Override
    public final void run() {
        int index = RecommendActivity.indexOfPackage(activity, app.getPackagename());
        // The state is set before the null check, so it changes even when no view is found.
        app.setAppState(-1);
        View v = activity.shelfGrid.getChildAt(index);
        if (v != null) {
            // Hiding the slot makes the flying copy appear to leave the grid.
            activity.shelfGrid.getChildAt(index).setVisibility(View.INVISIBLE);
            v.invalidate();
    	    ImageView icon = (ImageView) v.findViewById(activity.getIdByName("item_icon"));
    	    int[] location = new int[2];
    	    icon.getLocationInWindow(location);
    	    int movedX = location[0];
    	    // Both end points are raised by dipToPx values: 18 dp for the icon and 10 dp for the
    	    // folder. For example, if 18 dp gives 36 px, an icon top of 500 becomes a start Y of
    	    // 464.
    	    int movedY = location[1] - DisplayUtils.dipToPx(activity, 18.0F);
    	    int[] shortcutLocation = new int[2];
    	    
    	    activity.folderIcon.getLocationInWindow(shortcutLocation);
    	    int targetX = shortcutLocation[0];
    	    int targetY =  shortcutLocation[1] - DisplayUtils.dipToPx(activity, 10.0F);
    	    
    	    Bitmap b = app.getIcon(activity.getApplicationContext());
    	    // The icon may be null; formatIcon runs only on a real bitmap, and a null is passed on
    	    // unchanged.
    	    if (null != b) {
    	    	b = DisplayUtils.formatIcon(b);
    	    }
    	    // The download and its report happen before any of the overlay work below.
    	    RecommendManager.startDownload(activity, app);
    	    RecommendUtils.sendReaperEvent(activity, "ActionDownload", app.getPackagename(), index);
    	    activity.finishView.setVisibility(View.VISIBLE);
    	    activity.finishView.setMovedBitmap(b);
    	    // movedView and targetView are both finishView; these fields hold the start and end
    	    // points that the move animation reads.
    	    DownLoadFinishView movedView = activity.finishView;
    	    movedView.movedX = movedX;
    	    movedView.movedY = movedY;
    	    DownLoadFinishView targetView = activity.finishView;
    	    targetView.targetX = targetX;
    	    targetView.targetY = targetY;
			activity.textViewvisiable(b);

			// Fly a copy of the icon from the grid item towards the folder icon
			DownLoadFinishView finishView = activity.finishView;
			AnimEndCallback callback = new AnimEndCallback(this, index, v);
			finishView.movingView = new ImageView(finishView.context);
			// The default bitmap is decoded once and cached on the view; later runs reuse it. The
			// flying view shows this default image, not the app icon.
			if (finishView.defaultBitmap == null) {
				Resources res = finishView.context.getResources();
				ResourceHelper.init(finishView.context.getApplicationContext());
				finishView.defaultBitmap = BitmapFactory.decodeResource(res,
						ResourceHelper.getResourceId(ResourceHelper.drawableType, "ic_app_item_default"));
			}
			finishView.movingView.setImageBitmap(finishView.defaultBitmap);
			// The flying view is a 60 dp square placed by its left and top margins at the icon's
			// start point.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					DisplayUtils.dipToPx(finishView.context, 60.0F), DisplayUtils.dipToPx(finishView.context, 60.0F));
			params.setMargins(finishView.movedX, finishView.movedY,
					finishView.defaultBitmap.getWidth() + finishView.movedX,
					finishView.defaultBitmap.getHeight() + finishView.movedY);
			finishView.addView(finishView.movingView, params);
			AnimationSet animationSet = new AnimationSet(true);
			// The scale shrinks the view to 30% around its centre. The rotation turns it once, and
			// the alpha fades it out. Each of these takes 1000 ms.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.3F, 1.0F, 0.3F,
					Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
			scaleAnimation.setDuration(1000L);
			scaleAnimation.setFillAfter(true);
			animationSet.addAnimation(scaleAnimation);
			RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360.0F,
					Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
			rotateAnimation.setDuration(1000L);
			scaleAnimation.setFillAfter(true);
			animationSet.addAnimation(rotateAnimation);
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
			alphaAnimation.setDuration(1000L);
			animationSet.addAnimation(alphaAnimation);
	    	float angle = 0.0f;
	    	// The angle depends on index modulo 3. For example, index 4 gives 4 % 3 = 1, so the
	    	// angle is 200. Index 0 gives 300, and index 5 gives 100.
	    	switch (index % 3) {
	    	case 0:
	    		angle = 300.0f;
	    		break;
	    	case 1:
	    		angle = 200.0f;
	    		break;
	    	case 2:
	    		angle = 100.0f;
	    	}
			// The move distance is target minus start. For example, a start of (100, 464) and a
			// target of (40, 80) give (-60, -384).
			animationSet.addAnimation(DownLoadFinishView.createMoveAnimation(
					finishView.targetX - finishView.movedX, finishView.targetY - finishView.movedY, angle,
					new AccelerateDecelerateInterpolator()));
			animationSet.setFillAfter(true);
			// The listener receives both finishView and the AnimEndCallback built above.
			animationSet.setAnimationListener(new FinishAnimationListener(finishView, callback));
			finishView.movingView.setAnimation(animationSet);
        }
    }
}
