/*
 * Shows a deep-link URI as a web page in a full-screen WebView and serves as that page's
 * JavaScript bridge. onCreate reads the URI from the launching intent, falling back to
 * getDefaultUri. It then builds the views and sets up the WebView clients and settings. parseUrl
 * turns the URI into an http(s) address, which is loaded; when no address can be built, the error
 * view is shown instead. Links the page follows are split by scheme: http(s) links go through
 * load, and any other scheme goes to gotoUri, which starts a matching activity.
 */
package com.selvora.mobile.web.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.mobile.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

@Keep
public class SchemeActivity extends WebViewActivity {

  public static final String EXTRA_QUERY_PARAMS = "query_params";
  /**
   * The page's source URI. It is read once in onCreate, so a later intent delivered through
   * onNewIntent does not change it.
   */
  private Uri mUri;
  private View closeView;
  private View progressView;
  /**
   * Taken from the YJSDK_GAME_ID meta-data and appended to the dfgame scheme by gotoUri.
   */
  protected int gameId;
  protected View errorView;
  /**
   * Optional "target" intent extra. When it is set, parseUrl uses it in place of the host for
   * default-scheme URIs.
   */
  private String domain;

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    // The theme and window features are set before super.onCreate and setContentView, because
    // requestWindowFeature has to come before any content is added.
    setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    super.onCreate(savedInstanceState);
    mUri = getIntent().getData();
    domain = getIntent().getStringExtra("target");
    // setupView has to run before initWebView, because initWebView returns early while webView is
    // still null.
    webView = setupView();
    gameId = Utils.getIntFromMetaData(this, "YJSDK_GAME_ID");
    // The subclass hook runs after mUri and gameId are set but before the getDefaultUri fallback,
    // so it may see a null mUri.
    onCreated(savedInstanceState);
    if (mUri == null) {
      mUri = getDefaultUri();
    }
    initWebView();
    String url = parseUrl();
    // parseUrl returns null when the URI, its scheme or its host is missing, and that case ends
    // here.
    if (TextUtils.isEmpty(url)) {
      showErrorWeb("URL ERROR");
    } else {
      load(url);
    }
  }

  /**
   * Looks up the layout and views by name through getRes(). Tapping the error view or the optional
   * close button finishes the activity.
   */
  private WebView setupView() {
    setContentView(getRes().layout("yj_activity_web"));
    WebView wv = findViewById(getRes().id("yj_webview"));
    errorView = findViewById(getRes().id("yj_error_network_view"));
    errorView.setVisibility(View.GONE);
    View.OnClickListener closeListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        close();
      }
    };
    errorView.setOnClickListener(closeListener);
    closeView = findViewById(getRes().id("hx_web_close"));
    if (closeView != null) {
      closeView.setOnClickListener(closeListener);
    }
    progressView = findViewById(getRes().id("yj_webview_progress"));
    return wv;
  }

  protected void setCloseVisible(boolean visible) {
    if (closeView != null) {
      closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  protected View getProgress() {
    return progressView;
  }

  protected String parseUrl() {
    String scheme;
    String host;
    String url = "";
    scheme = getScheme();
    host = getHost();
    if (scheme != null && host != null) {
      if (scheme.startsWith(DEFAULT_SCHEME)) {
        scheme = useSSL() ? "https" : "http";
        if (!TextUtils.isEmpty(domain)) {
          host = domain;
        } else if (!host.endsWith(".com")) {
          host = String.format("%s.com", host);
        }
      }
      url = String.format("%s://%s%s", scheme, host, getPath());
    } else {
      return null;
    }
    // Emptiness is tested on the decoded query, but the encoded query is the one appended, so
    // escapes such as %26 are kept in the loaded URL.
    return TextUtils.isEmpty(getQuery()) ? url : url + "?" + mUri.getEncodedQuery();
  }

  /**
   * Drops any query already on url and appends "?" followed by whatever Utils.getUrlParamsByMap
   * builds. For example, h/p?x=1 keeps only h/p in front of the new query.
   */
  protected String buildUrlWithParams(String url, Map<String, Object> params) {
    if (url == null) {
      return null;
    }
    String paras = Utils.getUrlParamsByMap(params);
    int index = url.indexOf("?");
    String urlNoParams = index > -1 ? url.substring(0, index) : url;
    StringBuilder builder = new StringBuilder(urlNoParams);
    builder.append("?").append(paras);
    return builder.toString();
  }

  protected Uri getDefaultUri() {
    return null;
  }

  protected void onCreated(Bundle savedInstanceState) {
  }

  protected boolean useSSL() {
    return true;
  }

  @SuppressLint("AddJavascriptInterface")
  private void initWebView() {
    if (webView == null) {
      return;
    }
    // Registers this activity itself as the bridge object under JS_INTERFACE_NAME, so page scripts
    // call its @JavascriptInterface methods.
    webView.addJavascriptInterface(this, JS_INTERFACE_NAME);
    webView.setBackgroundColor(Color.parseColor("#00000000"));
    setupWebClient();
    setupWebSettings();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // This only updates getIntent(). mUri and domain keep the values read in onCreate.
    setIntent(intent);
  }

  private void setupWebClient() {

    WebViewClient webViewClient = new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true means the WebView never navigates on its own. http(s) links are reloaded
        // through load, and every other scheme is handed to gotoUri.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
          gotoUri(url);
        } else {
          load(url);
        }
        return true;
      }


      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error stops the load instead of going on.
        handler.cancel();
      }

      @Override
      @TargetApi(Build.VERSION_CODES.M)
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only the page itself failing shows the error view; a failed image or script does not.
        if (request.isForMainFrame()) {
          showErrorWeb(error.getDescription());
        }
        super.onReceivedError(view, request, error);
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (getProgress() != null) {
          getProgress().setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (getProgress() != null) {
          getProgress().setVisibility(View.GONE);
        }
      }
    };
    webView.setWebViewClient(webViewClient);
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
      }

      // Shows the page's alert as a native dialog that cannot be cancelled, so the script stays
      // blocked until the button calls result.confirm().
      @Override
      public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SchemeActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            result.confirm();
          }
        });
        builder.setCancelable(false);
        builder.create().show();
        return true;
      }
    });
  }

  /**
   * Hides the WebView and shows the error view, which closes the activity when tapped. The
   * description text is replaced only when it is non-empty.
   */
  protected void showErrorWeb(CharSequence description) {
    errorView.setVisibility(View.VISIBLE);
    webView.setVisibility(View.GONE);
    if (!TextUtils.isEmpty(description)) {
      TextView descText = errorView.findViewById(ResLoader.get(this).id("gr_error_desc"));
      descText.setText(description);
    }
  }

  /**
   * Adds window, media, zoom and file-access options on top of defaultSetting's base. It does
   * nothing while webView is null.
   */
  private void setupWebSettings() {
    WebSettings settings = defaultSetting();
    if (settings == null) {
      return;
    }
    settings.setJavaScriptCanOpenWindowsAutomatically(false);

    settings.setSupportMultipleWindows(false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      settings.setMediaPlaybackRequiresUserGesture(false);
    }
    settings.setDatabaseEnabled(true);
    settings.setGeolocationEnabled(true);

    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);

    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);
    settings.setDisplayZoomControls(false);

    settings.setAllowFileAccess(true);
    // Below API 16 the setter is looked up by reflection. Any failure only prints a stack trace
    // and leaves the default in place.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      settings.setAllowUniversalAccessFromFileURLs(false);
    } else {
      try {
        Method m = settings.getClass()
            .getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
        if (m != null) {
          m.invoke(settings, false);
        }
      } catch (NoSuchMethodException ex) {
        ex.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Each getter returns null (0 for the port) while mUri is null. getPort passes on Uri.getPort,
   * which gives -1 when there is no port.
   */
  protected final String getScheme() {
    return mUri == null ? null : mUri.getScheme();
  }

  protected final String getHost() {
    return mUri == null ? null : mUri.getHost();
  }

  protected final String getPath() {
    return mUri == null ? null : mUri.getPath();
  }

  protected final int getPort() {
    return mUri == null ? 0 : mUri.getPort();
  }

  protected final String getQuery() {
    return mUri == null ? null : mUri.getQuery();
  }

  protected final String getParam(String param) {
    return mUri == null ? null : mUri.getQueryParameter(param);
  }

  @JavascriptInterface
  @Override
  public void gotoUri(String uri) {
    Uri sUri = Uri.parse(uri);
    if (sUri.getScheme().equals("dfgame")) {
      String urlFormat = String.format("%s://%s%s", sUri.getScheme() + gameId + "", sUri.getHost(), sUri.getPath());
      sUri = Uri.parse(!TextUtils.isEmpty(sUri.getQuery()) ? urlFormat + "?" + sUri.getEncodedQuery() : urlFormat);
    }
    Intent intent = new Intent(Intent.ACTION_VIEW, sUri);
    if (!TextUtils.isEmpty(sUri.getQuery())) {
      intent.putExtra(EXTRA_QUERY_PARAMS, sUri.getQuery());
    }
    boolean valid = !getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    if (valid) {
      startActivity(intent);
    } else {
      showTips("跳转路径不存在");
    }

  }

}
