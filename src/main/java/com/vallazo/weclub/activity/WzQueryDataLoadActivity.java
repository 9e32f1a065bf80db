/*
 * Base activity for screens that fetch data from the WzAPI endpoints. loadWzData(api, loadHint)
 * checks the network, optionally shows the loading dialog, wraps the request in a WzMParam and
 * hands it to the initWzParams(WzMParam) hook. A subclass fills in the parameters there and must
 * then call loadWzData(param), which sends a Volley GET or POST according to the API's HTTP
 * method. Every outcome (offline, failed or successful) ends in the private disposeWzResult
 * wrapper, which dismisses the dialog and passes the body, or null, to the overridable
 * disposeWzResult(api, response).
 */
package com.vallazo.weclub.activity;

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

public abstract class WzQueryDataLoadActivity extends DataLoadActivity {

    private final static String TAG = "WzServerApi";

    /**
     * Entry point for subclasses. When offline, no request is made, but the result hook is still
     * called with a null response so the screen can settle its state.
     */
    protected void loadWzData(WzAPI api, boolean loadHint) {
        if (!NetworkUtil.isNetworkConnected(this)) {
            showNetworkConnection(false);
            disposeWzResult(api, null, false);
        } else {
            if (loadHint)
                showLoadingDialog();
            initWzParams(api, loadHint);
        }
    }

    private void initWzParams(WzAPI api, boolean loadHint) {
        final WzMParam wzApiParam = new WzMParam(api, loadHint);
        initWzParams(wzApiParam);
    }

    /**
     * Hook where a subclass adds request parameters. The base version does nothing, so no request
     * is sent unless an override ends by calling loadWzData(param).
     */
    protected void initWzParams(WzMParam param) {

    }

    protected void loadWzData(WzMParam param) {
        // Only GET and POST are dispatched; for any other HTTP method no request is made.
        switch (param.getApi().getHttpMethod()) {
            case GET:
                volleyWzGet(param);
                break;
            case POST:
                volleyWzPost(param);
                break;
        }
    }

    private void volleyWzGet(final WzMParam param) {
        L.d(TAG, "Get-Request:" + param.getRequestUrl());
        StringRequest request = new StringRequest(Request.Method.GET,
                param.getRequestUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                L.d(TAG, "Response: " + response.toString());
                disposeWzResult(param.getApi(), response, param.isLoadHint());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(R.string.request_failed);
                disposeWzResult(param.getApi(), null, param.isLoadHint());
            }
        }) {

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
        F.addRequest(request );
    }

    private void volleyWzPost(final WzMParam param) {
        L.d(TAG, "Post-Request:" + param.getRequestUrl());
        StringRequest request = new StringRequest(Request.Method.POST,
                param.getRequestUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                L.d(TAG, "Response: " + response.toString());
                disposeWzResult(param.getApi(), response, param.isLoadHint());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(R.string.request_failed);
                disposeWzResult(param.getApi(), null, param.isLoadHint());
            }
        }) {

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

    /**
     * Dismisses the loading dialog first, whether or not it was shown, then runs the subclass
     * hook. Any exception thrown while parsing or applying the response is caught and turned into
     * a processing-error toast instead of reaching Volley's callback thread.
     */
    private void disposeWzResult(WzAPI api, String response, boolean loadHint) {
        dismissLoadingDialog();
        try {
            disposeWzResult(api, response);
        } catch (Exception e) {
            showToast(R.string.process_data_error);
            e.printStackTrace();
        }
    }

    protected void disposeWzResult(WzAPI api, String response) {
    }

}
