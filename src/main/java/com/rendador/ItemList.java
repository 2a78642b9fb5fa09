/*
 * Wraps a lazily created list of items. Null items are never added. It offers a size total, a
 * bounds-checked lookup, and in-place removal of items that are empty or whose type is
 * TYPE_FAILED. Before the first add, the count is 0 and getItems returns null.
 */
package com.rendador;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemList {
	private List<Item> items;

	/**
	 * Adds up item sizes, skipping null slots; returns 0 when the list has never been created.
	 */
	public long getTotalSize() {
		long total = 0;
		if(items != null) {
			for(final Item item : items) {
				if(item != null) {
					total += item.getSize();
				}
			}
		}
		return total;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public void add(final Item item) {
		if(item == null) {
			return;
		}
		if(items == null) {
			items = new ArrayList<Item>();
		}
		items.add(item);
	}

	public void clear() {
		if(items != null) {
			items.clear();
		}
	}

	public List<Item> getItems() {
		return items;
	}

	/**
	 * Returns null instead of throwing when the list is missing or the position is outside 0 to
	 * count-1.
	 */
	public Item get(int position) {
		if(items == null) {
			return null;
		}
		if(position >= items.size() || position < 0) {
			return null;
		}
		return items.get(position);
	}

	public interface RemoveCallback {
		void onRemoved();
	}

	/**
	 * Removes through the iterator while walking, and calls the callback once for each item
	 * removed.
	 */
	public void removeEmpty(RemoveCallback callback) {
		if (items == null || items.isEmpty()) {
			return;
		}
		final Iterator<Item> iter = items.iterator();
		while (iter.hasNext()) {
			final Item file = iter.next();
			if (file.isEmpty()) {
				iter.remove();
				if (callback != null) {
					callback.onRemoved();
				}
			}
		}
	}

	public void removeFailed() {
		if (items == null || items.isEmpty()) {
			return;
		}
		final Iterator<Item> iter = items.iterator();
		while (iter.hasNext()) {
			final Item file = iter.next();
			if (Item.TYPE_FAILED == file.getType()) {
				iter.remove();
			}
		}
	}
}
