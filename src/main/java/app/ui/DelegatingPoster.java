/*
 * Forwards each posted runnable to a settable delegate, or runs it at once on the calling thread
 * when no delegate is set.
 */
package app.ui;

public class DelegatingPoster implements Poster {
	private Poster delegate;

	public void setDelegate(final Poster delegate) {
		this.delegate = delegate;
	}

	@Override
	public void post(final Runnable runnable) {
		if (this.delegate != null)
			this.delegate.post(runnable);
		else
			runnable.run();
	}
}
