package app.init;

import android.content.Context;

/**
 * Статическая точка входа для однократной инициализации.
 */
public final class SdkInitializer
{
    /**
     * One shared controller for the class; its flag is what limits initialization to a single run.
     */
    private static InitController initializer = new InitController();

    /**
     * Выполняет инициализацию, если она ещё не сделана.
     *
     * @param context Контекст; используется его Application Context
     */
    public static void init( Context context )
    {
        // Components receive the application context, not the context passed in.
        initializer.initialize( context.getApplicationContext() );
    }

    /**
     * Сообщает, произведена ли инициализация.
     *
     * @return true - инициализация сделана, false - иначе
     */
    public static boolean isInitialized()
    {
        return initializer.isInitialized();
    }

    private SdkInitializer()
    {
    }
}
