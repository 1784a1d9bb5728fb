/*
 * Hosts a full-screen game page in an X5 WebView and forwards its lifecycle, result and permission
 * callbacks to the object from SDKFactory.GetSDK(). onCreate sets up the window and the layout. On
 * a first install with isShowPop set, it shows a consent popup. Otherwise it calls InitSDK
 * directly. Tapping agree writes a marker file and takes that same InitSDK path. initSDK attaches
 * the WebView clients, and LoadURL registers the view with SDKMgs before loading the game URL with
 * a cache-busting parameter. Native code talks to the page by posting javascript: URLs on the UI
 * thread, and a tappable image offers a reload when the network was down at load time.
 */
package com.wellavan.x5yx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.wellavan.sdk.SDKFactory;
import com.wellavan.sdk.SDKMgs;
import com.wellavan.tools.DeviceInfo;
import com.wellavan.tools.FileUtil;
import com.wellavan.tools.Logger;
import com.wellavan.tools.NetworkUtils;
import com.wellavan.tools.NotchUtil;
import com.wellavan.tools.OaidHelper;
import com.wellavan.tools.ResUtil;
import com.wellavan.tools.WebUtil;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends ComponentActivity implements OaidHelper.AppIdsUpdater, View.OnClickListener {
    /**
     * Marker file in the app's private files directory. Its absence is what counts as a first
     * install. It is written only when the user taps agree, so quitting the popup leaves the next
     * launch still counted as first.
     */
    private final String FILENAME = "first_install.txt";
    public static BaseActivity main;

    public  ImageView imgLogin;

    // 网络错误图片
    public ImageView imgWaitNet;
    /**
     * Same wording as the text built in setSupViewSubColor; the clickable span offsets there index
     * into that local copy, not into this constant.
     */
    public static final String POP_STRING_TEXT = "            欢迎下载本游戏，我们非常重视个人信息和隐私保护。请在使用我们的服务前，详细阅读并同意《用户服务协议》和《隐私政策》\n\n为了更好的为您提供游戏服务，需要允许我们在服务过程中获得以下权限:";
    /**
     * Pages loaded into the agreement overlay when the first or second link in the consent text is
     * tapped; they must be assigned before a link is tapped for a page to appear.
     */
    public static String AGREEMENT_STRING_URL_1 = "";
    public static String AGREEMENT_STRING_URL_2 = "";
    /**
     * Read only in onCreate; it must already be true when onCreate runs for the consent popup to
     * show on a first install, otherwise the SDK is initialised straight away.
     */
    public boolean isShowPop=false;
    /**
     * Permissions still outstanding; while non-empty, initSDK does not load the page, and
     * onRequestPermissionsResult starts the SDK login once the list becomes empty.
     */
    public List<String> unauthorizedPermissions = new ArrayList<>();
    protected  int premissionRequestCode=100;
    public X5WebView mX5WebView;
    public void changeShow(String str){
        // For example, changeShow("验证账号...") loads javascript:_startLoading("验证账号...").
        sendJS("_startLoading", str);
    }
    public void sendJS(String method, String mes) {
        // Wraps mes in double quotes as the single argument: method "f" with mes "x" gives
        // javascript:f("x"). The load is posted to the UI thread because the WebView belongs to
        // it; mX5WebView must already be set by initSDK when the runnable runs.
        final String result = String.format("javascript:" + method + "(\"%s\")", mes);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mX5WebView.loadUrl(result);
            }
        });
    }

    public void sendPayTokenJS(String token){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The token is inserted without quotes, so the page evaluates it as a script
                    // expression, e.g. token {"a":1} yields __REC_SUCCESS__({"a":1}). A failure
                    // here is only logged together with the token.
                    mX5WebView.loadUrl("javascript:__REC_SUCCESS__("+token+")");
                }catch (Exception e) {
                    Logger.e(token+e.getMessage());
                }
            }
        });
    }

    public void addLoginListener() {
        // The view is looked up again on each call; if the current layout has no loginImage,
        // nothing happens.
        imgLogin = findViewById(R.id.loginImage);
        if (imgLogin != null) {
            imgLogin.setVisibility(View.VISIBLE);
            imgLogin.setOnClickListener(this);
        }
    }

    public void hiddenLoginListener() {
        imgLogin = findViewById(R.id.loginImage);
        if (imgLogin != null) {
            // GONE also removes the image from layout, unlike the INVISIBLE used in
            // onLoginSuccess.
            imgLogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Both ids are checked separately. A tap on the login image shows a progress message in
        // the page and then starts the SDK login.
        if(view.getId()==R.id.loginImage){
            changeShow("验证账号...");
            SDKFactory.GetSDK().Login();
        }
        if(view.getId()==R.id.waitImage){
            // Retry happens only when a connection is available; otherwise the image stays visible
            // and the tap is ignored. On success the page reloads with a fresh v= value and
            // setJavascript is applied again.
            if (NetworkUtils.IsNetWorkAvailable( this)) {
                imgWaitNet.setVisibility(View.INVISIBLE);
                reload();
                mX5WebView.setJavascript();
            }
        }
    }

    public void onLoginSuccess() {
        // INVISIBLE keeps the image's layout space reserved; the null check covers a login that
        // succeeds before addLoginListener ran.
        if (imgLogin != null)
            imgLogin.setVisibility(View.INVISIBLE);
    }

    public void showWaitNetwork(){
        // Requires waitImage in the layout; this activity becomes its click handler, so a tap goes
        // through the retry branch of onClick.
        imgWaitNet =findViewById(R.id.waitImage);
        imgWaitNet.setVisibility(View.VISIBLE);
        imgWaitNet.setOnClickListener(this);
    }

    public boolean isFirastInstall(Context context) {
        return !new File(context.getFilesDir(), FILENAME).exists();
    }

    public void createInstallFile(Context context) {
        // Any existing marker is overwritten. A write failure is only printed, so the next launch
        // is still treated as a first install.
        File file = new File(context.getFilesDir(),FILENAME);
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write("Installed".getBytes());
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs before anything
        // else.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // These helpers are set up before ResUtil.getLayout is used below and before the SDK
        // receives this activity.
        ResUtil.init(this);
        WebUtil.Init(this);
        FileUtil.Init(this);
        // The SDK receives a Handler bound to the main looper, so anything posted to it runs on
        // the UI thread.
        SDKFactory.GetSDK().InitInfo(this, new Handler(Looper.getMainLooper()));

        fullScreen();
        hideFullScreenLine();

        // 子游戏继承接口回调
        SDKFactory.GetSDK().onCreate(savedInstanceState);
        Window localWindow = getWindow();
        localWindow.setFormat(PixelFormat.TRANSLUCENT);
        // Fullscreen is set here for every API level, because fullScreen() only sets it on API 28
        // and above.
        localWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Keeps the display on while the game runs, turns it on when the activity shows and
        // dismisses a non-secure keyguard.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
  
        // The layout is resolved by name and must contain the views looked up below: supView,
        // supView2, textOne, the three buttons and both WebViews.
        setContentView(ResUtil.getLayout("fjwl_activity_main"));
        // 首次安装且需要弹窗时先显示隐私协议弹窗
        if (isFirastInstall(this)&&isShowPop) {
            setSupViewSubColor();
        }else{
            SDKFactory.GetSDK().InitSDK();
            hiddenPopView(true);
        }
    }
    //隐藏虚拟按键，并且全屏
    protected void hideFullScreenLine() {
        Window window = getWindow();
        // IMMERSIVE_STICKY lets a swipe reveal the bars briefly, after which they hide again by
        // themselves.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system can clear these flags while focus is elsewhere, e.g. behind a dialog, so they
        // are applied again whenever focus returns.
        if (hasFocus) {
            hideFullScreenLine();
        }
    }

    public void initSDK() {
        // Must run after setContentView. Both clients are attached before any URL is loaded, so
        // request interception and alert handling apply from the first request.
        mX5WebView = findViewById(ResUtil.getId("mainX5WebView"));
        mX5WebView.setWebViewClient(webViewClient);
        mX5WebView.setWebChromeClient(webChromeClient);
        mX5WebView.setVisibility(View.VISIBLE);
        // While permissions are outstanding the page is not loaded here.
        if(unauthorizedPermissions.size()>0){

        }else {
            LoadURL();
        }
    }

    public void reload() {
        String url = SDKFactory.GetSDK().GetUrl();
        String symbol = "";
        // Appends a cache-busting timestamp: "a/index.html" becomes "a/index.html?v=<millis>" and
        // "a?x=1" becomes "a?x=1&v=<millis>". Unlike LoadURL, it neither registers with SDKMgs nor
        // checks the network.
        if (url.indexOf("?") > -1) {
            symbol += "&";
        } else {
            symbol += "?";
        }
        symbol += "v=" + System.currentTimeMillis();
        url += symbol;
        mX5WebView.loadUrl(url);
    }

    public void LoadURL() {
        String url = SDKFactory.GetSDK().GetUrl();
        String symbol = "";
        if (url.indexOf("?") > -1) {
            symbol += "&";
        } else {
            symbol += "?";
        }
        symbol += "v=" + System.currentTimeMillis();
        url += symbol;
        Logger.e("X5 WebView inited!");
        // The WebView is registered with SDKMgs before the first load, so whatever SDKMgs sets on
        // it is in place before the page starts.
        SDKMgs.GetIns().Init(mX5WebView,this);  // 初始化webview交互项目
        mX5WebView.loadUrl(url);
        // The load is started even when offline; the retry image is then shown so that a later tap
        // can call reload.
        if (!NetworkUtils.IsNetWorkAvailable( this))
        {
             showWaitNetwork();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKFactory.GetSDK().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKFactory.GetSDK().onResume();
        // onResume can run before initSDK has assigned the WebView, hence the null check.
        if (mX5WebView != null)
            mX5WebView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKFactory.GetSDK().onDestroy();
        // destroy releases the WebView; guarded for the case where initSDK never ran.
        if (mX5WebView != null)
            mX5WebView.destroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so a back press does not finish the activity here; what happens is
        // left to the SDK.
        SDKFactory.GetSDK().onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKFactory.GetSDK().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKFactory.GetSDK().onStop();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKFactory.GetSDK().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKFactory.GetSDK().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        SDKFactory.GetSDK().onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Each permission named in the result is removed from the outstanding list, whatever its
        // grant result. When that empties the list, the SDK login starts. For example, outstanding
        // [A, B] with a result for [A] leaves [B] and no login.
        if(unauthorizedPermissions.size()>0) {
            for(int i=0;i<permissions.length;i++){
                int index=unauthorizedPermissions.indexOf(permissions[i]);
                if(index!=-1){
                    unauthorizedPermissions.remove(index);
                }
            }
            if(unauthorizedPermissions.size()>0){

            }else{
                SDKFactory.GetSDK().Login();
            }
        }
    }
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKFactory.GetSDK().onNewIntent(intent);
    }

    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        SDKFactory.GetSDK().attachBaseContext(newBase);
    }

    protected void onStart() {
        super.onStart();
        SDKFactory.GetSDK().onStart();
    }
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SDKFactory.GetSDK().onAttachedToWindow();
    }
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKFactory.GetSDK().onSaveInstanceState(outState);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SDKFactory.GetSDK().onRestoreInstanceState(savedInstanceState);
    }
    /**
     * Empty override: orientation requests made through this method are ignored.
     */
    public void setRequestedOrientation(int requestedOrientation){
        

    }
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            // Logs page console output as message(source,line); returning true marks the message
            // as handled.
            Log.d("[chromium]", cm.message() + "(" + cm.sourceId() + "," + cm.lineNumber() + ")");
            return true;
        }

        // 用原生对话框替代JS的Alert
        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, final JsResult jsResult) {
            // s1 holds the alert text. The dialog cannot be cancelled, so OK is the only way out,
            // and it confirms the JsResult, which lets the page's alert call return. Returning
            // true tells the WebView the alert is handled natively.
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle("提示");
            builder.setMessage(s1);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    jsResult.confirm();
                }
            });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }
    };
    // 网页加载，事件调用
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String s) {
            // Every navigation is loaded in this same WebView; returning true stops the default
            // handling.
            view.loadUrl(s);
            return true;
        }
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
            // WebUtil supplies a response for the URL when it can; a null result falls back to the
            // default load.
            WebResourceResponse response = WebUtil.CreateResponse(s);
            if (response == null)
                return super.shouldInterceptRequest(webView, s);
            return response;
        }

        // Only the String overload is routed through WebUtil; the request-object overloads keep
        // the default behaviour.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest, Bundle bundle) {
            return super.shouldInterceptRequest(webView, webResourceRequest, bundle);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }
    };

    /**
     * 全屏
     */
    private void fullScreen() {
        // 获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Logs the size and the height/width ratio, e.g. 1080x2340 gives about 2.1667.
        Logger.e("=====================", "width=" + w + ",height=" + h + ";手机分辨率比例:" + (((float)h) / ((float) w)) + "; " + Build.VERSION.SDK_INT);
        // 设置界面为全屏
        // 判断是否刘海屏
        if (!NotchUtil.hasNotchScreen(this)) {
            // 不是刘海屏
            Logger.e("=====================不是刘海屏");
        } else {
            // Cutout details and screen size are stored on the DeviceInfo singleton only for
            // notched screens; otherwise those fields keep whatever values they already had.
            DeviceInfo.getInstance().isCutout = true;
            DeviceInfo.getInstance().cutoutSize = NotchUtil.getNotchSize(this);
            DeviceInfo.getInstance().screenSizeH = h;
            DeviceInfo.getInstance().screenSizeW = w;
            Logger.e("=====================是刘海屏；" + DeviceInfo.getInstance().cutoutSize);
        }
        try {
            // On API 28 and above, content is laid out into the short-edge cutout area so the game
            // fills the whole screen; a failure is only printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(option);

                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                final WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void hideNavKey(Context context) {
        // context must be an Activity because of the casts. Between Honeycomb and KitKat only the
        // navigation bar is hidden; from KitKat on, immersive sticky mode keeps it hidden after
        // swipes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = ((Activity) context).getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = ((Activity) context).getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    protected String[] GetPermissions() {
        // Empty by default, so no permissions are listed unless a subclass overrides this.
        String[] permissions = {
        };
        return permissions;
    }
    public void checkPermission(){

    }
    @Override
    public void OnIdsAvalid(String oaid) {
        // Stores the OAID passed through the OaidHelper callback on the DeviceInfo singleton.
        DeviceInfo.getInstance().oaid = oaid;
        Logger.e("idSupplier.getOAID()",oaid);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the SDK may run its exit flow; the key is still passed to super in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SDKFactory.GetSDK().HasExit()) {
                SDKFactory.GetSDK().Exit();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setSupViewSubColor() {
        //SpannableString 显示文本内容
        String text = "            欢迎下载本游戏，我们非常重视个人信息和隐私保护。请在使用我们的服务前，详细阅读并同意《用户服务协议》和《隐私政策》\n\n为了更好的为您提供游戏服务，需要允许我们在服务过程中获得以下权限:";
        TextView textOne = findViewById(R.id.textOne);
        //去掉点击高亮背景
        textOne. setHighlightColor(getResources().getColor(android.R.color.transparent));

        SpannableString spannable = new SpannableString(text);

        // First link: opens the agreement overlay with AGREEMENT_STRING_URL_1. Its underline is
        // removed, and its colour comes from the ForegroundColorSpan set further down.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAndHiddenAgreementPopView(false,AGREEMENT_STRING_URL_1);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去掉下划线
            }
        }, 54, 62, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAndHiddenAgreementPopView(false,AGREEMENT_STRING_URL_2);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去掉下划线
            }
        }, 63, 69, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#06BE77")), 54, 62, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#06BE77")), 63, 69, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        textOne.setText(spannable);
        // LinkMovementMethod is needed for taps to reach the ClickableSpans.
        textOne.setMovementMethod(LinkMovementMethod.getInstance());

        Button QuitBtn = findViewById(R.id.QuitBtn);
        QuitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining finishes the activity without writing the marker, so the popup appears
                // again on the next launch.
                finish();
            }
        });
        setViewRadius(QuitBtn, 20);

        Button AgreeBtn = findViewById(R.id.AgreeBtn);
        AgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marker is written first, so later launches skip the popup; then the same SDK
                // init and hide steps as a normal launch follow.
                createInstallFile(BaseActivity.this);
                SDKFactory.GetSDK().InitSDK();
                hiddenPopView(true);
            }
        });

        setViewRadius(AgreeBtn, 20);
        Button PopBtn = findViewById(R.id.PopBtn);
        PopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the agreement overlay and shows the consent overlay again.
                showAndHiddenAgreementPopView(true, "");
                hiddenPopView(false);
            }
        });
        setViewRadius(PopBtn, 20);

        RelativeLayout supView = findViewById(R.id.supView);
        setViewRadius(supView, 30);
        // Only the consent overlay is made visible here; supView2 is just rounded and stays as the
        // layout sets it until a link is tapped.
        supView.setVisibility(View.VISIBLE);

        RelativeLayout supView2 = findViewById(R.id.supView2);
        setViewRadius(supView2, 30);
    }

    private void hiddenPopView(boolean isHidden){
        RelativeLayout supView = findViewById(R.id.supView);
        if (isHidden)
            supView.setVisibility(View.GONE);
        else
            supView.setVisibility(View.VISIBLE);
    }

    private void showAndHiddenAgreementPopView(boolean isHidden,String URL){
        RelativeLayout supView2 = findViewById(R.id.supView2);
        if (isHidden)
            supView2.setVisibility(View.GONE);
        else {
            supView2.setVisibility(View.VISIBLE);
            // Uses the platform WebView, not the X5 one, with text scaled to 80%; the URL is
            // loaded each time the overlay opens.
            android.webkit.WebView AgreementWebView = findViewById(R.id.AgreementWebView);
            AgreementWebView.getSettings().setTextZoom(80);
            AgreementWebView.loadUrl(URL);
        }
    }

    private void setViewRadius(View rView,int rRadius){
        // The radius is in pixels. The outline reads the view's size each time it is computed, so
        // it follows resizes; e.g. a 200x80 button with radius 20 is clipped to a 200x80 rect with
        // 20 px corners.
        rView.setClipToOutline(true);
        ViewOutlineProvider mViewOutlineProvider;
        mViewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), rRadius);
            }
        };
        rView.setOutlineProvider(mViewOutlineProvider );
    }
}
