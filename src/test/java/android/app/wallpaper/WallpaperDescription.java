package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this class of Android 16, which SDK 35's android-all
 * lacks, so WallpaperManager can't load under Robolectric without it. Nothing uses it otherwise.
 */
public final class WallpaperDescription {
}
