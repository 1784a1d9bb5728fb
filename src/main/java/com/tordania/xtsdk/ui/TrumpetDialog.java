/*
 * Shows a square dialog that cannot be cancelled by a tap outside or by back. It lists the
 * logged-in user's trumpet entries fetched from Api.getTrumpetList, lets each row be renamed or
 * used to enter the game, and lets new entries be added. Loading first logs in again with the
 * first saved account when Utils reports the device as registered, then fetches the list; add and
 * rename requests both end by reloading it. The first row's TrumpetWorker runs a one-second
 * countdown on the main handler that taps its enter button unless a tap, hide, stop or dismiss
 * cancels it. Entering posts Api.checkAccount, reports the result to every XTSdkApi event
 * listener, then shows the text notice and image notice held in the initializer bean. The notice
 * image can be saved to the gallery after a storage permission request answered through
 * xtListener.
 */
package com.tordania.xtsdk.ui;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tordania.xtsdk.XTApplication;
import com.tordania.xtsdk.bean.InitializerBean;
import com.tordania.xtsdk.bean.Trumpet;
import com.tordania.xtsdk.bean.TrumpetLoginBean;
import com.tordania.xtsdk.bean.TrumpetUserBean;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.bean.XTSdkUser;
import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.core.XTValueListener;
import com.tordania.xtsdk.event.XTEventListener;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.http.MyCallback;
import com.tordania.xtsdk.utils.AESUtils;
import com.tordania.xtsdk.utils.Contents;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.ImageLoader;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.SPUtils;
import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTUIFloating;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TrumpetDialog extends BaseDialog implements View.OnClickListener {

  private static final String TAG = "TrumpetDialog";

  /**
   * Renders rows from its own list; loadListinNET replaces its data and loading() reads it to
   * choose between the loaded and empty states.
   */
  TrumpetAdapter adapter = null;
  /**
   * Worker of the most recent row 0, whose countdown is the one stopped by the add and submit
   * buttons and by hide, stop and dismiss; null until a row has been rendered.
   */
  TrumpetWorker fastWorker = null;
  /**
   * Worker of the row whose rename editor was opened last, so opening another row's editor can
   * close this one.
   */
  TrumpetWorker myWorkerOther = null;

  private TextView  brSwitch   = null;
  private TextView  brLoading  = null;
  private TextView  brSubjoin  = null;
  private TextView  brSubmit   = null;
  private TextView  brAccount  = null;
  private ListView  brTrumpets = null;
  private EditText  brTrumpet  = null;
  private LinearLayout brEditor  = null;
  private LinearLayout brDescribe = null;
  /**
   * Views are looked up by name through MResource, so the dialog layout must contain every id used
   * here.
   */
  public TrumpetDialog() {
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    setContentView(MResource.getIdByName(getContext(), "layout", "dialog_trumpet"));
    brSwitch = findViewById(MResource.getIdByName(getContext(), "id", "brSwitch"));
    brLoading = findViewById(MResource.getIdByName(getContext(), "id", "brLoading"));
    brSubjoin = findViewById(MResource.getIdByName(getContext(), "id", "brSubjoin"));
    brSubmit = findViewById(MResource.getIdByName(getContext(), "id", "brSubmit"));
    brAccount = findViewById(MResource.getIdByName(getContext(), "id", "brAccount"));
    brTrumpets = findViewById(MResource.getIdByName(getContext(), "id", "brTrumpets"));
    brTrumpet = findViewById(MResource.getIdByName(getContext(), "id", "brTrumpet"));
    brEditor =  findViewById(MResource.getIdByName(getContext(), "id", "brEditor"));
    brDescribe =  findViewById(MResource.getIdByName(getContext(), "id", "brDescribe"));

    Utils.setClickListener(brSwitch, this);
    Utils.setClickListener(brLoading, this);
    Utils.setClickListener(brSubjoin, this);
    Utils.setClickListener(brSubmit, this);
    adapter = new TrumpetAdapter(getContext());
    brAccount.setText(Utils.getLoginData().getUserData().getAccount());
    brTrumpets.setAdapter(adapter);
    // The request answers asynchronously, so the empty list installed next shows the empty state
    // first and the response replaces it.
    loadList();
    adapter.setData(new ArrayList<>());
    setAllEnabled(true);
    // Registered here for permission results and removed again in onDismiss.
    MyLifecycleListener.getInstance().XTLifecycleListenerList.add(xtListener);
  }

  /**
   * Each call builds a new dialog with its own list request and listener registration; nothing is
   * shared between instances.
   */
  public static TrumpetDialog getInstance() {
    return new TrumpetDialog();
  }

  /**
   * Locks or unlocks the add-entry input and its submit button together; while locked the button
   * shows the submitting text, so no second add can be sent until the request ends.
   */
  private void setAllEnabled(boolean enabled) {
    if (brTrumpet != null) {
      brTrumpet.setEnabled(enabled);
    }
    if (brSubmit != null) {
      brSubmit.setEnabled(enabled);
      brSubmit.setText(enabled ?
          MResource.getIdByName(getContext(), "string", "xtsdk_trumpet_submit") :
          MResource.getIdByName(getContext(), "string", "xtsdk_submitting"));
    }
  }

  @Override
  public void setAttributes(WindowManager.LayoutParams params) {
    super.setAttributes(params);
    // Both sides take the value from getWidth, making the window square; the super call runs first
    // so these sizes are the ones that remain.
    params.height = getWidth();
    params.width = getWidth();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == MResource.getIdByName(getContext(), "id", "brLoading")) {
      // The listener is detached so repeated taps cannot start parallel loads while a request is
      // running; the list request's end attaches it again.
      brLoading.setOnClickListener(null);
      brLoading.setText(MResource.getIdByName(getContext(), "string", "xtsdk_loading_text"));
      loadList();
    } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brSubjoin")) {
      // Stops the auto-enter countdown before the add editor opens. fastWorker is still null while
      // no row has been rendered.
      if (Utils.isNotEmpty(fastWorker)) {
        fastWorker.onHide();
      }
      showAddTrumpet();
    } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brSubmit")) {
      // Submitting needs non-empty text, then text that passes checkTextName, which shows its own
      // hint on failure; either failure returns before any request.
      if (Utils.isEmpty(brTrumpet.getText())) {
        Utils.showShort(MyLifecycleListener.getActivity().getString(MResource.getIdByName(getContext(), "string", "xtsdk_trumpet_hint")));
        return;
      } else if (!checkTextName(brTrumpet.getText().toString()))  {
        return;
      }
      if (Utils.isNotEmpty(fastWorker)) {
        fastWorker.onHide();
      }
      addTrumpetHttp();
    } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brSwitch")) {
      Utils.changeAccount(true);
      cancel();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (Utils.isNotEmpty(fastWorker)) {
      fastWorker.onHide();
    }
  }

  @Override
  public void hide() {
    super.hide();
    if (Utils.isNotEmpty(fastWorker)) {
      fastWorker.onHide();
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (Utils.isNotEmpty(fastWorker)) {
      fastWorker.onHide();
    }
    // A closed dialog hears no more results; saveImage2Phone registers again for its own request.
    MyLifecycleListener.getInstance().XTLifecycleListenerList.remove(xtListener);
  }


  /**
   * When Utils reports the device as registered, the list is fetched only after a fresh login with
   * the first saved account, whose account is sent AES-encrypted and whose pwd is sent as stored;
   * otherwise the list is requested at once. That branch expects at least one saved account.
   */
  public void loadList() {
    if (Utils.getIsRegistered(getContext())) {
      OkGo.<String>post(Api.login)
          .params("phoneType", 1)
          .params("userName", AESUtils.encrypt(Utils.getAccountList().get(0).account))
          .params("userTemp", Utils.getAccountList().get(0).pwd)
          .execute(
              new MyCallback() {
                @Override
                public void onSuccess(String result) {
                  XtLoginResult loginData = GsonUtils.fromJson(result, XtLoginResult.class);
                  // Login data is saved and the common request parameters refreshed before
                  // loadListinNET sends the list request.
                  Utils.saveLoginData(loginData);
                  Utils.updataCommonParams();
                  loadListinNET();
                }

                @Override
                public void onError(String body) {
                  super.onError(body);
                  Utils.showShort(body);
                  // A failed re-login closes this dialog and opens LoginDialog instead of showing
                  // the list.
                  dismiss();
                  LoginDialog.getInstance().show();
                }
              });
    } else {
      loadListinNET();
    }
  }

  /**
   * Success replaces the adapter data and unlocks the add controls; onFinish updates the loaded or
   * empty view whether the request succeeded or not.
   */
  private void loadListinNET(){

    OkGo.<String>post(Api.getTrumpetList)
        .execute(
            new MyCallback() {
              @Override
              public void onSuccess(String result) {
                Trumpet trumpet = GsonUtils.fromJson(result, Trumpet.class);
                // setData ignores a null list, so a response without entries keeps the rows
                // already shown.
                adapter.setData(trumpet.getTrumpetList());
                setAllEnabled(true);
              }

              @Override
              public void onFinish() {
                super.onFinish();
                // Answered or failed, the reload text shows the list's state and can be tapped again.
                loading();
                Utils.setClickListener(brLoading, TrumpetDialog.this);
              }
            });
  }


  /**
   * Locks the add controls, then posts the typed remark to Api.addAccount. Success and failure end
   * the same way: controls unlocked, the editor closed through showAddTrumpet and the list
   * reloaded; failure also shows the server message.
   */
  public void addTrumpetHttp() {
    setAllEnabled(false);
    OkGo.<String>post(Api.addAccount)
        .params("remark", (brTrumpet != null ? brTrumpet.getText().toString() : ""))
        .execute(new MyCallback() {
          @Override
          public void onSuccess(String result) {
            setAllEnabled(true);
            // The editor is open at this point, so the toggle closes it, shows the description
            // again and clears the typed text.
            showAddTrumpet();
            loadList();
          }

          @Override
          public void onError(String body) {
            super.onError(body);
            Utils.showShort(body);
            setAllEnabled(true);
            showAddTrumpet();
            loadList();

          }
        });

  }

  private boolean checkTextName(String text) {
    // Accepts one or more ASCII digits and letters or characters from U+4E00 to U+9FA5 and nothing
    // else. For example "Team01" passes, while "Team 01" fails on the space and "a_b" on the
    // underscore.
    if (TextUtils.isEmpty(text) || !text.matches("^[0-9A-Za-z\u4e00-\u9fa5]+$")) {
      Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_trumpet_valid"));
      return false;
    } else {
      return true;
    }
  }
  /**
   * Toggles between the add editor and the description panel; opening focuses the input, closing
   * clears it so the next opening starts empty.
   */
  private void showAddTrumpet() {
    if (brEditor != null && brEditor.getVisibility() == View.VISIBLE) {
      brEditor.setVisibility(View.GONE);
      brDescribe.setVisibility(View.VISIBLE);
      brTrumpet.setText("");
    } else {
      brDescribe.setVisibility(View.GONE);
      brEditor.setVisibility(View.VISIBLE);
      brTrumpet.requestFocus();
    }
  }

  /**
   * Keeps its own trumpetList rather than the ArrayAdapter storage; getCount, getItemData and
   * getView all read that list.
   */
  class TrumpetAdapter extends ArrayAdapter<TrumpetUserBean> {
    private int layout = 0;
    private List<TrumpetUserBean> trumpetList = new ArrayList<>();
    private LayoutInflater layoutInflater = null;

    public TrumpetAdapter(Context context) {
      super(context, MResource.getIdByName(context, "layout", "xtsdk_item_trumpet"));
      layout = MResource.getIdByName(context, "layout", "xtsdk_item_trumpet");
      layoutInflater = LayoutInflater.from(context);

    }

    /**
     * A non-null list replaces the current one by reference, redraws the rows and refreshes the
     * loaded or empty state; null leaves everything as it was.
     */
    public void setData(List<TrumpetUserBean> list) {
      if (list != null) {
        trumpetList = list;
        notifyDataSetChanged();
        loading();
      }
    }

    /**
     * The entry goes to the top, so it becomes row 0 and gets the auto-enter countdown on the next
     * render.
     */
    public void addData(TrumpetUserBean data) {
      trumpetList.add(0, data);
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return trumpetList.size();
    }

    public TrumpetUserBean getItemData(int position) {
      return trumpetList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // The row's TrumpetWorker is stored as the view tag, so a recycled view reuses the worker
      // created with it.
      TrumpetWorker trumpetWorker = null;
      if (convertView == null) {
        convertView = layoutInflater.inflate(layout, parent, false);
        trumpetWorker = new TrumpetWorker(convertView);
        convertView.setTag(trumpetWorker);
      } else {
        trumpetWorker = (TrumpetWorker) convertView.getTag();
      }
      // Row 0 becomes fastWorker and restarts its countdown on every render; other rows stop any
      // countdown their recycled worker still ran from an earlier row 0.
      if (position == 0) {
        showEdit(trumpetWorker);
      } else {
        trumpetWorker.onHide();
      }
      // Binding always returns the row to its name view, closing an editor left open in a recycled
      // view.
      trumpetWorker.setTextName(trumpetList.get(position));
      return convertView;
    }
  }

  /**
   * Shows either the loaded state, with the description and list visible and the reload text
   * hidden, or the empty state, where only the reload text shows and reads as the empty message. A
   * null adapter counts as empty.
   */
  private void  loading()  {
    boolean isList = adapter != null && !adapter.trumpetList.isEmpty();
    brLoading.setVisibility(isList ? View.GONE : View.VISIBLE);
    View[] views = new View[]{brDescribe, brTrumpets};
    for (View view :views) {
      view.setVisibility(isList ? View.VISIBLE : View.GONE);
    }
    brLoading.setText(isList ?
        MResource.getIdByName(getContext(), "string", "xtsdk_request_success") :
        MResource.getIdByName(getContext(), "string", "xtsdk_trumpets_empty"));
  }


  /**
   * Only the latest row-0 worker is kept, so hide and submit stop that row's countdown later.
   */
  private void showEdit(TrumpetWorker worker) {
    fastWorker = worker;
    fastWorker.onShow();
  }

  /**
   * Keeps one row editor open at a time: when a different row opens its editor, the previously
   * recorded row returns to its name view and its submit controls are reset. Opening the same row
   * again leaves it as is.
   */
  public void upDataWorker(TrumpetWorker worker) {
    if (Utils.isNotEmpty(myWorkerOther)) {
      if (myWorkerOther != worker) {
        myWorkerOther.upDataWorker();
      }
    }
    myWorkerOther = worker;
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////

  public class TrumpetWorker extends Utils.Worker implements View.OnClickListener {
    /**
     * brTptView holds the name display and brTptEditor the rename input; updataView shows one and
     * hides the other.
     */
    private View     brTptView   = null;
    private View     brTptEditor = null;
    private View     brTptWrite  = null;
    private TextView brTptName   = null;
    private TextView brTptEnter  = null;
    private TextView brTptCancel = null;
    private TextView brTptSubmit = null;
    private EditText brTptInput  = null;
    private ProgressBar brTptDelay = null;
    /**
     * Countdown length in one-second steps; it is also the progress bar's maximum.
     */
    private final int     maxProgress = 15;
    /**
     * Steps done in the current countdown; onHide sets it back to 0.
     */
    private int     count       = 0;
    private TrumpetUserBean bean        = null;
    /**
     * Bound to the main looper, so the countdown steps run on the UI thread where they may touch
     * the views.
     */
    private Handler  handler     = new Handler(Looper.getMainLooper());

    public TrumpetWorker(View view) {
      brTptView = view.findViewById(MResource.getIdByName(getContext(), "id", "brTptView"));
      brTptEditor = view.findViewById(MResource.getIdByName(getContext(), "id", "brTptEditor"));
      brTptName = view.findViewById(MResource.getIdByName(getContext(), "id", "brTptName"));
      brTptWrite = view.findViewById(MResource.getIdByName(getContext(), "id", "brTptWrite"));
      brTptEnter = view.findViewById(MResource.getIdByName(getContext(), "id", "brTptEnter"));
      brTptInput = view.findViewById(MResource.getIdByName(getContext(), "id", "brTptInput"));
      brTptCancel = view.findViewById(MResource.getIdByName(getContext(), "id", "brTptCancel"));
      brTptSubmit = view.findViewById(MResource.getIdByName(getContext(), "id", "brTptSubmit"));
      brTptDelay = view.findViewById(MResource.getIdByName(getContext(), "id", "brTptDelay"));
      brTptDelay.setMax(maxProgress);
      Utils.setClickListener(brTptName, this);
      Utils.setClickListener(brTptWrite, this);
      Utils.setClickListener(brTptEnter, this);
      Utils.setClickListener(brTptCancel, this);
      Utils.setClickListener(brTptSubmit, this);
    }

    /**
     * Shows the entry's remark in both the label and the rename input, then returns to the name
     * view, so a rebound row never keeps an older entry's edit.
     */
    public void setTextName(TrumpetUserBean trumpetUserBean) {
      bean = trumpetUserBean;
      brTptName.setText(bean.getRemark());
      brTptInput.setText(bean.getRemark());
      updataView(brTptView, brTptEditor);
    }

    /**
     * Focus moves to the input only when the editor is the view being shown; otherwise
     * Utils.hideInputMethod runs for the shown view.
     */
    public void updataView(View showView, View hideView) {
      showView.setVisibility(View.VISIBLE);
      hideView.setVisibility(View.GONE);
      if (showView == brTptEditor) {
        brTptInput.requestFocus();
        Utils.openInputMethod();
      } else {
        Utils.hideInputMethod(showView);
      }
    }

    @Override
    public void onClick(View v) {
      // Tapping the name or the write control opens this row's editor and reports it through
      // upDataWorker so any other open editor closes.
      if (v.getId() == MResource.getIdByName(getContext(), "id", "brTptName")
          || v.getId() == MResource.getIdByName(getContext(), "id", "brTptWrite")) {
        updataView(brTptEditor, brTptView);
        TrumpetDialog.this.upDataWorker(this);
      } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brTptEnter")) {
        enterGame(bean);
      } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brTptCancel")) {
        // Cancel restores the saved remark, dropping the typed text.
        brTptInput.setText(bean.getRemark());
        updataView(brTptView, brTptEditor);
      } else if (v.getId()  == MResource.getIdByName(getContext(), "id", "brTptSubmit")) {
        // Submit hides cancel and disables itself until changeName calls resetItemState, either at
        // once on failed validation or when the request finishes.
        brTptCancel.setVisibility(View.GONE);
        brTptSubmit.setText(MResource.getIdByName(getContext(), "string", "xtsdk_submitting"));
        brTptSubmit.setEnabled(false);
        String textName = brTptInput.getText().toString();
        changeName(this, bean, textName);
      }
      // Every tap in the row, including the automatic enter tap, stops this row's countdown.
      onHide();
    }

    /**
     * Undoes the submitting state set by a submit tap.
     */
    public void resetItemState() {
      brTptCancel.setVisibility(View.VISIBLE);
      brTptSubmit.setText(MResource.getIdByName(getContext(), "string", "xtsdk_button_submit"));
      brTptSubmit.setEnabled(true);
    }

    public void upDataWorker() {
      updataView(brTptView, brTptEditor);
      resetItemState();
    }

    /**
     * One countdown step. From count 0 the first step sets progress 1 and reposts; the step with
     * count 14 sets progress 15, makes count 15 and still reposts; the next makes count 16 and
     * taps enter. That is one immediate step plus fifteen one-second delays, about 15 seconds.
     */
    @Override
    protected void onRunning() throws Throwable {
      brTptDelay.setProgress(count + 1);
      if (++count <= maxProgress) {
        handler.postDelayed(this, 1000);
      } else {
        brTptEnter.performClick();
      }
    }

    /**
     * onHide runs first, so a repeated onShow cannot queue a second chain of steps and the count
     * restarts from 0; the first step then runs without delay.
     */
    public void onShow() {
      onHide();
      brTptDelay.setVisibility(View.VISIBLE);
      handler.post(this);
    }

    /**
     * removeCallbacks drops the pending step so the enter tap cannot fire after this; with nothing
     * queued it only resets the count and hides the bar.
     */
    public void onHide() {
      count = 0;
      handler.removeCallbacks(this);
      brTptDelay.setVisibility(View.GONE);
    }
  }

  /**
   * Sends the entry's token under both mTrumpetToken and trumpetToken; a null bean sends null for
   * both.
   */
  private void enterGame(TrumpetUserBean bean)  {
    OkGo.<String>post(Api.checkAccount)
        .params("mTrumpetToken", bean != null ? bean.getTrumpetToken() : null)
        .params("trumpetToken", bean != null ? bean.getTrumpetToken() : null)
        .execute(
            new MyCallback() {
              @Override
              public void onSuccess(String result) {
                TrumpetLoginBean trumpetLoginBean = GsonUtils.fromJson(result, TrumpetLoginBean.class);
                // The trumpet login data is saved, this dialog closes and the floating layout is
                // set before the listeners hear of it. Each registered XTEventListener then gets a
                // success state with the openId and token from the response, and the notices
                // follow.
                Utils.saveTrumpetData(trumpetLoginBean);
                cancel();
                XTUIFloating.getInstance().setLayout(true);
                // 调用登录回调接口
                for (XTEventListener listener : XTSdkApi.eventListenerList) {
                  listener.onLoginFinished(
                      XTSdkState.getCodeSuccess(""),
                      new XTSdkUser(trumpetLoginBean.getOpenId(),
                          trumpetLoginBean.getToken()));
                }
              /*  弹出公告
              * */
                checkGonggao();
              }

              // Both error forms tell every listener, with an empty user; the state is an error
              // built from the body, or null when no body is available.
              @Override
              public void onError(Response<String> response) {
                super.onError(response);
                for (XTEventListener listener : XTSdkApi.eventListenerList) {
                  listener.onLoginFinished(response !=null && response.body()!=null ? XTSdkState.getCodeError(response.body()) : null,new XTSdkUser("", ""));
                }
              }

              @Override
              public void onError(String body) {
                super.onError(body);
                for (XTEventListener listener : XTSdkApi.eventListenerList) {
                  listener.onLoginFinished(body!=null ? XTSdkState.getCodeError(body) : null,new XTSdkUser("", ""));
                }
              }
            });
  }

  /**
   * 是启动公告并且展示
   */
  private void checkGonggao() {
    // Nothing happens without an initializer bean; a missing or empty notice goes straight to the
    // image notice.
    final InitializerBean initializerBean = Utils.getInitializerBean();
    Log.d(TAG, "checkGonggao: "+GsonUtils.toJson(initializerBean));
    if (initializerBean == null) {
      return;
    }
    // 启动公告
    if (initializerBean.getNotice() == null || initializerBean.getNotice().isEmpty()) {
      // 跌轮播公告
      checkImageNotice(initializerBean);
      return;
    }
    // 启动公告
    String start_notice = SPUtils.getInstance().getString("start_notice");
    // The text notice shows only when it differs from the one cached under start_notice. Example:
    // notice "A" is shown on one entry and cached, the next entry with "A" goes straight to the
    // image notice, and a new notice "B" is shown again.
    if (!start_notice.equals(initializerBean.getNotice())){
      // 弹出dialog
      ConfirmDialog confirmDialog =
          new ConfirmDialog(
              MResource.getIdByName(XTApplication.mContext, "string", "xtsdk_bulletin_text"));
      confirmDialog.setTitleString(initializerBean.getNotice());
      confirmDialog.show();
      confirmDialog.setCancelable(false);
      confirmDialog.setCanceledOnTouchOutside(false);
      // The image notice waits for the confirm button, so the two dialogs appear one after the
      // other; the notice text is cached as soon as the dialog is shown, not on confirm.
      confirmDialog.onConfirmListener(
          MResource.getIdByName(XTApplication.mContext, "string", "xtsdk_button_ok"),
          new XTValueListener<ConfirmDialog>() {
            @Override
            public void onValue(ConfirmDialog dialog) {
              checkImageNotice(initializerBean);
            }
          });
      // 更新缓存数据
      SPUtils.getInstance().put("start_notice", initializerBean.getNotice());
    }else {
      checkImageNotice(initializerBean);
    }
  }

  /**
   * 是否需要显示轮播公告
   */
  private void checkImageNotice(InitializerBean initializerBean) {
    // 检查 noticeimage 和 noticeimagecode 是否为空
    String noticeImage = initializerBean.getNoticeimage();
    String noticeimagecode = initializerBean.getNoticeimagecode();
    final String kefuCode = initializerBean.getKfcode();
    // Only when both values are null is nothing shown; an empty string passes and opens the
    // dialog, which then gets neither image nor title.
    if (noticeImage == null && noticeimagecode == null) {
      // 不显示轮播公告
      return;
    }
    //图片或文字变更时重置显示次数
    boolean isContentChanged = Utils.hasImageNoticeContentChanged(noticeImage,noticeimagecode);
    //显示次数
    int showCount = Utils.getImageNoticeShowCount();
    // A change in image or text resets the counter, so new content is shown up to three times
    // again.
    if (isContentChanged) {
      Utils.resetImageNoticeShowCount();
      showCount = 0;
    }

    // 显示次数少于 3 次时显示轮播公告
    if (showCount < 3) {
      // 创建并显示轮播公告 Dialog
      ImageDialog imageDialog = new ImageDialog();
      if(noticeImage != null && !noticeImage.isEmpty()){
        imageDialog.setImageUrl(noticeImage);
      }
      if(noticeimagecode != null && !noticeimagecode.isEmpty()){
        imageDialog.setTitle(noticeimagecode);
      }
      imageDialog.show();
      imageDialog.setCancelable(false);
      imageDialog.setCanceledOnTouchOutside(false);
      // Receive opens kefuCode as a link and save stores the noticeImage picture, both against the
      // current activity.
      imageDialog.setFulifenxiangInterface(new ImageDialog.IFulifenxiang() {
        @Override
        public void receive() {
          receiveBenefits(MyLifecycleListener.getActivity(),kefuCode);
        }

        @Override
        public void saveImage() {
          saveImage2Phone(MyLifecycleListener.getActivity(),noticeImage);
        }
      });
      imageDialog.onConfirmListener(
          MResource.getIdByName(MyLifecycleListener.getActivity(), "string", "xtsdk_button_ok"),
          new XTValueListener<ImageDialog>() {
            @Override
            public void onValue(ImageDialog dialog) {
              dialog.dismiss();
            }
          });

      // 记录显示次数和最后一次显示轮播公告内容
      Utils.increaseImageNoticeShowCount();
      // The count and the last content are recorded when the dialog opens, whether or not the user
      // confirms it.
      Utils.saveLastImageNoticeContent(noticeImage,noticeimagecode);
    }
  }

  /**
   * 保存图片到本地
   */
  private void saveImage2Phone(Context context,String url) {
    // An empty url ends here without any message.
    if (TextUtils.isEmpty(url)) {
      return;
    }

    // Below Android 13, permission is requested if either storage permission is missing. The save
    // then continues in xtListener once the user answers. From Android 13 on these permissions are
    // never granted, and the MediaStore save needs none.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
            && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED)) {
      // 请求权限，结果经 xtListener 回来
      MyLifecycleListener.getInstance().XTLifecycleListenerList.add(xtListener);
      ActivityCompat.requestPermissions(
              MyLifecycleListener.getActivity(),
              new String[] {
                      Manifest.permission.READ_EXTERNAL_STORAGE,
                      Manifest.permission.WRITE_EXTERNAL_STORAGE
              },
              REQUEST_STORAGE_PERMISSION);
    }else {
      // With permission granted, or from Android 13 on, the image is loaded and passed on as
      // fuli.jpg; a load failure shows a toast.
      ImageLoader.loadImage(url, new ImageLoader.ImageLoadCallback() {
        @Override
        public void onSuccess(Bitmap bitmap) {
          saveImageToGallery(MyLifecycleListener.getActivity(),bitmap,"fuli.jpg");
        }

        @Override
        public void onError(Exception exception) {
          Toast.makeText(MyLifecycleListener.getActivity(), "图片加载失败", Toast.LENGTH_SHORT).show();
        }
      });
    }
  }
  /**
   * Matched against the request code in xtListener to pick out this dialog's storage request.
   */
  public static final int REQUEST_STORAGE_PERMISSION = 1008610086;
  /**
   * Gets permission results from MyLifecycleListener while registered; it is added in the
   * constructor and by each storage request, and removed on dismiss and on each matching result.
   */
  MyLifecycleListener.XTListener xtListener = new MyLifecycleListener.XTListener() {
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      if (requestCode == REQUEST_STORAGE_PERMISSION) {
        MyLifecycleListener.getInstance().XTLifecycleListenerList.remove(this);
        // Only the first result decides, which is READ_EXTERNAL_STORAGE in the order requested;
        // the listener removed itself first so this answer is handled once.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          goloadImage();
        } else {
          Toast.makeText(MyLifecycleListener.getActivity(), "请授权访问存储权限以保存图片", Toast.LENGTH_SHORT).show();
        }
      }
    }

    private void goloadImage() {
      // The url given to saveImage2Phone is not carried here, so the picture is loaded again from
      // the notice image in Contents.initializerBean.
      ImageLoader.loadImage(Contents.initializerBean.getNoticeimage(), new ImageLoader.ImageLoadCallback() {
        @Override
        public void onSuccess(Bitmap bitmap) {
          saveImageToGallery(MyLifecycleListener.getActivity(), bitmap, "fuli.jpg");
        }

        @Override
        public void onError(Exception exception) {
          Toast.makeText(MyLifecycleListener.getActivity(), "图片加载失败", Toast.LENGTH_SHORT).show();
        }
      });
    }
  };

  /**
   * Writes the bitmap as a quality-100 JPEG named imageName plus ".jpg" into the shared Pictures
   * folder and toasts the outcome; any IOException, including a failed insert or compress, ends in
   * a failure toast with its message.
   */
  public void saveImageToGallery(Context context, Bitmap bitmap, String imageName) {
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Android 10 及以上版本处理方式
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES);
        // IS_PENDING stays 1 while bytes are written, hiding the half-written item from other
        // apps; it is set to 0 after the stream closes to publish the picture.
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        ContentResolver contentResolver = context.getContentResolver();
        Uri insertUri = contentResolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);

        if (insertUri == null) {
          throw new IOException("Failed to create new MediaStore record.");
        }
        OutputStream outputStream = contentResolver.openOutputStream(insertUri);
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
          throw new IOException("Failed to save bitmap.");
        }
        outputStream.close();

        values.clear();
        values.put(MediaStore.Images.Media.IS_PENDING, 0);
        contentResolver.update(insertUri, values, null, null);
      } else {
        // Android 10 以下版本处理方式
        File imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs creates Pictures and any missing parents on first use.
        if (!imagesDir.exists()) {
          imagesDir.mkdirs();
        }

        File imageFile = new File(imagesDir, imageName + ".jpg");
        OutputStream outputStream = new FileOutputStream(imageFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        outputStream.close();

        // A file written straight to storage is not in the media store index, so a scan is
        // requested to make the picture appear in galleries.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(imageFile));
        context.sendBroadcast(mediaScanIntent);
      }
      Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show();
    } catch (IOException e) {
      e.printStackTrace();
      Toast.makeText(context, "保存失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * An empty link only shows a toast. Otherwise a VIEW intent for the link is started from the
   * current activity if some app can handle it; resolveActivity is checked first because starting
   * an intent nobody handles throws.
   */
  private void receiveBenefits(Context context, String link) {
    if (TextUtils.isEmpty(link)) {
      Toast.makeText(context, "福利链接为空,请联系客服！", Toast.LENGTH_SHORT).show();
      return;
    }
    Intent browserIntent = new Intent();
    browserIntent.setAction(Intent.ACTION_VIEW);
    browserIntent.setData(Uri.parse(link));

    if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
      MyLifecycleListener.getActivity().startActivity(browserIntent);
    } else {
      Toast.makeText(MyLifecycleListener.getActivity(), "应用未安装", Toast.LENGTH_SHORT).show();
    }
  }


  ///////////////////////////////////////////////////////////////////////////////////////////////

  private void changeName(TrumpetWorker worker, TrumpetUserBean bean, String textName) {
    // A rename rejected by checkTextName resets the row's submit state at once, since the submit
    // tap had disabled it.
    if (!checkTextName(textName)) {
      worker.resetItemState();
      return;
    }
    // Posts the new remark with the entry's token; success reloads the list so the new name comes
    // from the server, and any message from the server is shown as a toast.
    OkGo.<String>post(Api.updateAccount)
        .params("remark", textName)
        .params("mTrumpetToken", bean != null ? bean.getTrumpetToken() : null)
        .execute(new MyCallback() {
          @Override
          public void onSuccess(String result) {
            loadList();
          }

          @Override
          public void onMsg(String msg) {
            super.onMsg(msg);
            Utils.showShort(msg);
          }

          @Override
          public void onFinish() {
            super.onFinish();
            // Answered or failed, the row's cancel and submit controls are usable again.
            worker.resetItemState();
          }
        });

  }
}
