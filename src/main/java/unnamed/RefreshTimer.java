package unnamed;

import java.lang.ref.WeakReference;

public final class RefreshTimer implements Runnable {

  /**
   * Held weakly so this timer never keeps the ad alive; once it is collected, run skips the
   * refresh.
   */
  private WeakReference adRef;

  public RefreshTimer(AdWebView view) {
    adRef = new WeakReference(view);
  }

  @Override
  public final void run() {
    AdWebView view = (AdWebView) adRef.get();
    if (view == null) {
      com.google.ads.util.d.a("The ad must be gone, so cancelling the refresh timer.");
    } else {
      view.refresh();
    }
  }
}
