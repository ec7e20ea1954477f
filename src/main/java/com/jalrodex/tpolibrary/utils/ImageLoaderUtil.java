package com.jalrodex.tpolibrary.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options for ImageLoader: the given image while loading, for an empty URL and on failure;
 * images cached in memory and on disk.
 */
public class ImageLoaderUtil {

	public static DisplayImageOptions getOptions(int res) {
		return new DisplayImageOptions.Builder().showImageOnLoading(res).showImageForEmptyUri(res)
				.showImageOnFail(res).cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static DisplayImageOptions getDisplayOptions(int res) {
		return getOptions(res);
	}
}
