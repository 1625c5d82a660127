/*
 * Computes, for one grid item on a scrolling page, a 3D matrix that places it on a rotating ring,
 * and returns the alpha to draw it with. A Camera rotates the item around the page centre about a
 * point depthZ from the page plane. The column nx sets the item's angle round the ring, the row ny
 * adds a tilt step when vertical is set, and the page position spins the ring. Everything is
 * scaled by progress, so at position 0 the matrix is identity and alpha is 1.
 */
package com.weldator.iosapp.kulauncher.effect;

import android.graphics.Camera;
import android.graphics.Matrix;

import com.weldator.iosapp.kulauncher.ScreenLayout;

/**
 * Coverflow transform for page items.
 */
public final class CoverFlowTransform {
	private float progress = 0f;

	private int itemCount;
	private int visibleCount;
	float anglePerItem; // angleToZ angle per item

	private float topAngle = 22.5f;

	float anglePerStep;

	/**
	 * half of the angle per item.
	 **/
	private float halfAngle = 22.5f;

	// coverflow rotation angle.
	float rotation = 0;

	float tiltX = 0;

	// screen center point [center_x,center_y], used as the pivot point.
	private float center_x = 250;
	private float center_y = 250;

	private Camera camera = new Camera();


	public float transform(final float position, final float pageWidth,
			final float pageHeight, ScreenLayout dm, int nx, int ny, int SLWP,
			int h, Matrix m, boolean vertical) {
		/*
		 * A Matrix affects translations _after_ transformations. You can use
		 * this feature to e.g. offset the View with a constant value,
		 * regardless which scale has been used before.
		 */
		float v = Math.abs(position);
		// progress ramps linearly over the first tenth of a page (position 0.05 gives 0.5) and
		// stays 1 beyond that.
		if (v < 0.1f) {
			progress = v / 0.1f;
		} else {
			progress = 1f;
		}

		final float progress = this.progress;

		float strength = 0.618034f;
		float depthZ = 0.0f;

		if (pageWidth < pageHeight) {
			depthZ = pageWidth * strength;
		} else {
			depthZ = pageHeight * strength;
		}

		float offsetX = (float) Math.round( pageWidth * position);

		float offset_w =  pageWidth / 2.0f - 30;
		float offset_h =  pageHeight / 2.0f - 30;

		// Each row accounts for two ring slots, e.g. 4 rows give 8 items of 45° and a halfAngle of
		// 22.5°. Rows spread over 90° in columns − 1 steps, 30° for 4 columns.
		itemCount = dm.rows * 2;
		visibleCount = dm.columns ;

		anglePerItem =  (360f / itemCount);

		halfAngle =  (anglePerItem / 2.0f);

		topAngle = 45.0f;
		anglePerStep = (180.0f - 2 * topAngle) / (visibleCount - 1);


		center_x = 0.5f * pageWidth;
		center_y = 0.5f * pageHeight;

		rotation = position * 180.0f;
		tiltX = 0.0f;

		m.reset();

		// Example: nx 0 at rest gives 22.5 − 90 = −67.5°.
		float  angle_to_z = (halfAngle + nx * anglePerItem) - 90.0f + rotation;
		float flipXAngle = (90.0f - topAngle) - (ny * anglePerStep) ;

		// Translating by depthZ, rotating and translating back puts the rotation pivot depthZ from
		// the page plane rather than on it.
		camera.save();
		camera.translate(0.0f, 0.0f, depthZ);
		if (vertical) {
			camera.rotateX(tiltX * progress);
		}
		camera.rotateY(angle_to_z * progress);

		if (vertical) {
			camera.rotateX(flipXAngle * progress);
		}
		camera.translate(0.0f, 0.0f, -depthZ);
		camera.getMatrix(m);
		m.preTranslate(-center_x, -center_y);
		m.postTranslate(center_x, center_y);
		camera.restore();

		// Alpha exceeds 1 for angles inside ±90° (−67.5° gives 1.25) and is floored at 0.1. Items
		// are then hidden past 0.9 of a page and fade out linearly between 0.8 and 0.9.
		float alpha = 1 - (Math.abs(angle_to_z) - 90) / 90;

		if (alpha < 0.1f) {
			alpha = 0.1f;
		}

		if (Math.abs(position) > 0.9) {
			alpha *= 0;
		} else if (Math.abs(position) > 0.8) {
			alpha *= (0.9f - Math.abs(position)) / 0.1f;
		} else if (Math.abs(position) < 0.15f) {
			alpha *= 1;
		}

		alpha = alpha * progress + 1 * (1 - progress);

		if (nx == 0 && ny == 2) {
			new StringBuilder("nx=").append(nx).append("  offsetX=").append(position).append("  angle_to_z=").append(angle_to_z)
					.append("  itemAlpha=").append(alpha);
		}

		if (vertical) {
			m.preTranslate(offsetX + (offset_w - SLWP - offsetX) * progress,
					(offset_h - h) * progress );
		} else {
			m.preTranslate(offsetX + (offset_w - SLWP - offsetX) * progress ,
					0 );
		}

		// Cancels the page's own scroll offset, which the pre-translation by offsetX restores
		// while progress is near 0.
		m.postTranslate(-pageWidth * position, 0);

		return alpha;
	}
}
