package com.tordania.xtsdk.utils;

import android.content.Context;

/**
 * 根据资源名获取资源id
 */
public class MResource {

    /**
     * @param type 资源类型，如 layout、id、string、color、style、drawable
     * @param name 资源名
     * @return 资源id，没有时为0
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
