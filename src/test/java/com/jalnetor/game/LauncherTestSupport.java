package com.jalnetor.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.GameStage;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import sun.reflect.ReflectionFactory;

/**
 * Starts the launcher under Robolectric. libGDX's GL thread never renders there, so
 * MainGame.create() does not run: the natives are not loaded, work the launcher posts to the game
 * thread (Gdx.app.postRunnable) is run by {@link #runGameThread}, and {@link #giveStage} puts in the
 * stage that create() would make (without its GL batch).
 */
final class LauncherTestSupport {

    static DiamondQuestLauncher launch() {
        GdxNativesLoader.disableNativesLoading = true;
        ActivityController<DiamondQuestLauncher> controller = Robolectric.buildActivity(DiamondQuestLauncher.class).setup();
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void runGameThread(DiamondQuestLauncher activity) {
        Array<Runnable> runnables = activity.getRunnables();
        while (runnables.size > 0) runnables.removeIndex(0).run();
    }

    static void giveStage(DiamondQuestLauncher activity) throws Exception {
        GameStage stage = (GameStage) ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(GameStage.class, Object.class.getDeclaredConstructor()).newInstance();
        stage.setViewport(new ScreenViewport());
        activity.game.stage = stage;
    }

    private LauncherTestSupport() {
    }
}
