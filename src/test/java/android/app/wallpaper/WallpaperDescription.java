// A host shim, for the tests only: Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which the
// SDK 35 framework lacks, and without it WallpaperManager cannot load under the host. Nothing calls it.
package android.app.wallpaper;

/**
 * Left empty: the class only has to exist for loading.
 */
public final class WallpaperDescription {
}
