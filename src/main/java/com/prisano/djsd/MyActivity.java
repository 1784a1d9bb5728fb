/*
 * Launch activity that stores itself in main before the base onCreate runs, so main already points
 * here during base setup.
 */
package com.prisano.djsd;

import android.os.Bundle;

import com.wellavan.x5yx.BaseActivity;

/**
 * 游戏启动页
 */
public class MyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 网络状态监听通过 main 找到当前页面
        main = this;
        super.onCreate(savedInstanceState);
    }
}
