package uk.co.quarator.istats.unity3d.android;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
