/*
 * Holds one album's data for listing. Name, path, cover URI, id and type are fixed at
 * construction. The picture count is mutable and starts at 1, and a selection flag can be set
 * through the second constructor or setSelected.
 */
package app.ui;

import android.net.Uri;

public class AlbumInfo {
	public final int type;

	/**
	 * 专辑名
	 */
	public final String name;

	/**
	 * 专辑所在路径
	 */
	public final String path;

	/**
	 * 专辑封面图
	 */
	public final Uri coverUri;

	public final int id;

	/**
	 * Unlike the identity fields, this one is not final and can be updated after construction.
	 */
	public long dateAdded;

	/**
	 * 专辑中的图片数
	 */
	public int count = 1;
	
	/**
	 * Stays false unless the seven-argument constructor or setSelected sets it.
	 */
	private boolean selected = false;

	public AlbumInfo(int type, String name, String path, Uri coverUri, int id, long dateAdded) {
		this.type = type;
		this.name = name;
		this.path = path;
		this.coverUri = coverUri;
		this.id = id;
		this.dateAdded = dateAdded;
	}
	
	public AlbumInfo(int type, String name, String path, Uri coverUri, int id, long dateAdded, boolean selected) {
		this.type = type;
		this.name = name;
		this.path = path;
		this.coverUri = coverUri;
		this.id = id;
		this.dateAdded = dateAdded;
		this.selected = selected;
	}
	
	public void setSelected(boolean select) {
		selected = select;
	}
	
	public boolean isSelected() {
		return selected;
	}
}
