/*
 * Full-screen dialog that loads an image path with Universal Image Loader, shows it in a zoomable
 * ImageView and, when the set button is tapped, saves what the view shows as the wallpaper.
 * Callers construct it and then call showPreview, which builds the content view and wires
 * PreviewLoadListener, PreviewCancelListener and PreviewSetListener. Setting runs WallpaperSetTask
 * with a WallpaperSaveRunnable behind a progress dialog that stays up for at least a second. The
 * end of the task calls dismiss(), which releases the zoom helper and recycles the captured
 * bitmap.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 壁纸预览对话框，确认后在后台设置壁纸
 */
public final class WallpaperPreviewDialog extends MenuDialog {

	/**
	 * Progress dialog of the running set task; it is created in onPreExecute and cleared in
	 * onPostExecute.
	 */
	private Dialog progressDialog;

	public WallpaperPreviewDialog(Context context) {
		// Delegates to the two-argument constructor, which holds all the setup.
		this(context, (byte) 0);
	}

	/**
	 * Zoom and pan helper over the preview view; it is created in showPreview and cleaned up in
	 * dismiss().
	 */
	PhotoViewAttacher previewHelper;
	/**
	 * Context given at construction, used by the listeners and the task for resources and bitmap
	 * fitting.
	 */
	Context context3;
	/**
	 * Captured by the set button and recycled in dismiss().
	 */
	Bitmap previewBitmap;
	String wallpaperKey = "";
	/** 小于0时显示缩放提示，否则显示壁纸预览提示 */
	public int previewMode = -1;
	private String imagePath = "";
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public WallpaperPreviewDialog(Context context, byte b) {
		super(context, R.style.Dialog_Fullscreen);
		context3 = context;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.imageScaleType(ImageScaleType.EXACTLY);
		// Loading, an empty URI and failure all show the same default drawable. Results are cached
		// in memory and on disk, and EXIF orientation is applied when decoding.
		builder.showImageOnLoading(R.drawable.wallpaper_item_default);
		builder.showImageForEmptyUri(R.drawable.wallpaper_item_default);
		builder.showImageOnFail(R.drawable.wallpaper_item_default);
		builder.resetViewBeforeLoading(true);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		// 设置图片以如何的编码方式显示
		builder = builder.bitmapConfig(Bitmap.Config.ARGB_8888);
		builder.displayer(new SimpleBitmapDisplayer());
		displayOptions = builder.build();
		// 获取ImageLoader实例
		imageLoader = ImageLoader.getInstance();

	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
	}

	public void showPreview(final String what, final boolean crop) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.wallpaper_preview, null);

		final ImageView previewView = (ImageView) view
				.findViewById(R.id.wp_preview);
		final LinearLayout loading = (LinearLayout) view
				.findViewById(R.id.loading);

		if (((Object) what) instanceof Bitmap) {
			previewView.setImageBitmap((Bitmap) (Object) what);
		} else if (what instanceof String) {
			imagePath = what;
			PreviewLoadListener listener = new PreviewLoadListener(this, loading, previewView);
			// The target size is the display size in pixels, which bounds the decoded image.
			ImageSize maxImageSize = new ImageSize(context3.getResources().getDisplayMetrics().widthPixels,
					context3.getResources().getDisplayMetrics().heightPixels);
			DisplayImageOptions options = displayOptions == null ? DisplayImageOptions.createSimple() : displayOptions;
			// NonViewAware keeps the library from drawing into any view, so PreviewLoadListener
			// places the result in previewView.
			imageLoader.displayImage(what,
					new NonViewAware(what, maxImageSize, ViewScaleType.CROP),
					options, listener);
		}

		previewHelper = new PhotoViewAttacher(previewView);
		// the set button saves what the view shows, through its drawing cache
		previewView.setDrawingCacheEnabled(true);
		ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;
		// The scale type is applied only when the attacher supports it and it differs from the
		// current one, so update() runs only on a real change.
		previewHelper.setScaleType(mScaleType);
		// Zoom is enabled only when crop is true; otherwise the image stays at center crop.
		previewHelper.setZoomable(crop);

		// 设置提示文字
		TextView promptText = (TextView) view.findViewById(R.id.prompt);
		if (previewMode < 0) {
			promptText.setText(R.string.trans_scale);
		} else {
			promptText.setText(R.string.wallpaper_preview);
		}

		final Button cancel = (Button) view.findViewById(R.id.cancel);
		final Button set = (Button) view.findViewById(R.id.set);
		cancel.setOnClickListener(new PreviewCancelListener(this));

		set.setOnClickListener(new PreviewSetListener(this));

		// 设置窗口的内容页面
		setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

	}

	@Override
	public void dismiss() {
		// Cleanup follows super.dismiss(). previewBitmap is nulled so a second dismiss does not
		// recycle it again.
		super.dismiss();

		if (previewHelper != null) {
			previewHelper.cleanup();
		}
		if (previewBitmap != null) {
			previewBitmap.recycle();
			previewBitmap = null;
		}
	}

	// 在异步线程中设置壁纸
	public class WallpaperSetTask extends AsyncTask<Object, Object, Object> {

		private Context context;
		private Runnable action;

		public WallpaperSetTask(Context ctx, Runnable action) {
			this.context = ctx;
			this.action = action;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The progress dialog is built on the outer context while its text comes from the
			// task's context. It can't be cancelled, so it stays up until onPostExecute.
			ProgressDialog dialog = new ProgressDialog(context3);
			// 设置ProgressDialog 提示信息
			dialog.setMessage(context.getResources().getString(
					R.string.Setting_WP));

			dialog.setCancelable(false);
			progressDialog=dialog;
			progressDialog.show();

		}

		@Override
		protected Object doInBackground(Object... params) {
			long now = System.currentTimeMillis();

			// action runs on the background thread; a null action just yields the minimum wait.
			if (action != null) {
				action.run();
			}

			// 保证进度框至少显示一秒
			long wait = System.currentTimeMillis() - now;
			// Pads the run to one second: a save taking 300 ms sleeps for 700 ms, and one taking
			// 1200 ms does not sleep.
			if (wait < 1000) {
				try {
					Thread.sleep(1000 - wait);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = null;

			// Dismissing the outer dialog here, after the save has finished, means previewBitmap
			// is recycled only once the runnable no longer reads it.
			WallpaperPreviewDialog.this.dismiss();

		}

	}

}
