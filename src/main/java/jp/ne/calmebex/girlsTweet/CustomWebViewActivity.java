/*
 * Shows a web page in a WebView with the window's title-bar progress indicators, and hands the
 * OAuth callback redirect to WaittingTwitterActivity instead of loading it. The start URL comes
 * from the launching intent. The WebViewClient callbacks drive the progress bar through the shared
 * mCount counter, which each page start resets and each loaded resource advances.
 */
package jp.ne.calmebex.girlsTweet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.ne.calmebex.mezaani_Vol1_B.R;

public class CustomWebViewActivity extends Activity{
	
	private int mCount = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
            /* プログレスバーの表示を行う */
        requestWindowFeature(Window.FEATURE_PROGRESS);
        
        mCount = 0;
        setContentView(R.layout.custom_web_view_acitivy);
        
        WebView myWebView =(WebView)findViewById(R.id.CustomWebViewActivityWebView);
        WebSettings settings=myWebView.getSettings();
        //JavaScriptの許可
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setSupportZoom(true);
        
        myWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onTooManyRedirects(WebView view, final Message cancelMsg,
					Message continueMsg) {
				Log.i(DataTwitterGeneralInfo.LOG_TAG,"public void onTooManyRedirects(WebView view, final Message cancelMsg,");
				super.onTooManyRedirects(view, cancelMsg, continueMsg);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i(DataTwitterGeneralInfo.LOG_TAG,"public void onPageStarted(WebView view, String url, Bitmap favicon) {::url::" + url);
				super.onPageStarted(view, url, favicon);
			    setProgressBarIndeterminateVisibility(true);
			    // Restarts the step count for the new page, so the first resource afterwards shows
			    // 2 * 1500 = 3000.
			    mCount = 1;
			      /* プログレスバーの表示を行う */
			    setProgress(1500);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i(DataTwitterGeneralInfo.LOG_TAG,"public void onPageFinished(WebView view, String url) {::url::" + url);
			        super.onPageFinished(view, url);
			        // 10000 is the window progress maximum, so finishing a page fills the bar.
			        setProgress(10000);
			        setProgressBarIndeterminateVisibility(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				Log.i(DataTwitterGeneralInfo.LOG_TAG," public boolean shouldOverrideUrlLoading(WebView view, String url) {::url::" + url);
			  boolean rtn = false;
			  // Returning true stops the WebView from loading the callback URL; the whole URL goes
			  // to WaittingTwitterActivity as intent data.
			  if( url.startsWith(DataTwitterGeneralInfo.CALLBACKURL) ){
			   rtn = true;
			   Intent intent = new Intent(CustomWebViewActivity.this, WaittingTwitterActivity.class).setData(Uri.parse(url));
			   startActivity( intent );
			  }else{
			   rtn = super.shouldOverrideUrlLoading(view, url);
			  }
			  return rtn;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				Log.i(DataTwitterGeneralInfo.LOG_TAG,"  public void onLoadResource(WebView view, String url) {::url::" + url);
				super.onLoadResource(view, url);
			       /* 固定の進行度ではなくその都度進行部分を変化させる
			         下の行の数字は進行度を示す(Maxが10000なので1ページ毎に1500づつ足しているつもり) */
			          setProgress( ++mCount * 1500);
			}
			  
        });
        
        
        // The launching intent must carry a KEY_BROWSER_URL extra; with no extras at all getExtras
        // returns null and the next line throws.
        Bundle tempBundle = this.getIntent().getExtras();
        myWebView.loadUrl(tempBundle.getString("KEY_BROWSER_URL"));
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Looks the WebView up again by id because no reference to it is kept in a field.
    	WebView myWebView =(WebView)findViewById(R.id.CustomWebViewActivityWebView);
    	if(myWebView != null){
    		myWebView.destroyDrawingCache();
    	}
    	
    }
    
}
