/*
 * Boots the game base with no display and checks screen switching. noop builds interface proxies
 * that stand in for GL, graphics and input. A hand-made Application proxy serves preferences from
 * files in a temporary folder. All Gdx statics are set before game.create() runs. The test shows
 * two screens in turn, acts the stage for one second so the outgoing screen finishes fading, then
 * goes back to the first.
 */
package app.core;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.GdxNativesLoader;
import framework.GameConfig;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Starts the game base with no display (GL calls go to a do-nothing GL20 whose shaders compile)
 * and switches screens through it.
 */
public class GameScreensTest {
    public static class FirstScreen extends Group {
    }

    public static class SecondScreen extends Group {
    }

    /** A do-nothing implementation: ints answer 1 (a handle), status queries success. */
    @SuppressWarnings("unchecked")
    public static <T> T noop(Class<T> type) {
        // The proxy answers every method of the interface, and it reads arguments only for the two
        // status queries below.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, method, args) -> {
            String name = method.getName();
            // args[1] is the queried parameter. For shader compile status and program link status,
            // 1 is written at index 0 of the caller's IntBuffer, so code checking those results
            // sees success. Any other query leaves its buffer untouched.
            if ((name.equals("glGetShaderiv") && (int) args[1] == GL20.GL_COMPILE_STATUS)
                    || (name.equals("glGetProgramiv") && (int) args[1] == GL20.GL_LINK_STATUS)) {
                ((IntBuffer) args[2]).put(0, 1);
            }
            Class<?> r = method.getReturnType();
            // The return value depends only on the return type: int gives 1, so generated handles
            // are non-zero; boolean gives false, float 0f, long 0L and String the empty string.
            // Every other type, void included, gives null.
            return r == int.class ? (Object) 1 : r == boolean.class ? (Object) false : r == float.class ? (Object) 0f
                    : r == long.class ? (Object) 0L : r == String.class ? "" : null;
        });
    }

    @Test
    public void aScreenShownThroughScreensBecomesTheCurrentOne() throws Exception {
        GdxNativesLoader.load();
        // A newly created temporary directory, so preferences the game writes start from an empty
        // folder on each run.
        File dir = Files.createTempDirectory("prefs").toFile();
        Gdx.files = new Lwjgl3Files();
        Gdx.gl = Gdx.gl20 = noop(GL20.class);
        Gdx.graphics = noop(Graphics.class);
        Gdx.input = noop(Input.class);
        // getPreferences returns a file-backed Lwjgl3Preferences whose file is the requested name
        // inside the temp folder. hashCode answers 1 and equals is identity. Every other
        // Application method returns null.
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Application.class},
                (proxy, method, args) -> method.getName().equals("getPreferences")
                        ? new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(dir, (String) args[0]), com.badlogic.gdx.Files.FileType.Absolute))
                        : method.getName().equals("hashCode") ? (Object) 1
                        : method.getName().equals("equals") ? (Object) (proxy == args[0]) : null);

        Game game = new Game() {
            @Override
            public GameConfig createConfig() {
                GameConfig config = new GameConfig();
                // The locale path is the only setting the config is given.
                config.localePath = "data/locale/lang";
                return config;
            }
        };
        game.create();

        // show returns the instance it placed, and the assertion expects it to be current at once,
        // before any stage act.
        FirstScreen first = game.screens.show(FirstScreen.class);
        assertSame(first, game.screens.getCurrentScreen());
        SecondScreen second = game.screens.show(SecondScreen.class);
        assertSame(second, game.screens.getCurrentScreen());
        // Two half-second steps, one second in total. By then the first screen's fade-out has
        // finished and it has been removed from the stage.
        game.stage.act(0.5f);
        game.stage.act(0.5f);
        // The old screen has faded out and left the stage.
        assertSame(game.stage, second.getStage());
        assertNull(first.getStage());

        // goBack makes the earlier instance current again, not a new one, and puts it back on the
        // stage.
        game.screens.goBack();
        assertSame(first, game.screens.getCurrentScreen());
        assertSame(game.stage, first.getStage());
    }
}
