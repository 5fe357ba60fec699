package com.galvotor.proguard;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

public final class BitmapLruCache extends LinkedHashMap<String, Bitmap> {
	
	public BitmapLruCache(int initialCapacity, float loadFactor, boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
	}
	
	@Override
	public boolean removeEldestEntry(java.util.Map.Entry<String, Bitmap> eldest) {
		// Keeps at most 10 strong entries. The eldest moves to BitmapLoader.softCache as a
		// SoftReference instead of being discarded, until the GC clears it.
		if (size() > 10) {
			BitmapLoader.softCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
			return true;
		}
		return false;
	}
	
}
