package com.vungle.ads.internal.network

import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink

/**
 * Request body that writes the already compressed output in place of the
 * original body, keeping the original content type.
 */
class GzipRequestBody(
    private val requestBody: RequestBody,
    private val output: Buffer,
) : RequestBody() {

    /**
     * Derived from the compressed buffer, not from the wrapped body.
     */
    override fun contentLength(): Long {
        return output.x()
    }

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // Only the compressed buffer is written; the wrapped body itself is never written here.
        sink.P(output.J())
    }
}
