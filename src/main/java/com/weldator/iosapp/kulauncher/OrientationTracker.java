/*
 * Holds the current tilt state and the axis mapping used to read sensor values. updateOrientation
 * sets the mapping from screen orientation and rotation, and OrientationSensorListener writes the
 * tilt fields on each event.
 */
package com.weldator.iosapp.kulauncher;

import android.content.res.Configuration;
import android.hardware.SensorEventListener;
import android.view.WindowManager;

public final class OrientationTracker
{
  /**
   * Portrait defaults: x comes from values[0], y from values[1], and the sign is positive.
   */
  int xIndex = 0;
   int yIndex = 1;
   int sign = 1;
  private boolean landscape = false;
  float tiltX;
  float tiltY;
  float normalizedTiltX;
  float tiltOffset;
  Home.FolderController homeRef = null;
  /**
   * The listener keeps a reference back to this tracker and writes its tilt fields.
   */
  final SensorEventListener sensorListener = new OrientationSensorListener( this);

  // 根据屏幕方向选择传感器的坐标轴和方向
  final void updateOrientation(Configuration configuration)
  {
    // homeRef must be set before this call, since it supplies the context.
    int rotation = ((WindowManager)homeRef.getContext().getSystemService("window")).getDefaultDisplay().getRotation();
    // Landscape swaps the x and y indices.
    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      xIndex = 1;
      yIndex = 0;
      landscape = true;
    }
    else
    {
      xIndex = 0;
      yIndex = 1;
      landscape = false;
    }
    // Rotation 0 or 1 (0° or 90°) gives +1 and any other rotation gives -1, then landscape flips
    // the sign. Landscape at rotation 1 gives -1, and portrait at rotation 2 gives -1.
    if ((rotation == 0) || (rotation == 1)) {
      sign = 1;
    } else {
      sign = -1;
    }
    if (landscape) {
      sign *= -1;
    }
  }
}
