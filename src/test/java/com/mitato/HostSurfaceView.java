package com.mitato;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's surfaces: on Android a SurfaceView's surface is a buffer the app draws on through lockCanvas once the
 * surface exists; Robolectric's holder gives no canvas. Here the surface is a bitmap the size of the view, which the
 * view shows where it stands. The launcher creates the surfaces of the views on the screen (Launcher.showSurfaces).
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {
	private final Surface m_Surface = new Surface();

	public class Surface extends FakeSurfaceHolder {
		volatile boolean m_bCreated;
		private Bitmap m_Bitmap;

		public Bitmap getBitmap() {
			return m_Bitmap;
		}

		@Override
		public synchronized Canvas lockCanvas() {
			int nWidth = realView.getWidth(), nHeight = realView.getHeight();
			if (!m_bCreated || nWidth <= 0 || nHeight <= 0)
				return null;
			if (m_Bitmap == null || m_Bitmap.getWidth() != nWidth || m_Bitmap.getHeight() != nHeight)
				m_Bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
			return new Canvas(m_Bitmap);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, realView.getWidth(), realView.getHeight());
		}
	}

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return m_Surface;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return m_Surface;
	}

	/** The surface shows through where the view stands. */
	@Implementation
	protected void dispatchDraw(Canvas canvas) {
		Bitmap bitmap = m_Surface.m_Bitmap;
		if (bitmap != null)
			canvas.drawBitmap(bitmap, 0, 0, null);
	}
}
