/*
 * Shows a web view dialog with a tab bar of radio buttons that is built from the float items in
 * the login data, where checking a tab loads that item's URL into the web view. The layout depends
 * on the screen shape read at construction: in portrait the bar runs along the bottom and the
 * window slides up from the bottom, and in landscape the bar is a side column placed left or right
 * according to XTUIFloating.isLeft. Pages can call back through the "appAndroidJS" object to
 * switch account, open the password reset dialog or open a link in an outside browser. onShow
 * fills the tabs, onStart and onStop resume and pause the web view, and onDismiss removes the
 * bridge, destroys the web view and restores the floating widget.
 */
package com.tordania.xtsdk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.model.Response;
import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTUIFloating;

import java.util.List;

public class ControlDialog extends BaseDialog implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "ControlDialog";
    LinearLayout llWebview = null;
    private RadioGroup radioGroup = null;
    /**
     * Captured once when the dialog is created, so rotating the screen later does not change the
     * layout chosen.
     */
    private boolean isVertical = Utils.getScreenHeight() > Utils.getScreenWidth();
    private AgentWeb agentWeb = null;
    public ControlDialog() {
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_control"));
        llWebview = findViewById(MResource.getIdByName(getContext(), "id", "ll_webview"));
        // The web disk cache is cleared before each new web view is created, so every opening
        // fetches the pages again.
        AgentWebConfig.clearDiskCache(MyLifecycleListener.getActivity());
        agentWeb = AgentWeb.with(MyLifecycleListener.getActivity())//传入Activity or Fragment
                .setAgentWebParent(llWebview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件。
                .useDefaultIndicator()// 使用默认进度条
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他页面时，弹窗质询用户前往其他应用 AskOpen
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go("");
        // Registered before any page is loaded; the name "appAndroidJS" is the object that page
        // scripts call, and onDismiss removes it by the same name.
        agentWeb.getJsInterfaceHolder().addJavaObject("appAndroidJS", new ControlDialog.AndroidInterface(this));
        radioGroup = new RadioGroup(getContext());
        int right = Utils.dp2px(56);
        // The bar is 56dp thick across the screen's short side: full width and 56dp high in
        // portrait, or 56dp wide and full height in landscape.
        radioGroup.setLayoutParams(new FrameLayout.LayoutParams(isVertical ? ViewGroup.LayoutParams.MATCH_PARENT : right, isVertical ? right : ViewGroup.LayoutParams.MATCH_PARENT));
        ((LinearLayout) baseView).setOrientation(isVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        radioGroup.setOrientation(isVertical ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        int margin = Utils.dp2px(16);
        // Only a landscape bar on the left goes before the web view; all other cases append it
        // after, so it ends up at the bottom or on the right, and its padding always sits on the
        // outer edge.
        if (!isVertical && XTUIFloating.isLeft) {
            radioGroup.setPadding(margin, 0, 0, 0);
            ((LinearLayout) baseView).addView(radioGroup, 0);//radio在webview前
        } else {
            if (isVertical) {
                radioGroup.setPadding(0, 0, 0, margin);
            } else {
                radioGroup.setPadding(0, 0, margin, 0);
            }
            ((LinearLayout) baseView).addView(radioGroup);//radio在webview后
        }
        radioGroup.setBackgroundColor(Color.WHITE);
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.setGravity(isVertical ? Gravity.BOTTOM : XTUIFloating.isLeft ? Gravity.LEFT : Gravity.RIGHT);

        getAttributes(getWindow().getAttributes());
    }

    /**
     * For example, in portrait 1080x2340 the window is 1080 wide and 1458 high (1080 x 1.35) at
     * the bottom; in landscape 2340x1080 it is 1080 plus 40dp wide at full height, with the
     * animation and side matching the bar.
     */
    protected void getAttributes(WindowManager.LayoutParams params) {
        super.setAttributes(params);
        int screenWidth = Utils.getScreenWidth();
        int screenHeight = Utils.getScreenHeight();
        params.width = Math.min(screenWidth, screenHeight);
        if (screenHeight > screenWidth) {
            params.windowAnimations = MResource.getIdByName(getContext(), "style", "xtsdk_bottom_in_out");
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.height = (int) (params.width * 1.35f);
        } else {
            params.width += Utils.dp2px(40);
            if (XTUIFloating.isLeft) {
                params.windowAnimations = MResource.getIdByName(getContext(), "style", "xtsdk_left_in_out");
                params.gravity = Gravity.LEFT;
            } else {
                params.windowAnimations = MResource.getIdByName(getContext(), "style", "xtsdk_right_in_out");
                params.gravity = Gravity.RIGHT;
            }
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // The tabs exist only after login data is present; with an empty list the bar stays empty
        // and the web view keeps its blank start page.
        List<XtLoginResult.FloatItemData> floatItemData = Utils.getLoginData().getFloatItemData();
        if (Utils.isNotEmpty(floatItemData)) {
            for (XtLoginResult.FloatItemData data : floatItemData) {
                radioGroup.addView(getRadioButton(data));
            }
            ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        }
    }

    private RadioButton getRadioButton(XtLoginResult.FloatItemData item) {
        Resources res = getContext().getResources();
        // Overrides onDraw so rbDraw can center the icon and label before the normal drawing.
        final RadioButton button = new RadioButton(getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                rbDraw(this, canvas);
                super.onDraw(canvas);
            }
        };
        rbSetPadding(button);
        // Transparent placeholders keep the 24dp icon space reserved until the remote icons
        // arrive.
        rbSetDrawable(button,
                res.getDrawable(MResource.getIdByName(getContext(), "drawable", "xtsdk_transparent")),
                res.getDrawable(MResource.getIdByName(getContext(), "drawable", "xtsdk_transparent")));

        // Icon A is fetched first and icon B only after A succeeds, and the tab keeps its
        // placeholders unless both downloads succeed; A becomes the unchecked image and B the
        // checked one.
        OkGo.<Bitmap>get(item.getIconA()).execute(new BitmapCallback() {

            @Override
            public void onSuccess(Response<Bitmap> response) {
                BitmapDrawable bitmapDrawableA = new BitmapDrawable(response.body());
                OkGo.<Bitmap>get(item.getIconB()).execute(new BitmapCallback() {
                    @Override
                    public void onSuccess(Response<Bitmap> response) {
                        BitmapDrawable bitmapDrawableB = new BitmapDrawable(response.body());
                        rbSetDrawable(button, bitmapDrawableA, bitmapDrawableB);
                    }
                });
            }
        });

        // A zero size along the bar with weight 1 splits the bar equally among the tabs, while the
        // other side is fixed at 36dp.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                isVertical ? 0 : Utils.dp2px(36),
                isVertical ? Utils.dp2px(36) : 0);
        layoutParams.weight = 1f;
        ColorStateList list = new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {-android.R.attr.state_checked}},
                new int[]{res.getColor(MResource.getIdByName(getContext(), "color", "xtsdk_theme")), Color.GRAY});

        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(10));
        button.setCompoundDrawablePadding(0);
        button.setIncludeFontPadding(false);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(list);
        button.setLayoutParams(layoutParams);
        // Removing the button drawable hides the radio circle, so only the icon and label remain.
        button.setButtonDrawable(null);
        button.setText(item.getName());
        // The URL is kept in the tag so onCheckedChanged can load it without looking up the item
        // again.
        button.setTag(item.getUrl());
        return button;
    }

    private void rbSetPadding(RadioButton button) {
        int pTop = isVertical ? Utils.dp2px(8) : 0;
        // In landscape the 8dp inset goes on the inner side only, which is the left side for a
        // right-hand bar and the right side for a left-hand bar.
        int pLeft = (!isVertical && !XTUIFloating.isLeft) ? Utils.dp2px(8) : 0;
        int pRight = (!isVertical && XTUIFloating.isLeft) ? Utils.dp2px(8) : 0;
        button.setPadding(pLeft, pTop, pRight, 0);
    }

    /**
     * Index 1 is the top drawable, meaning the icon set by rbSetDrawable; until one is present
     * nothing is adjusted.
     */
    private void rbDraw(RadioButton button, Canvas canvas) {
        Drawable drawable = button.getCompoundDrawables()[1];
        if (Utils.isNotEmpty(drawable)) {
            Paint.FontMetrics metrics = button.getPaint().getFontMetrics();
            float spaceHeight = metrics.descent - metrics.ascent;//字总高度
            // The content height is the full text line plus the icon plus the gap. For example,
            // with a button 120 high and content 80, the top padding becomes 40 and the canvas
            // shifts up 20, so the content is drawn from 20 to 100, centered.
            float realHeight = metrics.bottom - metrics.top + drawable.getBounds().height() + button.getCompoundDrawablePadding();
            button.setPadding(button.getPaddingLeft(), (int) (button.getHeight() - realHeight), button.getPaddingRight(), 0);
            canvas.translate(0, (realHeight - button.getHeight()) / 2f);
        }
    }

    private void rbSetDrawable(RadioButton button, Drawable normal, Drawable select) {
        int right = Utils.dp2px(24);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // setCompoundDrawables uses the bounds the drawable already has, so the 24dp bounds must
        // be set here or the icon would have no size.
        stateListDrawable.setBounds(0, 0, right, right);
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, normal);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, select);
        button.setCompoundDrawables(null, stateListDrawable, null, null);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View view = group.findViewById(checkedId);
        // Reads back the URL stored by getRadioButton.
        String url = view.getTag().toString();
        Log.e(TAG, "onCheckedChanged: "+ url);
        // After onDismiss sets agentWeb to null, later check changes load nothing.
        if (agentWeb != null) {
            agentWeb.getUrlLoader().loadUrl(url);
        }
    }

    @Override
    protected void onStart() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onStop();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (agentWeb != null) {
            // The bridge is removed before the web view is destroyed, and the field is cleared so
            // the lifecycle and check handlers skip it afterwards.
            agentWeb.getWebCreator().getWebView().removeJavascriptInterface("appAndroidJS");
            agentWeb.getWebLifeCycle().onDestroy();
            agentWeb = null;
        }
        super.onDismiss(dialog);
        // Runs after the base dismiss handling to restore the floating widget that goes with this
        // dialog.
        XTUIFloating.getInstance().setLayout(true);
    }
    /**
     * Called by page scripts as "appAndroidJS"; WebView runs these methods off the main thread, so
     * each one posts its UI work to the main looper.
     */
    class AndroidInterface {
        private ControlDialog controlDialog;
        public AndroidInterface(ControlDialog controlDialog) {
            this.controlDialog = controlDialog;
        }
        @JavascriptInterface
        public void changeAccountJS() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    controlDialog.jsChangeAccountJS();
                    Log.d(TAG, "changeAccountJS: changeAccountJS");
                }
            });
        }

        @JavascriptInterface
        public void onPwdChangeJS() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    controlDialog.dismiss();
                    new ForgetDialog().show();
                }
            });
        }

        @JavascriptInterface
        public void getPayredUrlJS(final String url) {
            // Null or empty URLs are ignored so that no empty view intent is started.
            if (url ==null) return;
            if ("".equals(url)) return;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "getPayredUrl: url = " + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The browsable category, together with the cleared component and selector,
                    // leaves the intent to be resolved by the system among the activities that
                    // handle links.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    getContext().startActivity(intent);

                }
            });
        }
    }

    /**
     * Dismisses first so the dialog is closed before the account switch starts.
     */
    public void jsChangeAccountJS(){
        dismiss();
        Log.d(TAG, "changeAccountJS: changeAccountJS");
        Utils.changeAccount();
    }


}
