/*
 * Shows a web page in a dialog anchored to the bottom of the screen, with a title and a close
 * button. The constructor inflates the layout and builds the AgentWeb browser inside ll_webview on
 * the activity's UI thread, loading the current url. setUrl and setWebTitle change the page and
 * title afterwards and return the dialog for chaining. The dialog's start, stop and dismiss
 * callbacks drive the browser's resume, pause and destroy.
 */
package com.tordania.xtsdk.ui;

import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;
import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

public class WebViewDialog extends BaseDialog {
    private static final String TAG = "WebViewDialog";

    /**
     * Default page, replaced by setUrl; the browser reads this field at the moment it is built.
     */
    String url = "http://www.baidu.com";
    AgentWeb agentWeb = null;
    private LinearLayout llWebview = null;
    private ImageView brClose = null;
    private TextView brTitle = null;

    public WebViewDialog() {
        super();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(MResource.getIdByName(getContext(),"layout","xtsdk_webview"));
        llWebview = findViewById(MResource.getIdByName(getContext(),"id","ll_webview"));
        brClose = findViewById(MResource.getIdByName(getContext(),"id","brClose"));
        brTitle = findViewById(MResource.getIdByName(getContext(),"id","brTitle"));
        // If the constructor runs off the UI thread, the browser is built later, so agentWeb can
        // still be null just after construction. A setUrl call before then only updates url, and
        // the later build then loads that value.
        MyLifecycleListener.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                agentWeb = AgentWeb.with(MyLifecycleListener.getActivity())
                        .setAgentWebParent(llWebview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                        .useDefaultIndicator()
                        .setWebViewClient(webViewClient)
                        .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                        .createAgentWeb()
                        .ready()
                        .go(url);
            }
        });
        brClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    /**
     * In portrait the width is the screen width and the height is three fifths of the screen
     * height; with a height of 1920 that gives 1920*3/5 = 1152. In landscape the dialog is a
     * square whose side is the screen height, for example 1080 by 1080.
     */
    @Override
    public void setAttributes(WindowManager.LayoutParams lp) {
        super.setAttributes(lp);
        if (Utils.isPortrait()){
            lp.width = Utils.getScreenWidth();
            lp.height = Utils.getScreenHeight()*3/5;
        }else {
            lp.width = Utils.getScreenHeight();
            lp.height = Utils.getScreenHeight();
        }
        lp.gravity = Gravity.BOTTOM;
    }

    public WebViewDialog setWebTitle(String title){
        Log.d(TAG, "setWebTitle:  + "+ title);
        if (brTitle!=null)
            brTitle.setText(title);
        return this;
    }

    /**
     * A null url keeps the previous one but still reloads it when the browser exists.
     */
    public WebViewDialog setUrl(String url) {
        if (url != null)
            this.url = url;
        if (agentWeb!=null&&agentWeb.getUrlLoader()!=null)
            agentWeb.getUrlLoader().loadUrl(this.url);
        Log.d(TAG, "setUrl:  + "+ url);
        return this;
    }

    /**
     * Returning false lets the WebView load every link itself inside this dialog.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
           return false;
        }

    };

    /**
     * Resuming on start and pausing on stop tie the page's activity to whether the dialog is
     * visible.
     */
    @Override
    protected void onStart() {
        if (agentWeb!=null&&agentWeb.getWebLifeCycle()!=null){
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (agentWeb!=null&&agentWeb.getWebLifeCycle()!=null){
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onStop();
    }

    /**
     * Destroying the browser here covers both close paths, since a cancelled dialog is also
     * dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (agentWeb!=null&&agentWeb.getWebLifeCycle()!=null){
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDismiss(dialog);
    }
}
