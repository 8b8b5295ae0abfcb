/*
 * Debug logger that, when enabled, prefixes each message with the caller's class, method, line
 * number and current milliseconds, then writes it with Gdx.app.log. It finds the caller by reading
 * one frame of the current thread's stack trace. The class shown is the text after the last dot of
 * the class name.
 */
package app.context;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class DebugLog {
    public static boolean enabled;
    public static int stackDepth = 2;

    public static void log(Object message) {
        if (enabled) {
            try {
                int depth = stackDepth;

                // Android's stack trace has one more leading frame, so depth 3 is used there
                // whatever stackDepth holds. Any failure, such as a depth beyond the trace length,
                // is dropped without output.
                if (Gdx.app.getType() == Application.ApplicationType.Android) {
                    depth = 3;
                }
                String content = "Object is null";

                if (message != null)
                    content = message.toString();
                String className = Thread.currentThread().getStackTrace()[depth].getClassName();
                className = className.substring(className.lastIndexOf(".") + 1);
                String method = Thread.currentThread().getStackTrace()[depth].getMethodName();
                int lineNumber = Thread.currentThread().getStackTrace()[depth].getLineNumber();
                Gdx.app.log("DiamondRush", className + "." + method + "():" + lineNumber  + ":" + System.currentTimeMillis() + ":" + content);
            } catch (Exception e) {
            }
        }
    }
}
