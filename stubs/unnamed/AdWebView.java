/*
 * STAND-IN for the ad SDK's ad view (an ad service, not rebuilt here): it holds the url callback
 * it was given, and refresh() loads no ad.
 */
package unnamed;

public class AdWebView {
  private final UrlCallback urlCallback;

  public AdWebView(UrlCallback urlCallback) {
    this.urlCallback = urlCallback;
  }

  public UrlCallback getUrlCallback() {
    return urlCallback;
  }

  public void refresh() {
  }
}
