/*
 * STAND-IN for a piece of the ad SDK (an ad service, not rebuilt here): the handler of a message
 * that an ad's web view sends.
 */
package unnamed;

import android.webkit.WebView;

import java.util.HashMap;

public interface MessageHandler {
  void handle(AdWebView view, HashMap data, WebView webView);
}
