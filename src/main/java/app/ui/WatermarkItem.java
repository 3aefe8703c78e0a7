/*
 * Represents one watermark image stored in the app's assets under an id, decoding its bitmap only
 * when first requested.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;

public class WatermarkItem {

	public static final String DEFAULT_ID = "0.png";

	private String mId;
	private Context mContext;
	private Bitmap mBitmap;
	private String assetPath;

	public WatermarkItem(Context context, String id, String assetPath) {
		mContext = context;
		this.mId = id;
		this.assetPath = assetPath;
	}

	public String getId() {
		return mId;
	}

	/**
	 * Decodes on the first call and caches the result; a failed load leaves the field null, so a
	 * later call tries again.
	 */
	public Bitmap getBitmap() {
		if (mBitmap == null) {
			mBitmap = loadBitmap(mContext, assetPath);
		}
		return mBitmap;
	}

	/**
	 * Returns null when the asset cannot be opened or read, after printing the stack trace.
	 */
	private static final Bitmap loadBitmap(Context context, String assetPath) {
		Bitmap bitmap = null;
		BufferedInputStream bin;
		try {
			bin = new BufferedInputStream(context.getAssets().open(assetPath));
			bitmap = BitmapFactory.decodeStream(bin);
			bin.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public boolean isDefault () {
		return mId.equals(DEFAULT_ID);
	}
}
