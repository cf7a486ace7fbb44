package com.fendatro.download;

import android.content.Context;

/** Held by the advert popup, which downloads its images itself. */
public class AsyncImageLoader {
	public AsyncImageLoader(Context context) {
	}
}
