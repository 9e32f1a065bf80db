package com.vallazo.weclub.fragment;

import android.view.Gravity;
import android.view.ViewGroup;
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
import com.vallazo.common.dialog.OnNewClickListener;
import com.vallazo.common.fragment.BaseFragment;
import com.vallazo.common.util.L;
import com.vallazo.common.util.NetworkUtil;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.LoginActivity;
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

public abstract class DataLoadFragment extends BaseFragment {

    private static final String TAG = "ServerApi";
    protected static final int TAKE_COUNT = 10;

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

    protected void loadData(API api, boolean isLoadHint) {
        if (NetworkUtil.isNetworkConnected(mContext)) {
            if (isLoadHint)
                showLoadingDialog();
            StatService.onEvent(getActivity(), "callAPI", api.toString(), 1);
            initParams(api, isLoadHint);
        } else {
            if (!showNetworkConnection(false))
                showToast(R.string.network_ungelivable);
            disposeResult(api, null, false);
        }
    }

    private void initParams(API api, boolean isLoadHint) {
        MParam param = new MParam(api, isLoadHint);
        initParams(param);
        loadData(param);
    }

    protected void initParams(MParam param) {
    }

    private void loadData(final MParam param) {
        switch (param.getApi().getHttpMethod()) {
            case GET:
                volleyGet(param);
                break;
            case POST_JSON:
                volleyPostJson(param);
                break;
            case POST:
                volleyPost(param);
                break;
            default:
                break;
        }
    }

    private void volleyGet(final MParam param) {
        L.d(TAG, "Get-Request:" + param.getRequestUrl());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, param.getRequestUrl(), new Response.Listener<String>() {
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
            protected Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
                String response = null;
                try {
                    response = new String(networkResponse.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResponse));
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return F.headers;
            }
        };
        F.addRequest(stringRequest);
    }

    private void volleyPost(final MParam param) {
        L.d(TAG, "Post-Request:" + param.getRequestUrl());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, param.getRequestUrl(), new Response.Listener<String>() {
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
                String resultResponse = null;
                try {
                    resultResponse = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(resultResponse, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        F.addRequest(stringRequest);
    }

    private void volleyPostJson(final MParam param) {
        L.d(TAG, "Post-JSON-Request:" + param.getRequestUrl() + ",params:" + param.getParams().toString());
        JsonObjectRequest jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JsonObjectRequest(param.getRequestUrl(), new JSONObject(toJson(param.getParams())), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    L.d(TAG, response.toString());
                    disposeResult(param.getApi(), response.toString(), param.isLoadHint());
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
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObjectRequest != null) {
            F.addRequest(jsonObjectRequest);
        }
    }

    private void disposeResult(API api, String result, boolean isLoadHint) {
        dismissLoadingDialog();
        if(result == null) {
            disposeResult(api, result);
        } else {
            //process AuthToken invalid situation
            try {
                Result r = fromJson(result, Result.class);
                if (r.isAuthTokenInvalid()) {
                    F.logout();
                    showReLoginDialog();
                } else {
                    disposeResult(api, result);
                }
            } catch (Exception e) {
                showToast(R.string.process_data_error);
                e.printStackTrace();
            }
        }
    }

    protected void disposeResult(API api, String jsonResult) {
    }

    private void showReLoginDialog() {
        if (F.dialog == null || !F.dialog.isShowing()) {
            F.dialog = new CustomAlertDialog(mContext);
            F.dialog.setLeftButton(R.string.cancel);
            F.dialog.setRightButton(R.string.re_login);

            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            textView.setText(R.string.auth_token_invalid);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            F.dialog.addContentView(textView);

            F.dialog.setOnNewClickListener(new OnNewClickListener() {
                @Override
                public void onLeftClick() {
                    EventBus.getDefault().post(new AuthTokenInvalidEvent());
                }

                @Override
                public void onRightClick() {
                    switchActivityForResult(LoginActivity.class, RequestCode.AUTH_TOKEN_VALID_LOGIN, null);
                }
            });

            F.dialog.show();
        }
    }
}
