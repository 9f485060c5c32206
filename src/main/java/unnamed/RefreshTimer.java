/*
 * Refreshes the ad view whenever it runs, or only logs a message once that view has been
 * garbage-collected.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class RefreshTimer implements Runnable {

  /**
   * Weak so that a scheduled timer does not keep a discarded ad view in memory.
   */
  private WeakReference<AdWebView> adRef;

  public RefreshTimer(AdWebView view) {
    adRef = new WeakReference<AdWebView>(view);
  }

  @Override
  public final void run() {
    AdWebView view = adRef.get();
    if (view == null) {
      com.google.ads.util.d.a("The ad must be gone, so cancelling the refresh timer.");
    } else {
      view.refresh();
    }
  }
}
