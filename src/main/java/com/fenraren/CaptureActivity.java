package com.fenraren;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenraren.common.LogEx;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 二维码扫描: shows the camera preview, decodes each preview frame (NV21, its luminance plane) with
 * zxing until one holds a QR code, and returns the code's text as extra "result".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_camera);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			camera.setPreviewCallback(this);
			SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
			if (holder.getSurface() != null && holder.getSurface().isValid()) {
				surfaceCreated(holder);
			}
		} catch (Exception e) {
			LogEx.e("CaptureActivity", "camera: " + e);
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			LogEx.e("CaptureActivity", "preview: " + e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (data == null || isFinishing()) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
					0, 0, size.width, size.height, false);
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			finish();
		} catch (Exception e) {
			// no code in this frame: wait for the next one
		}
	}
}
