/*
 * An OkGo string callback that unwraps a JSON envelope holding code, msg and data. Subclasses
 * implement onSuccess(String) and may override onMsg and the onError overloads. Both the
 * error-code path and the transport path end in onError(String).
 */
package com.tordania.xtsdk.http;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.tordania.xtsdk.bean.BaseBean;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.Utils;

public abstract class MyCallback extends StringCallback {
    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
    }

    @Override
    public void onSuccess(Response<String> response) {
        // A body that is not JSON goes to onError(String) as it is, like a transport failure.
        if (Utils.isJson(response.body())){
            BaseBean baseBean= GsonUtils.fromJson(response.body(),BaseBean.class);
            int code = baseBean.getCode();
            String msg=baseBean.getMsg();
            // onMsg runs before the code is checked, so it sees the message on both success and
            // failure.
            onMsg(msg);
            Object data=baseBean.getData();
            if(code==1){
                // The data is serialized back to JSON, so data {"id":5} reaches subclasses as the
                // string {"id":5}.
                onSuccess(GsonUtils.toJson(data));
            }else{
                onError(code,msg);
            }
        } else {
            onError(response.body());
        }
    }
    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        onError(response.body());
    }

    @Override
    public void onFinish() {
        super.onFinish();

    }
    public void onError(String response){

    }
    public void onError(int code,String msg){
        // Failure codes are dropped here, and only msg goes on to onError(String).
        onError(msg);
    }
    public void onMsg(String msg){

    }
    public abstract void onSuccess(String msg);
}
