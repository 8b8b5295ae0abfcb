package com.vungle.ads.internal.network

import kotlinx.serialization.json.JsonBuilder

/**
 * Configures the Json instance used by the API client.
 */
internal object VungleJsonConfig : (JsonBuilder) -> Unit {
    /**
     * Applied to a JsonBuilder; only these three settings are changed, everything else keeps the
     * builder's values.
     */
    override fun invoke(json: JsonBuilder) {
        json.f(true)
        json.d(true)
        json.e(false)
    }
}
