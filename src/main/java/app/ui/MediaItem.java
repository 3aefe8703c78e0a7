/*
 * Plain holder for one media entry: type, URI, size and date added, all in public mutable fields.
 */
package app.ui;

import android.net.Uri;

public class MediaItem {
	public int type;
	public Uri uri;
	public int size;
	public long dateAdded;

	public MediaItem() {
	}

	public MediaItem(int type, Uri uri, int size, long dateAdded) {
		this.type = type;
		this.uri = uri;
		this.size = size;
		this.dateAdded = dateAdded;
	}
}
