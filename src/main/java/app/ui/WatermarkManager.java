/*
 * Keeps one shared list of the watermark images found in the assets watermark folder, plus the
 * index of the selected one. The first getInstance call builds it from the application context and
 * fills the list once. getCurrent and setIndex then read and change the selection, and setIndex
 * also passes the chosen id to ScreenUtils.saveWatermarkId.
 */
package app.ui;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class WatermarkManager {

	private static final String TAG = "WatermarkManager"; // NON-NLS

	private static final String WATERMARK_DIR = "watermark"; // NON-NLS

	private static final String DEFAULT_WATERMARK = "watermark01.png"; // NON-NLS
	private static final int DEFAULT_POSITION = 0;

	private Context mContext;

	private static WatermarkManager instance;

	private List<WatermarkItem> watermarks = new ArrayList<>(10);

	private int index;

	private WatermarkManager(Context context) {
		mContext = context.getApplicationContext();

		loadWatermarks();//加资源watermark
	}

	/**
	 * Synchronized so concurrent first calls create only one instance; the context passed on later
	 * calls is ignored.
	 */
	public static synchronized WatermarkManager getInstance(Context context) {
		if (instance == null) {
			instance = new WatermarkManager(context);
		}

		return instance;
	}

	public List<WatermarkItem> getWatermarks() {
		return watermarks;
	}

	/**
	 * Null when the asset listing was empty or failed; otherwise index is in range, since it is
	 * only set by a load loop or the checked setIndex.
	 */
	public WatermarkItem getCurrent() {
		if (watermarks.isEmpty()) {
			return null;
		}
		return watermarks.get(index);
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Rejects out-of-range values before saving, so a bad index leaves both the stored id and the
	 * selection unchanged.
	 */
	public void setIndex(int index) {
		if (index < 0 || index >= watermarks.size()) {
			throw new IllegalArgumentException("Invalid watermark index: " + index);
		}
		ScreenUtils.saveWatermarkId(watermarks.get(index).getId());
		this.index = index;
	}

	/**
	 * Adds items in the order AssetManager.list returns them; index stays 0 unless watermark01.png
	 * is found, and an IOException leaves the list empty.
	 */
	private void loadWatermarks() {
		final AssetManager am = mContext.getAssets();
		try {
			final String[] fileNames = am.list(WATERMARK_DIR);
			for (int i = 0; i < fileNames.length; i++) {
				final String fileName = fileNames[i];
				final WatermarkItem watermark =
						new WatermarkItem(mContext, fileName, WATERMARK_DIR + File.separator + fileName);
				watermarks.add(watermark);
				if (watermark.getId().equals(DEFAULT_WATERMARK)) {
					index = i;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void loadSortedWatermarks() {
		final AssetManager am = mContext.getAssets();
		try {
			String savedId = ScreenUtils.getWatermarkId();
			if (savedId != null && savedId.equals("")) {
				savedId = WatermarkItem.DEFAULT_ID;
				ScreenUtils.saveWatermarkId(savedId);
			}
			final String[] fileNames = am.list(WATERMARK_DIR);
			// Orders by the number before the last dot, so 2.png (2) precedes 10.png (10) since 10
			// - 2 is positive; unparsable names count as 0.
			Arrays.sort(fileNames, new Comparator<String>() {

				@Override
				public int compare(String s1, String s2) {
					return parseInt(s1) - parseInt(s2);
				}

				private int parseInt(String text) {
					int v;
					try {
						int e = text.lastIndexOf(".");
						if (e != -1) {
							text = text.substring(0, e);
						}
						v = Integer.parseInt(text);
					} catch (NumberFormatException e) {
						v = 0;
					}
					return v;
				}

			});
			for (int i = 0; i < fileNames.length; i++) {
				final String fileName = fileNames[i];
				final WatermarkItem watermark =
						new WatermarkItem(mContext, fileName, WATERMARK_DIR + File.separator + fileName);
				watermarks.add(watermark);
				if (watermark.getId().equals(savedId)) {
					index = i;
				}
			}
			// With no saved id, selects the first sorted file and saves its id.
			if (savedId == null && fileNames.length > 0) {
				setIndex(DEFAULT_POSITION);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
