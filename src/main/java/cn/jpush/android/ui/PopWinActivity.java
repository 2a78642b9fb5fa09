package cn.jpush.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.data.WebPushMessage;
import cn.jpush.android.report.EventReporter2;
import cn.jpush.android.service.PushIntentHandler;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.ReflectionUtils;
import cn.jpush.android.util.TaskUtils;
import cn.jpush.android.webview.bridge.BridgeChromeClient;
import cn.jpush.android.webview.bridge.JsBridge;
import cn.jpush.android.webview.bridge.WebViewHelper;

import java.io.File;

public class PopWinActivity extends Activity
{
  public static WebViewHelper pushWebHelper;
  private static final String[] decodedStrings;
  
  // decodes the obfuscated string table, one entry per pass
  static
  {
    String[] array = new String[20];
    String encoded = "";
    int step = -1;
    int slot = 0;

    outer:
    while (true)
    {
      char[] charArray = encoded.toCharArray();
      int length = charArray.length;
      int pos = 0;
      // the first character is decoded before the length is checked
      do
      {
        char ch = charArray[pos];
        char key = ' ';
        switch (pos % 5)
        {
        default:
          key = '{';
          break;
        case 0:
          key = '2';
          break;
        case 1:
          key = 'r';
          break;
        case 2:
          key = 'x';
          break;
        case 3:
          key = '\'';
          break;
        }

        charArray[pos] = ((char)(ch ^ key));
        pos++;
      }
      while (pos < length);

      String str = new String(charArray).intern();
      switch (step)
      {
      case 0:
        array[slot] = str;
        encoded = "";
        step = 1;
        slot = 2;
        continue;
      case 1:
        array[slot] = str;
        encoded = "";
        step = 2;
        slot = 3;
        continue;
      case 2:
        array[slot] = str;
        encoded = "";
        step = 3;
        slot = 4;
        continue;
      case 3:
        array[slot] = str;
        encoded = "";
        step = 4;
        slot = 5;
        continue;
      case 4:
        array[slot] = str;
        encoded = "";
        step = 5;
        slot = 6;
        continue;
      case 5:
        array[slot] = str;
        encoded = "";
        step = 6;
        slot = 7;
        continue;
      case 6:
        array[slot] = str;
        encoded = "";
        step = 7;
        slot = 8;
        continue;
      case 7:
        array[slot] = str;
        encoded = "";
        step = 8;
        slot = 9;
        continue;
      case 8:
        array[slot] = str;
        encoded = "";
        step = 9;
        slot = 10;
        continue;
      case 9:
        array[slot] = str;
        encoded = "";
        step = 10;
        slot = 11;
        continue;
      case 10:
        array[slot] = str;
        encoded = "";
        step = 11;
        slot = 12;
        continue;
      case 11:
        array[slot] = str;
        encoded = "";
        step = 12;
        slot = 13;
        continue;
      case 12:
        array[slot] = str;
        encoded = "";
        step = 13;
        slot = 14;
        continue;
      case 13:
        array[slot] = str;
        encoded = "";
        step = 14;
        slot = 15;
        continue;
      case 14:
        array[slot] = str;
        encoded = "";
        step = 15;
        slot = 16;
        continue;
      case 15:
        array[slot] = str;
        encoded = "";
        step = 16;
        slot = 17;
        continue;
      case 16:
        array[slot] = str;
        encoded = "";
        step = 17;
        slot = 18;
        continue;
      case 17:
        array[slot] = str;
        encoded = "";
        step = 18;
        slot = 19;
        continue;
      case 18:
        array[slot] = str;
        break outer;
      default:
        array[slot] = str;
        encoded = "";
        step = 0;
        slot = 1;
      }
    }
    decodedStrings = array;
  }

  private String pushId;
  private PushMessage pushMessage = null;
  private WebView webView;

  private void injectJsBridge()
  {
    Class[] parameterTypes = new Class[2];
    parameterTypes[0] = Object.class;
    parameterTypes[1] = String.class;
    Object[] arguments = new Object[2];
    arguments[0] = pushWebHelper;
    arguments[1] = decodedStrings[3];
    try
    {
      ReflectionUtils.invokeMethod(this.webView, decodedStrings[2], parameterTypes, arguments);
      return;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      Logger.info(decodedStrings[0], decodedStrings[1] + exception.toString());
    }
  }

