package com.wellavan.tools;

public class OaidHelper {

    // 取得 OAID 后回调
    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }
}
