package android.app.wallpaper;

/**
 * Host shim, tests only: Robolectric 4.18.1's wallpaper shadow declares fields of this SDK 36
 * class, which android-all 15 (SDK 35) lacks, so WallpaperManager could not load under the host.
 * Nothing uses it.
 */
public final class WallpaperDescription {
}
