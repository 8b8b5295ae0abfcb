package app.platform;

import app.ui.Poster;

/**
 * What the platform (the Android activity, the desktop launcher) does for the game.
 */
public interface PlatformServices extends Poster {
    Object getPackageManagerService();
}
