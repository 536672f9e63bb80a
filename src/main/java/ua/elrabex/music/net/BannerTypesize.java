/*
 * A single banner type whose toString gives its name, INTERNAL_CENTER.
 */
package ua.elrabex.music.net;

public enum BannerTypesize {
	INTERNAL_CENTER("INTERNAL_CENTER");

	private final String mName;

	BannerTypesize(String name) {
		mName = name;
	}

	@Override
	public String toString() {
		return mName;
	}
}
