package com.vallazo.weclub.fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.vallazo.common.util.L;
import com.vallazo.common.util.NetworkUtil;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.WzAPI;
import com.vallazo.weclub.model.WzMParam;

import java.io.UnsupportedEncodingException;

/**
 * 需要请求违章查询接口数据Fragment
 */
public abstract class WzQueryDataLoadFragment extends DataLoadFragment {
    private final static String TAG="WzServerApi";

    /**
     * Without a network no request is made. Subclasses still get disposeWzResult with a null
     * result, so they must handle null.
     */
    protected void loadWzData(WzAPI api,boolean showLoadingDialog){
        //判断若无网络连接 则提示
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            showNetworkConnection(false);
            disposeWzResult(api,null,false);
        } else {
            //设置正在加载对话框信息
            if (showLoadingDialog){
                showLoadingDialog();
            }

            // The request is only sent if a subclass overrides initWzParams(WzMParam) and calls
            // loadWzData(WzMParam). The default does nothing.
            initWzParams(api,showLoadingDialog);
        }
    }

    private void initWzParams(WzAPI api, boolean showLoadingDialog) {
        WzMParam mParam=new WzMParam(api,showLoadingDialog);
        initWzParams(mParam);
    }

    /**
     * Hook for subclasses; empty by default.
     */
    protected void initWzParams(WzMParam mParam){

    }

    protected void loadWzData(WzMParam param){
        // The API constant decides the HTTP method. A method other than GET or POST sends nothing.
        switch (param.getApi().getHttpMethod()){
            case GET:
                volleyWzGet(param);
                break;
            case POST:
                volleyWzPost(param);
                break;
        }
    }

    private void volleyWzGet(final WzMParam param){
        L.d(TAG, "Get-Request:" + param.getRequestUrl());
        StringRequest request = new StringRequest(Request.Method.GET, param.getRequestUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        L.d(TAG, "Response: " + response.toString());
                        disposeWzResult(param.getApi(),response,param.isLoadHint());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure shows the same generic toast. The subclass then gets a null
                // result.
                showToast(R.string.request_failed);
                disposeWzResult(param.getApi(),null,param.isLoadHint());
            }
        }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed = null;
                try {
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(parsed,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        F.addRequest(request);
    }

    private void volleyWzPost(final WzMParam param){
        L.d(TAG, "Post-Request:" + param.getRequestUrl());
        StringRequest request = new StringRequest(Request.Method.POST, param.getRequestUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        L.d(TAG, "Response: " + response.toString());
                        disposeWzResult(param.getApi(),response,param.isLoadHint());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(R.string.request_failed);
                disposeWzResult(param.getApi(),null,param.isLoadHint());
            }
        }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed = null;
                try {
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(parsed,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        F.addRequest(request);
    }

    private void disposeWzResult(WzAPI api,String resultJson,boolean showLoadingDialog){
        // Always called, even when no dialog was shown, so every request path ends with the dialog
        // dismissed.
        dismissLoadingDialog();

        // Exceptions thrown while a subclass handles the result become a toast instead of a crash.
        try {
            disposeWzResult(api,resultJson);
        } catch (Exception e){
            showToast(R.string.process_data_error);
            e.printStackTrace();
        }

    }

    /**
     * Override to handle results. resultJson is null on no network or request failure.
     */
    protected void disposeWzResult(WzAPI api,String resultJson){
    }
}
