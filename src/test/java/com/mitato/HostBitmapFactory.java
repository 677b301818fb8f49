package com.mitato;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNativeBitmapFactory;

/**
 * The host's bitmap decoding: on Android, decoding a null stream returns null (the camera list decodes no licence
 * badge that way); Robolectric's legacy graphics throws instead.
 */
@Implements(value = BitmapFactory.class, shadowPicker = HostBitmapFactory.Picker.class)
public class HostBitmapFactory extends ShadowBitmapFactory {
	/** Native graphics (screenshots) decode as Android does, a null stream included. */
	public static final class Picker extends GraphicsShadowPicker<Object> {
		public Picker() {
			super(HostBitmapFactory.class, ShadowNativeBitmapFactory.class);
		}
	}

	@Implementation
	protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
		return is == null ? null : ShadowBitmapFactory.decodeStream(is, outPadding, opts);
	}
}