  public final void launchPushActivity(String url)
  {
    if ((this.pushMessage == null) || (this.webView == null) || (!(this.pushMessage instanceof WebPushMessage)))
      return;
    if (!TextUtils.isEmpty(url))
    {
      ((WebPushMessage)this.pushMessage).url = url;
      Intent intent = new Intent(this, PushActivity.class);
      intent.putExtra(decodedStrings[15], this.pushMessage);
      intent.putExtra(decodedStrings[19], true);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    }
    finish();
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    EventReporter2.report(this.pushId, 1006, null, this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (getIntent() == null)
    {
      Logger.warn(decodedStrings[0], decodedStrings[16]);
      finish();
      return;
    }
    try
    {
      if (getIntent().getBooleanExtra(decodedStrings[5], false))
      {
        PushIntentHandler.getInstance();
        PushIntentHandler.handleIntent(getApplicationContext(), getIntent());
        finish();
        return;
      }
      this.pushMessage = ((PushMessage)getIntent().getSerializableExtra(decodedStrings[15]));
      if (this.pushMessage == null)
      {
        Logger.warn(decodedStrings[0], decodedStrings[11]);
        finish();
        return;
      }
      this.pushId = this.pushMessage.messageId;
      int layoutId = getResources().getIdentifier(decodedStrings[13], decodedStrings[8], getPackageName());
      if (layoutId == 0)
      {
        Logger.error(decodedStrings[0], decodedStrings[4]);
        finish();
      }
      else
      {
        setContentView(layoutId);
        int webViewId = getResources().getIdentifier(decodedStrings[10], decodedStrings[6], getPackageName());
        if (webViewId == 0)
        {
          Logger.error(decodedStrings[0], decodedStrings[7]);
          finish();
        }
        else
        {
          this.webView = ((WebView)findViewById(webViewId));
          if (this.webView == null)
          {
            Logger.error(decodedStrings[0], decodedStrings[17]);
            finish();
          }
          else
          {
            this.webView.setScrollbarFadingEnabled(true);
            this.webView.setScrollBarStyle(33554432);
            WebSettings settings = this.webView.getSettings();
            settings.setDomStorageEnabled(true);
            TaskUtils.setUpSettings(settings);
            TaskUtils.setUpWebView(this.webView);
            settings.setSavePassword(false);
            this.webView.setBackgroundColor(0);
            pushWebHelper = new WebViewHelper(this, this.pushMessage);
            if (Build.VERSION.SDK_INT >= 17)
            {
              Logger.debug(decodedStrings[0], decodedStrings[9]);
              injectJsBridge();
            }
            this.webView.setWebChromeClient(new BridgeChromeClient(decodedStrings[3], JsBridge.class, null, null));
            this.webView.setWebViewClient(new PushWebViewClient(this.pushMessage));
            JsBridge.setWebViewHelper(pushWebHelper);
          }
        }
      }
      // a missing layout or view leaves webView null, so loading below ends in the catch
      WebPushMessage webMessage = (WebPushMessage)this.pushMessage;
      String localUrl = webMessage.localUrl;
      String url = webMessage.url;
      Logger.verbose(decodedStrings[0], decodedStrings[18] + url);
      if ((!TextUtils.isEmpty(localUrl)) && (new File(localUrl.replace(decodedStrings[12], "")).exists()))
      {
        this.webView.loadUrl(localUrl);
      }
      else
      {
        this.webView.loadUrl(url);
      }
      EventReporter2.report(this.pushId, 1000, null, this);
      return;
    }
    catch (Exception exception)
    {
      Logger.error(decodedStrings[0], decodedStrings[14]);
      exception.printStackTrace();
      finish();
    }
  }

  @Override
  protected void onDestroy()
  {
    if (this.webView != null)
    {
      this.webView.removeAllViews();
      this.webView.destroy();
      this.webView = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    if ((this.webView != null) && (Build.VERSION.SDK_INT >= 11))
    {
      this.webView.onPause();
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.webView != null)
    {
      if (Build.VERSION.SDK_INT >= 11)
      {
        this.webView.onResume();
      }
      JsBridge.setWebViewHelper(pushWebHelper);
    }
  }
}
