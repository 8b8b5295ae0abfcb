/*
 * Provides a SignalManager on demand by looking it up in the ServiceLocator for the given context.
 */
package com.vungle.ads.internal.network

import android.content.Context
import com.vungle.ads.ServiceLocator
import com.vungle.ads.internal.signals.SignalManager

class SignalManagerLocator(private val context: Context) : Function0<SignalManager?> {

    /**
     * The lookup runs again on each call, and the declared type allows a null result.
     */
    override fun invoke(): SignalManager? =
        ServiceLocator.getInstance(context).getService(SignalManager::class.java)

}
