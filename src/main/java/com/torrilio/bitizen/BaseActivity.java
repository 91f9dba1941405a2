/*
 * Base screen that other activities extend to show loading views and call a web service through
 * Volley. setBaseLoadingProgress binds either a shimmer layout or a progress-bar overlay from the
 * activity's layout, and statusBaseLoading switches those views between the loading, failed and
 * finished states. The two send methods fire POST or GET requests through one lazily created queue
 * and share the same header scheme. Successful bodies go to the subclass through
 * onResponseSuccessString; failures show a toast and then call onResponseErrorString.
 * setBaseLoadingProgress must run after the layout is set, and each statusBaseLoading call reads
 * and then clears mSwipe.
 */
package com.torrilio.bitizen;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.torrilio.bitizen.utils.AppConstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {
    public ProgressBar avi;
    public Button btnCobaLagi;
    public LinearLayout ll;
    public RelativeLayout rl;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * When true, the next loading start also stops the pull-to-refresh spinner; statusBaseLoading
     * clears this on every call, so setmSwipe(true) must come before each swipe-triggered load.
     */
    public boolean mSwipe = false;
    public ShimmerFrameLayout mShimmerViewContainer;
    public BaseFragment.FragmentNavigation mFragmentNavigation;
    /**
     * Created on first use by getBaseRequestQueue and stopped and cleared in onDestroy.
     */
    private RequestQueue baseRequestQueue;

    /**
     * Receives the raw response body of either request; the loading views are not changed before
     * this call.
     */
    public abstract void onResponseSuccessString(String response);

    /**
     * Called after the error toast, for both request kinds.
     */
    public abstract void onResponseErrorString();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (baseRequestQueue != null) {
            // Stopping halts the queue's dispatchers, so queued requests are not sent; nulling
            // lets getBaseRequestQueue build a fresh queue if a request is made later.
            baseRequestQueue.stop();
            baseRequestQueue = null;
        }
    }

    /* One queue serves every request of this activity until onDestroy stops it */
    private RequestQueue getBaseRequestQueue() {
        if (baseRequestQueue == null) {
            baseRequestQueue = Volley.newRequestQueue(this);
        }
        return baseRequestQueue;
    }

    public void setmSwipe(boolean mSwipe) {
        this.mSwipe = mSwipe;
    }

    /**
     * Looks views up by id, so it must run after the content view is set; an id missing from the
     * layout leaves its field null, which several null checks below rely on.
     */
    public void setBaseLoadingProgress(final Context context, boolean onUseShimmer) {
        if (onUseShimmer) {
            // Shimmer mode binds neither rl nor avi, so statusBaseLoading takes its shimmer branch
            // and the send methods skip their automatic loading start.
            mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
            ll = findViewById(R.id.linearLayout);
            btnCobaLagi = findViewById(R.id.btnCobaLagi);
            swipeRefreshLayout = findViewById(R.id.swiperefresh);
            if (swipeRefreshLayout != null) {
                // The refresh spinner cycles through these four colors.
                swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                        android.R.color.holo_green_light,
                        android.R.color.holo_orange_light,
                        android.R.color.holo_red_light);
            }
        } else {
            avi = findViewById(R.id.progressBarCircular);
            rl = findViewById(R.id.RelativeLoading);
            ll = findViewById(R.id.linearLayout);
            btnCobaLagi = findViewById(R.id.btnCobaLagi);
            swipeRefreshLayout = findViewById(R.id.swiperefresh);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                        android.R.color.holo_green_light,
                        android.R.color.holo_orange_light,
                        android.R.color.holo_red_light);
            }
        }
    }

    public void statusBaseLoading(boolean isRunning, boolean isLoadProgress) {
        // A bound rl picks the progress-bar branch. The handled pairs are (true, true) for loading
        // started, (false, false) for load failed and (false, true) for load finished; (true,
        // false) changes no visibility.
        if (rl != null) { //RelativeLoading with ProgressBar
            // MULTIPLY tints the indeterminate spinner drawable with colorOrange, and the tint is
            // reapplied on each call.
            avi.getIndeterminateDrawable().setColorFilter(
                    getResources().getColor(R.color.colorOrange),
                    android.graphics.PorterDuff.Mode.MULTIPLY);
            if (isRunning == true && isLoadProgress == true) {
                // A swipe-started load already shows the swipe spinner, so that spinner is stopped
                // here and the overlay spinner takes its place.
                if (mSwipe == true) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                btnCobaLagi.setVisibility(View.GONE);
                avi.setVisibility(View.VISIBLE);
                rl.setVisibility(View.VISIBLE);
                if (ll != null) {
                    ll.setVisibility(View.GONE);
                }

            } else if (isRunning == false && isLoadProgress == false) {
                // Failure keeps the overlay up: with both ll and btnCobaLagi bound, the spinner is
                // hidden and ll is shown; without ll, btnCobaLagi is shown instead.
                rl.setVisibility(View.VISIBLE);
                if (btnCobaLagi != null) {
                    if (ll != null) {
                        avi.setVisibility(View.GONE);
                        ll.setVisibility(View.VISIBLE);
                    } else {
                        btnCobaLagi.setVisibility(View.VISIBLE);
                    }
                } else {
                    rl.setVisibility(View.VISIBLE);
                }


            } else if (isRunning == false && isLoadProgress == true) {
                // Success hides the overlay, and also the spinner and ll when ll is bound.
                rl.setVisibility(View.GONE);
                if (ll != null) {
                    avi.setVisibility(View.GONE);
                    ll.setVisibility(View.GONE);
                } else {
                    rl.setVisibility(View.GONE);
                }

            }
            // Clearing the flag here means a later call touches swipeRefreshLayout only after
            // setmSwipe(true) is called again.
            mSwipe = false;
        } else {
            if (isRunning == true && isLoadProgress == true) {
                if (mSwipe == true) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                btnCobaLagi.setVisibility(View.GONE);
                // In shimmer mode ll stays visible while the placeholder animates, whereas the
                // progress-bar mode hides ll during loading.
                mShimmerViewContainer.setVisibility(View.VISIBLE);
                mShimmerViewContainer.startShimmerAnimation();
                ll.setVisibility(View.VISIBLE);
            } else if (isRunning == false && isLoadProgress == false) {
                if (btnCobaLagi != null) {
                    if (ll != null) {
                        // Failure freezes the shimmer but keeps it visible, hides ll and shows
                        // btnCobaLagi.
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.VISIBLE);
                        ll.setVisibility(View.GONE);
                        btnCobaLagi.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (rl != null) {
                        rl.setVisibility(View.VISIBLE);
                    }
                }

            } else if (isRunning == false && isLoadProgress == true) {
                // Success stops and hides the shimmer and hides ll.
                if (ll != null) {
                    mShimmerViewContainer.stopShimmerAnimation();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    ll.setVisibility(View.GONE);
                } else {
                    rl.setVisibility(View.GONE);
                }

            }
            mSwipe = false;
        }
    }

    /**
     * Posts paramPost as a form body to the service base address with URLMetode appended as-is,
     * using headers built from Email. paramPost must be non-null, because getParams iterates over
     * it when Volley builds the body.
     */
    public void sendRequestArrayPost(final Context context, String URLMetode, final String Email, final Map<String, String> paramPost) {

        // avi is bound by the progress-bar mode of setBaseLoadingProgress, so shimmer screens must
        // start their own loading state.
        if (avi != null) {
            statusBaseLoading(true, true);
        }
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onResponseSuccessString(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String sError;
                // Codes 500, 401 and 404 get fixed texts, and any other code is shown as its
                // number followed by " : Gagal Memuat Data"; for example, 403 gives "403 : Gagal
                // Memuat Data". With no HTTP response at all, such as no connection or a timeout,
                // the text starts with 200.
                if (error.networkResponse != null) {
                    switch (error.networkResponse.statusCode) {
                        case 500:
                            sError = "500 : Kegagalan server, error input dsb";
                            break;
                        case 401:
                            sError = "401 : Authentifikasi gagal";
                            break;
                        case 404:
                            sError = "404 : Data tidak ditemukan1";
                            break;
                        default:
                            int error_status = error.networkResponse.statusCode;
                            sError = error_status + " : Gagal Memuat Data";
                    }
                } else {
                    sError = "200 : Gagal Memuat Data";
                }
                Toast.makeText(context, sError, Toast.LENGTH_LONG).show();
                // Unlike the GET variant, this listener does not move the loading views to the
                // failure state before handing over.
                onResponseErrorString();

            }
        };

        final StringRequest arrRequest = new StringRequest(Request.Method.POST, AppConstant.WS_ADDRESS + AppConstant.END_POINT + URLMetode, responseListener, errorListener) {

            @Override
            protected Map<String, String> getParams() {
                // A fresh copy is returned on each call, and Volley form-encodes it into the
                // request body.
                Map<String, String> params = new HashMap<>();
                for(Map.Entry<String, String> entry : paramPost.entrySet()) {

                    params.put(entry.getKey(), entry.getValue());

                }

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The date uses the device's default time zone and is taken when Volley sends the
                // request, not when the request is queued, so the token changes at local midnight.
                final String serialized = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                final String plainBasicAuth = "BASIC_AUTH_USER:BASIC_AUTH_PASSWORD";
                // NO_WRAP keeps the Base64 output on one line, as a header value needs, and the
                // result follows the HTTP Basic scheme of "Basic " plus base64(user:password).
                final String encodedBasicAuth = Base64.encodeToString(plainBasicAuth.getBytes(), Base64.NO_WRAP);
                final String basicAuth = "Basic " + encodedBasicAuth;

                // The token is Email, a fixed prefix, the yyyy-MM-dd date and a fixed suffix,
                // Base64-encoded; getBytes uses the platform default charset, which is UTF-8 on
                // Android.
                final String plainTokenAuth = Email + "TOKEN_SALT_PREFIX" + serialized + "TOKEN_SALT_SUFFIX";
                final String encodedTokenAuth = Base64.encodeToString(plainTokenAuth.getBytes(), Base64.NO_WRAP);
                final String tokenAuth = "TokenBitizen " + encodedTokenAuth;

                final Map<String, String> headers = new HashMap<>();
                headers.put("X-Token-Authorization", tokenAuth);
                // This Content-Type matches the form-encoded body that getParams supplies.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-Agent", "Android-X-API");
                headers.put("User-Api-Id", "Android-X");
                headers.put("X-Api-Secret", "API_SECRET_PLACEHOLDER");
                headers.put("Authorization", basicAuth);
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                int mStatusCode = response.statusCode;
                // Parsing is left to StringRequest, which decodes the body with the charset named
                // in the response headers.
                return super.parseNetworkResponse(response);
            }
        };
        // The arguments are an initial timeout of 0 ms, one retry and a backoff multiplier of 1.0;
        // the timeout grows by timeout × multiplier, so it stays 0 for the retry (0 + 0 × 1.0 =
        // 0).
        arrRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // All requests share the activity's queue, so they stop being processed once onDestroy
        // stops it.
        getBaseRequestQueue().add(arrRequest);

    }

    /**
     * GET counterpart of sendRequestArrayPost: there is no body, so any parameters must already be
     * in URLMetode, and the argument order puts Email before URLMetode.
     */
    public void sendBaseRequestArrayGet(final Context context, final String Email, String URLMetode) {

        if (avi != null) {
            statusBaseLoading(true, true);
        }
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onResponseSuccessString(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String sError;
                // Every branch makes the same call, so the views move to the failure state before
                // the toast whichever mode is bound.
                if (rl != null) {
                    statusBaseLoading(false, false);
                } else if (avi != null) {
                    statusBaseLoading(false, false);
                } else {
                    statusBaseLoading(false, false);
                }
                if (error.networkResponse != null) {
                    switch (error.networkResponse.statusCode) {
                        case 500:
                            sError = "500 : Kegagalan server, error input dsb";
                            break;
                        case 401:
                            sError = "401 : Authentifikasi gagal";
                            break;
                        case 404:
                            sError = "404 : Data tidak ditemukan2";
                            break;
                        default:
                            int error_status = error.networkResponse.statusCode;
                            sError = error_status + " : Gagal Memuat Data";
                    }
                } else {
                    sError = "200 : Gagal Memuat Data";
                }
                Toast.makeText(context, sError, Toast.LENGTH_LONG).show();
                onResponseErrorString();
            }
        };

        final StringRequest arrRequest = new StringRequest(Request.Method.GET, AppConstant.WS_ADDRESS + AppConstant.END_POINT + URLMetode, responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final String serialized = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                final String plainBasicAuth = "BASIC_AUTH_USER:BASIC_AUTH_PASSWORD";
                final String encodedBasicAuth = Base64.encodeToString(plainBasicAuth.getBytes(), Base64.NO_WRAP);
                final String basicAuth = "Basic " + encodedBasicAuth;

                final String plainTokenAuth = Email + "TOKEN_SALT_PREFIX" + serialized + "TOKEN_SALT_SUFFIX";
                final String encodedTokenAuth = Base64.encodeToString(plainTokenAuth.getBytes(), Base64.NO_WRAP);
                final String tokenAuth = "TokenBitizen " + encodedTokenAuth;

                final Map<String, String> headers = new HashMap<>();
                headers.put("X-Token-Authorization", tokenAuth);
                // Declared as JSON even though this GET request sends no body.
                headers.put("Content-Type", "application/json");
                headers.put("User-Agent", "Android-X-API");
                headers.put("User-Api-Id", "Android-X");
                headers.put("X-Api-Secret", "API_SECRET_PLACEHOLDER");
                headers.put("Authorization", basicAuth);
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                int mStatusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // Same retry settings as the POST request.
        arrRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        getBaseRequestQueue().add(arrRequest);

    }

    /**
     * Declares one callback, pushFragment, which receives a Fragment.
     */
    public interface FragmentNavigation {
        public void pushFragment(Fragment fragment);
    }


}
