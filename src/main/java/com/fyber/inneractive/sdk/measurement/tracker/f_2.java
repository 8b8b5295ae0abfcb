/*
 * Abstract base that runs one measurement session from the omid adsession library over a web view,
 * and reports every caught Throwable through a(Throwable). a(m_2) takes its session configuration
 * from the subclass hook b(), builds a context from the partner e and the given view, stores the
 * created session in a, registers the view and starts the session. a(boolean) later finishes that
 * session, schedules a d_2 built on this tracker and clears a and b. It does nothing unless a(m_2)
 * has stored a session first.
 */
package com.fyber.inneractive.sdk.measurement.tracker;

import android.webkit.WebView;

import com.fyber.inneractive.sdk.flow.x_2;
import com.fyber.inneractive.sdk.network.z_2;
import com.fyber.inneractive.sdk.util.p_2;
import com.fyber.inneractive.sdk.web.m_2;
import com.iab.omid.library.fyber.adsession.l_2;

import omid.WebViewHolder;

public abstract class f_2 {

    public final x_2 c;
    public final l_2 e;
    public com.iab.omid.library.fyber.adsession.b_2 a;
    public com.iab.omid.library.fyber.adsession.a_2 b;
    public WebView f;
    public boolean d = false;

    // A custom webview client.
    public final c_2 g = new c_2(this);

    /**
     * Stores the web view in f as a plain WebView. No session exists until a(m_2) is called.
     */
    public f_2(l_2 partner, m_2 webView, x_2 adData) {
        this.e = partner;
        this.f = webView;
        this.c = adData;
    }

    public void a(m_2 webView) {
        try {
            com.iab.omid.library.fyber.adsession.c_2 adSessionConfig = b();

            com.iab.omid.library.fyber.adsession.d_2 adSessionContext = null;
            // A failure while building the context is only reported, and the code below still goes
            // on with a null context.
            try {
                adSessionContext = com.iab.omid.library.fyber.adsession.d_2.a(this.e, webView, "", "");
            } catch (Throwable e) {
                a(e);
            }

            a = com.iab.omid.library.fyber.adsession.b_2.b(adSessionConfig, adSessionContext);

            // Attach the custom client to the session's own web view if it differs from the given one
            WebViewHolder adSessionMainEvent = a.d();
            if (adSessionMainEvent != null) {
                WebView mainViewView = adSessionMainEvent.getWebView();
                if (mainViewView != null && mainViewView != webView) {
                    mainViewView.setWebViewClient(g);
                }
            }

            a.e(webView);

            a.g();
        } catch (Throwable th) {
            a(th);
        }
    }

    public final void a(boolean force) {
        if (null != a) {
            try {
                a.c();
            } catch (Throwable e) {
                a(e);
            }

            // When force is true, d_2 is posted with a delay of 0; otherwise the delay is 1000.
            final int timeout = force ? 0 : 1000;
            p_2.b.postDelayed(new d_2(this), timeout);

            // Clearing a makes later calls no-ops until a(m_2) runs again.
            a = null;
            b = null;
        }
    }

    public abstract void a();

    public abstract com.iab.omid.library.fyber.adsession.c_2 b();

    public abstract void c();

    public final void a(Throwable th) {
        StringBuilder message = new StringBuilder("OpenMeasurementTracker - ");
        String tag = th.getClass().getSimpleName();
        message.append(th.getMessage());
        // The tag is the exception's simple class name. The message is "OpenMeasurementTracker - "
        // plus getMessage(), which StringBuilder appends as "null" when there is no message. Both
        // ad-data arguments become null when c is null.
        z_2.a(tag, message.toString(), c != null ? c.a : null, c != null ? c.c() : null);
    }

}
