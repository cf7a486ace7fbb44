package com.fendatro.download;

/** Held by the all-apps grid, which loads its icons from the PackageManager itself. */
public class AsyncImageLoader1 {
}
