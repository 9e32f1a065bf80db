/*
 * Base activity that runs every server call for its subclasses. loadData checks connectivity,
 * shows an optional loading dialog and records a stats event. It then builds an MParam, lets the
 * subclass fill it in initParams(MParam), and sends it with Volley using GET, form POST or JSON
 * POST, as the API's HTTP method decides. All outcomes pass through a private disposeResult, which
 * dismisses the dialog and screens for an invalid auth token. It then calls the subclass's
 * disposeResult(API, String), with null for no network or any request error. An invalid token
 * instead triggers a shared re-login dialog, whose result comes back through onActivityResult.
 */
package com.vallazo.weclub.activity;

import android.content.Intent;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mobstat.StatService;
import com.vallazo.common.activity.BaseActivity;
import com.vallazo.common.dialog.OnNewClickListener;
import com.vallazo.common.util.L;
import com.vallazo.common.util.NetworkUtil;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.constants.RequestCode;
import com.vallazo.weclub.dialog.CustomAlertDialog;
import com.vallazo.weclub.model.AuthTokenInvalidEvent;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.Result;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataLoadActivity extends BaseActivity {

    private final static String TAG = "ServerApi";

    protected final static int TAKE_COUNT = 10;

    /**
     * These static helpers pass their arguments straight to F, so subclasses can call them
     * unqualified.
     */
    public static String toJson(Object src) {
        return F.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return F.fromJson(json, classOfT);
    }

    public static void putString(String key, String value) {
        F.putString(key, value);
    }

    public static String getString(String key, String defValue) {
        return F.getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        F.putBoolean(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return F.getBoolean(key, defValue);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return F.fromJson(json, typeOfT);
    }

    protected void loadData(API api, boolean loadHint) {
        // Without a network no request is built, and the subclass still receives a null response
        // so it can end any waiting state.
        if (!NetworkUtil.isNetworkConnected(this)) {
            showNetworkConnection(false);
            disposeResult(api, null, false);
        } else {
            if (loadHint) {
                showLoadingDialog();
            }
            // One "callAPI" StatService event is sent for each request, labelled with the API
            // name.
            StatService.onEvent(getApplicationContext(), "callAPI", api.toString(), 1);
            initParams(api, loadHint);
        }
    }

    private void initParams(API api, boolean loadHint) {
        // A new MParam is made for each call, carrying the loadHint flag through to the response
        // handlers.
        MParam param = new MParam(api, loadHint);
        initParams(param);
        loadData(param);
    }

    /**
     * Subclasses override this to add request parameters and switch on param.getApi(); the default
     * adds none.
     */
    protected void initParams(MParam param) {
    }

    private void loadData(final MParam param) {
        // Dispatch follows the API's HTTP method, so the same subclass code works for GET, POST
        // and JSON POST.
        switch (param.getApi().getHttpMethod()) {
            case GET:
                volleyGet(param);
                break;
            case POST:
                volleyPost(param);
                break;
            case POST_JSON:
                volleyPostJson(param);
                break;
        }
    }

    private void volleyGet(final MParam param) {
        L.d(TAG, "Get-Request:" + param.getRequestUrl());
        StringRequest request = new StringRequest(Request.Method.GET,
                param.getRequestUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                L.d(TAG, "Response: " + response.toString());
                disposeResult(param.getApi(), response, param.isLoadHint());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(R.string.request_failed);
                disposeResult(param.getApi(), null, param.isLoadHint());
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String str = null;
                try {
                    str = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(str,
                        HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request sends the same F.headers map.
                return F.headers;
            }
        };
        F.addRequest(request);
    }

    private void volleyPost(final MParam param) {
        L.d(TAG, "Post-Request:" + param.getRequestUrl());
        StringRequest request = new StringRequest(Request.Method.POST,
                param.getRequestUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                L.d(TAG, "Response: " + response.toString());
                disposeResult(param.getApi(), response, param.isLoadHint());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(R.string.request_failed);
                disposeResult(param.getApi(), null, param.isLoadHint());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return F.headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String str = null;
                try {
                    str = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(str,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        F.addRequest(request);
    }

    private void volleyPostJson(final MParam param) {
        L.d(TAG, "Post-JSON-Request:" + param.getRequestUrl() + ",params:" + param.getParams().toString());
        JsonObjectRequest request = null;
        try {
            // Params are turned into a JSON string with toJson and then parsed into a JSONObject
            // to form the request body.
            request = new JsonObjectRequest(param.getRequestUrl(), new JSONObject(toJson(param.getParams())),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            L.d(TAG, response.toString());
                            // The JSONObject is turned back into a String, so subclasses parse
                            // every method's response the same way.
                            disposeResult(param.getApi(), response.toString(), param.isLoadHint());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    showToast(R.string.request_failed);
                    disposeResult(param.getApi(), null, param.isLoadHint());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return F.headers;
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (request != null) {
            F.addRequest(request);
        }
    }

    private void disposeResult(API api, String response, boolean loadHint) {
        // The loading dialog is dismissed first on every path, including null responses.
        dismissLoadingDialog();
        if (response == null) {
            disposeResult(api, response);
        } else {
            try {
                // Every response is first parsed as the base Result, only to check the token flag;
                // the subclass parses it again into its own type.
                Result result = fromJson(response, Result.class);
                if (result.isAuthTokenInvalid()) {
                    // After an invalid token, F.logout is called and the subclass's disposeResult
                    // is skipped for this response.
                    F.logout();
                    showReLoginDialog();
                } else {
                    disposeResult(api, response);
                }
            } catch (Exception e) {
                showToast(R.string.process_data_error);
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理返回结果
     *
     * @param api
     * @param response
     */
    protected void disposeResult(API api, String response) {

    }

    private void showReLoginDialog() {
        // Because F.dialog is static and is reused while it is showing, several failing requests
        // or activities produce only one re-login dialog.
        if (F.dialog == null || !F.dialog.isShowing()) {
            F.dialog = new CustomAlertDialog(this);
            F.dialog.setLeftButton(R.string.cancel);
            F.dialog.setRightButton(R.string.re_login);
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            textView.setText(R.string.auth_token_invalid);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            F.dialog.addContentView(textView);
            F.dialog.setOnNewClickListener(new OnNewClickListener() {
                @Override
                public void onLeftClick() {
                    // Cancel closes this activity and posts AuthTokenInvalidEvent so that
                    // subscribers can react.
                    finish();
                    EventBus.getDefault().post(new AuthTokenInvalidEvent());
                }

                @Override
                public void onRightClick() {
                    // The login result returns under AUTH_TOKEN_VALID_LOGIN, which
                    // onActivityResult below handles.
                    switchActivityForResult(LoginActivity.class, RequestCode.AUTH_TOKEN_VALID_LOGIN, null);
                }
            });
            F.dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs only if subclasses call super from their own onActivityResult.
        switch (requestCode) {
            case RequestCode.AUTH_TOKEN_VALID_LOGIN:
                if (resultCode == RESULT_OK) {
                    onReLoginSucceed();
                } else {
                    onReLoginCanceled();
                }
                break;
        }
    }

    /**
     * By default a successful re-login calls onRefreshContent; subclasses can override this.
     */
    protected void onReLoginSucceed() {
        onRefreshContent();
    }

    /**
     * By default, backing out of re-login closes this activity.
     */
    protected void onReLoginCanceled() {
        finish();
    }
}
