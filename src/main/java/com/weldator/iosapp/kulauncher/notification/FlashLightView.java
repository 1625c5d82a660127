package com.weldator.iosapp.kulauncher.notification;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * The torch: the flash of the first camera that has one, switched through CameraManager's torch
 * mode. lightOn follows what was last set.
 */
public final class FlashLightView {
	public boolean lightOn = false;

	private final CameraManager cameraManager;

	public FlashLightView(Context context) {
		cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
	}

	public void show2() {
		setTorch(true);
	}

	public void hide() {
		setTorch(false);
	}

	/** A device without a flash, or a camera in use, leaves the torch as it was. */
	private void setTorch(boolean on) {
		try {
			for (String id : cameraManager.getCameraIdList()) {
				if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
					cameraManager.setTorchMode(id, on);
					lightOn = on;
					return;
				}
			}
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}
	}
}
