package com.cyrilia.devicemanager.plugins.camera;

import android.hardware.Camera;

import com.cyrilia.devicemanager.core.Data;
import com.cyrilia.devicemanager.core.log.Logger;
import com.cyrilia.devicemanager.plugins.AbstractPlugin;

import java.util.ArrayList;

/**
 * A data collection engine for the device's cameras: how many, and each one's facing and
 * orientation.
 */
public class CameraPlugin extends AbstractPlugin {

	@Override
	protected final String getClassName() {
		return this.getClass().getName();
	}

	public static String pluginName = "Camera Plugin";
	private static String version = "1.0.0";
	private static String vendor = "Example Labs Inc.";
	private static String description = "Collects data on the device's cameras";

	@Override
	public final String getPluginName() {
		return pluginName;
	}

	@Override
	public final long getInterval() {
		return 10 * 1000;
	}

	@Override
	public final String getVersion() {
		return version;
	}

	@Override
	public final String getVendor() {
		return vendor;
	}

	@Override
	public final String getDescription() {
		return description;
	}

	@Override
	public final boolean isOneShot() {
		return true;
	}

	private String status = "Passed";

	@Override
	protected final Data collectData() {
		status = "Passed";
		ArrayList<Data> firstLevelNodes = new ArrayList<Data>();
		Data rootNode = new Data();
		rootNode.setName("Camera");
		try {
			int count = Camera.getNumberOfCameras();
			firstLevelNodes.add(node("Number of cameras", String.valueOf(count)));
			for (int i = 0; i < count; i++) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(i, info);
				Data cameraNode = node("Camera " + i, null);
				cameraNode.addChild(node("Facing",
						info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "Front" : "Back"));
				cameraNode.addChild(node("Orientation", String.valueOf(info.orientation)));
				firstLevelNodes.add(cameraNode);
			}
		} catch (Exception e) {
			Logger.error("Analyzer-" + "CameraPlugin", "Could not read the cameras!", e);
			status = "Could not read the cameras!";
		}
		addStatus(rootNode, firstLevelNodes);
		return rootNode;
	}

	@Override
	protected final void stopCollection() {
		stopSelf();
	}

	@Override
	protected final String getStatus() {
		return status;
	}
}
