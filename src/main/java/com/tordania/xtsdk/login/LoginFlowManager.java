/*
 * Runs a fixed chain of login steps one at a time: bind phone, then identify, then trumpet. Each
 * step gets nextStep as its finish listener, so the next step starts only when the current one
 * reports that it is done.
 */
package com.tordania.xtsdk.login;

import android.content.Context;

import com.tordania.xtsdk.bean.XtLoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginFlowManager {
    private final List<LoginStep> steps = new ArrayList<>();
    private int currentStep = 0;
    private Context context;
    private XtLoginResult loginResult;

    public LoginFlowManager(Context context, XtLoginResult loginResult) {
        this.context = context;
        this.loginResult = loginResult;
        // 添加流程步骤
        steps.add(new BindPhoneStep());
        steps.add(new IdentifyStep());
        steps.add(new TrumpetStep());
    }

    public void start() {
        nextStep();
    }

    private void nextStep() {
        if (currentStep < steps.size()) {
            // The index moves forward before the step starts, so a step that finishes at once
            // starts the following index. Once the index is past the end, further calls do
            // nothing.
            LoginStep step = steps.get(currentStep++);
            step.start(context, loginResult, this::nextStep);
        }
    }
}
