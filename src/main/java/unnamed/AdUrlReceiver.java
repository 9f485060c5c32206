package unnamed;

import android.webkit.WebView;

import java.util.HashMap;

public final class AdUrlReceiver implements MessageHandler {

  /**
   * Handles a message which contains the ad url.
   *
   * @param view the ad that received the message.
   * @param data the message parameters.
   * @param webView the web view that sent the message.
   */
  @Override
  public final void handle(AdWebView view, HashMap data, WebView webView) {
    String url = (String) data.get("url");
    String afmaNotifyDt = (String) data.get("afma_notify_dt");
    com.google.ads.util.d.c("Received ad url: " + "<\"url\": \"" + url + "\", " +
        "\"afmaNotifyDt\": \"" + afmaNotifyDt + "\">");
    UrlCallback callback = view.getUrlCallback();
    // Without a callback the url is only logged and dropped; a missing "url" entry reaches the
    // callback as null.
    if (callback != null) {
      callback.onAdUrl(url);
    }
  }
}
