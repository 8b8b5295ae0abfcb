package app.init;

import android.content.Context;

import sdkcore.Billing;
import sdkcore.Sdk;
import sdkcore.SessionRegistry;
import sdkcore.StateTracker;
import sdkcore.Telemetry;

import sdkutil.Checks;
import sdkutil.Logger;
import sdkutil.Network;
import sdkutil.UrlUtils;

/**
 * Выполняет однократную инициализацию компонентов.
 */
class InitController
{
    /**
     * Проверяет, что контекст не null.
     *
     * @param context Контекст приложения
     */
    private void checkContext( Context context )
    {
        Checks.notNull( context, "Application Context cannot be null" );
    }

    /**
     * Runs the setup once; later calls only re-check the context and return.
     */
    void initialize( Context context )
    {
        // A null context fails here, before the flag is set, so a later call can still initialize.
        checkContext( context );

        // If any call below throws, the flag stays set: setup is not retried and the remaining
        // components are skipped.
        if ( !isInitialized() )
        {
            // Флаг ставится до инициализации, чтобы она не выполнялась повторно
            setInitialized( true );

            // Передаём контекст каждому компоненту.
            Telemetry.getInstance().init( context );
            SessionRegistry.getInstance().load( context );
            Logger.init( context );
            UrlUtils.init( context );
            Network.init( context );
            StateTracker.getInstance().init( context );
            Billing.getInstance().init( context );
            Sdk.getInstance().init( context );
        }
    }

    void setInitialized( boolean initialized )
    {
        this.initialized = initialized;
    }

    boolean isInitialized()
    {
        return initialized;
    }

    /**
     * Флаг: производилась ли уже инициализация
     */
    private boolean initialized;
}
