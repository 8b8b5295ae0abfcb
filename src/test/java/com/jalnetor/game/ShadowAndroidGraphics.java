package com.jalnetor.game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no EGL: libGDX's OpenGL ES 2.0 check (AndroidGraphics.checkGL20) is answered
 * yes, so the launcher can build its GL view. Nothing is ever drawn under Robolectric.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
