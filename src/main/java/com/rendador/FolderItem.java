/*
 * An Item that owns a flat list of file entries. The list is created empty, so a new folder counts
 * as empty until files are added.
 */
package com.rendador;

import java.util.ArrayList;
import java.util.List;

public class FolderItem extends Item {
	private List<FileEntry> files;

	public List<FileEntry> getFiles() {
		return files;
	}

	public FolderItem(String name, long timestamp, int count, String url, String extra) {
		super(name, timestamp, count, url, extra);
		this.files = new ArrayList<FileEntry>();
	}

	@Override
	public boolean isEmpty() {
		return files == null || files.isEmpty();
	}
}
