/*
 * STAND-IN for a piece of the ad SDK (an ad service, not rebuilt here): told the url of an ad.
 */
package unnamed;

public interface UrlCallback {
  void onAdUrl(String url);
}
