/*
 * Sends authenticated Volley HTTP requests to a single web service on behalf of subclass
 * fragments, and switches a shared set of loading, retry and content views around those requests.
 * A subclass first binds its widgets with setBaseLoadingProgress and then calls one of the send
 * methods. The loading variants put the views into the loading state before queueing the request.
 * On failure they move the views to the retry state, show a toast with the HTTP status and call
 * onResponseErrorString. On success the raw body goes to onResponseSuccessString, and the views
 * are not changed. All requests go through one request queue that the fragment creates lazily and
 * stops in onDestroy.
 */
package com.torrilio.bitizen;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.util.Log;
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

public abstract class BaseFragment extends Fragment {

    public static final String ARGS_INSTANCE = "com.torrilio.bitizen";
    public static final String IMAGE_INSTANCE = "Image";
    public static final String STATUS_INSTANCE = "Status";
    public static final String USER_STATUS_INSTANCE = "UserStatus";
    public static final String NAME_INSTANCE = "Name";
    public static final String MESSAGE_INSTANCE = "Message";
    public static final String TIME_INSTANCE = "Time";
    public static final String ID_INSTANCE = "IdPost";
    public static final String PROFILE_IMAGE_INSTANCE = "ProfileImage";
    public static final String CREATED = "CreatedDate";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "Desc";
    public static final String MODIFIEDDATE = "ModifiedDate";
    public static final String BODY_INSTANCE = "Body";
    public static final String ID_USER = "IdUser";
    public static final String IDFRIEND = "idFriend";
    public static final String IS_NOTIF = "is_notif";
    public static final String SHARE = "share";
    public static final String VIDEO = "video";
    public static final String PDF = "pdf";
    public static final String ISCHAT = "ISCHAT";
    public static final String ROOMID = "roomId";
    public static final String IS_GROUP = "is_group";
    public static final String IS_SURVEY = "is_survey";
    public static final String DATE_INSTANCE = "Date";

    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String USERCOVER = "UserCover";
    public static final String COUNTUSER = "CountUser";
    public static final String ISJOIN = "IsJoin";
    public static final String IS_BERITA = "is_berita";

    /**
     * Widget fields shared by the binding and status methods. Whether rl is null decides the mode
     * of statusBaseLoading: a spinner inside rl when it is set, a shimmer placeholder when it is
     * null.
     */
    public ProgressBar avi;
    public RelativeLayout rl;
    public LinearLayout ll;
    public Button btnCobaLagi, btnCobaLagiComment;

    public ShimmerFrameLayout mShimmerViewContainer;
    /**
     * When true, the next start of loading stops the pull-to-refresh circle so only the base
     * loading view shows. Every status call that reaches its main body resets this to false.
     */
    public boolean mSwipe = false;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Stays null unless the host activity implements FragmentNavigation, so subclasses must check
     * it before pushing a fragment.
     */
    public FragmentNavigation mFragmentNavigation;
    /**
     * Created on first use by getBaseRequestQueue and released in onDestroy; every send method in
     * this class enqueues here rather than on the queue argument some of them receive.
     */
    private RequestQueue baseRequestQueue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is done only after the instanceof check, so a host that does not implement the
        // interface leaves the field as it was instead of throwing.
        if (context instanceof FragmentNavigation) {
            mFragmentNavigation = (FragmentNavigation) context;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatch threads, so requests still pending are not
        // processed. Clearing the field lets a later send build a fresh queue instead of adding to
        // a stopped one.
        if (baseRequestQueue != null) {
            baseRequestQueue.stop();
            baseRequestQueue = null;
        }
    }

    /* One queue serves every request of this fragment until onDestroy stops it */
    private RequestQueue getBaseRequestQueue() {
        if (baseRequestQueue == null) {
            // The queue is built from the host activity, so the fragment must be attached when the
            // first request of its lifetime is sent; getActivity() returns null while detached.
            baseRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return baseRequestQueue;
    }

    /**
     * Subclasses set this from a pull-to-refresh handler before sending, so that the loading call
     * clears the refresh indicator.
     */
    public void setmSwipe(boolean mSwipe) {
        this.mSwipe = mSwipe;
    }

    /**
     * Looks up the loading widgets in the given view, and findViewById leaves a field null when
     * the layout lacks that id. With shimmer true it binds the shimmer container, content layout,
     * both retry buttons and the refresh layout, and leaves avi and rl untouched. On a fresh
     * fragment rl therefore stays null and statusBaseLoading uses shimmer mode. With shimmer false
     * it binds the spinner and its RelativeLayout, which selects spinner mode, but not
     * btnCobaLagiComment. The context argument is not read.
     */
    public void setBaseLoadingProgress(Context c, View view, boolean shimmer){
        if (shimmer){
            mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
            ll = view.findViewById(R.id.linearLayout);
            btnCobaLagi = view.findViewById(R.id.btnCobaLagi);
            btnCobaLagiComment = view.findViewById(R.id.btnCobaLagiComment);
            swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
            // The refresh layout is optional in both modes; when present it cycles through four
            // system colors while refreshing.
            if(swipeRefreshLayout != null){
                swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
            }
        }else {
            avi = view.findViewById(R.id.progressBarCircular);
            rl  = view.findViewById(R.id.RelativeLoading);
            ll  = view.findViewById(R.id.linearLayout);
            btnCobaLagi = view.findViewById(R.id.btnCobaLagi);
            swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
            if(swipeRefreshLayout != null){
                swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
            }
        }
    }

    /**
     * Rebinds only the shimmer container, leaving the other widget fields as they were.
     */
    public void setBaseShimmer(Context c, View view){
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
    }

    /**
     * Loading switch for a comment section inside view v. It rebinds rl and avi from v on each
     * call, overwriting the fields that statusBaseLoading also reads, so later statusBaseLoading
     * calls act on these comment views. The flag pairs are (true, true) for start of loading,
     * (false, false) for failure with a retry button, and (false, true) to hide everything. The
     * pair (true, false) only tints the spinner. When v has no RelativeLoadingComment the whole
     * body is skipped and mSwipe keeps its value.
     */
    public void statusBaseLoadingComment (boolean sts, View v, boolean click){
        rl  = v.findViewById(R.id.RelativeLoadingComment);
        avi = v.findViewById(R.id.progressBarCircular);

        if (rl!=null){
            // Tints the indeterminate spinner orange on every call; getResources() needs the
            // fragment to be attached.
            avi.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorOrange), PorterDuff.Mode.MULTIPLY);
            if (sts && click) {
                if (mSwipe) swipeRefreshLayout.setRefreshing(false);
                // btnCobaLagiComment is used here without a null check, so it must already be
                // bound, which setBaseLoadingProgress does only with shimmer true.
                btnCobaLagiComment.setVisibility(View.GONE);
                avi.setVisibility(View.VISIBLE);
                rl.setVisibility(View.VISIBLE);
                if(ll!=null)
                    ll.setVisibility(View.GONE);
            } else {
                if (!sts && !click){
                    rl.setVisibility(View.VISIBLE);
                    // On failure the retry button is shown inside rl, with the container kept
                    // visible so the button can be seen.
                    if (btnCobaLagiComment!=null){
                        btnCobaLagiComment.setVisibility(View.VISIBLE);
                    }else{
                        rl.setVisibility(View.VISIBLE);
                    }
                }else if (!sts && click) {
                    rl.setVisibility(View.GONE);
                    if (ll!=null){
                        avi.setVisibility(View.GONE);
                        ll.setVisibility(View.GONE);
                    }else {
                        rl.setVisibility(View.GONE);
                    }
                }
            }
            mSwipe = false;
        }
    }
    /**
     * Main loading switch, with sts meaning loading and click meaning user-started. In spinner
     * mode (rl set), (true, true) shows rl and the spinner and hides the retry button and content.
     * (false, false) keeps rl visible; if both the button and ll are bound it hides the spinner
     * and shows ll, and with only the button bound it shows the button. (false, true) hides rl,
     * and also the spinner and ll when ll is bound. No method here passes (false, true), so the
     * success path leaves the loading view as it is.
     */
    public void statusBaseLoading(boolean sts, boolean click){
        if (rl!=null){
            // avi is dereferenced whenever rl is set, so any layout that has the loading container
            // must also contain the spinner.
            avi.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorOrange), PorterDuff.Mode.MULTIPLY);
            if (sts && click) {
                if (mSwipe) swipeRefreshLayout.setRefreshing(false);
                btnCobaLagi.setVisibility(View.GONE);
                avi.setVisibility(View.VISIBLE);
                rl.setVisibility(View.VISIBLE);
                if(ll!=null)
                    ll.setVisibility(View.GONE);
            } else {
                if (!sts && !click){
                    rl.setVisibility(View.VISIBLE);
                    if (btnCobaLagi!=null){
                        if (ll!=null){
                            avi.setVisibility(View.GONE);
                            ll.setVisibility(View.VISIBLE);
                        }else
                            btnCobaLagi.setVisibility(View.VISIBLE);
                    }else{
                        rl.setVisibility(View.VISIBLE);
                    }
                }else if (!sts && click) {
                    rl.setVisibility(View.GONE);
                    if (ll!=null){
                        avi.setVisibility(View.GONE);
                        ll.setVisibility(View.GONE);
                    }else {
                        rl.setVisibility(View.GONE);
                    }
                }
            }
            mSwipe = false;
        }else {
            // Shimmer mode. Here (true, true) shows and starts the shimmer with ll visible, while
            // (false, false) stops the animation but keeps the frozen placeholder visible, hides
            // ll and shows the retry button. Example: a failed request bound through
            // setBaseLoadingProgress(c, view, true) arrives here with (false, false) and ends with
            // the static shimmer and the button on screen.
            if (sts && click) {
                if (mSwipe) swipeRefreshLayout.setRefreshing(false);
                btnCobaLagi.setVisibility(View.GONE);
                mShimmerViewContainer.setVisibility(View.VISIBLE);
                mShimmerViewContainer.startShimmerAnimation();
                ll.setVisibility(View.VISIBLE);
            } else {
                if (!sts && !click){
                    if (btnCobaLagi!=null){
                        if (ll!=null){
                            mShimmerViewContainer.stopShimmerAnimation();
                            mShimmerViewContainer.setVisibility(View.VISIBLE);
                            ll.setVisibility(View.GONE);
                            btnCobaLagi.setVisibility(View.VISIBLE);
                        }
                    }else{
                        rl.setVisibility(View.VISIBLE);
                    }
                }else if (!sts && click) {
                    if (ll!=null){
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        ll.setVisibility(View.GONE);
                    }else {
                        rl.setVisibility(View.GONE);
                    }
                }
            }
            mSwipe = false;
        }
    }

    /**
     * POSTs form fields to the service with the loading state shown first. paramPost must not be
     * null, and it is read when Volley builds the body rather than now, so the caller should not
     * change the map after calling. Email becomes part of the token header. On failure the views
     * go to the retry state, a toast names the status, and onResponseErrorString runs.
     */
    public void sendRequestArrayBasePost(final Context context, String url, final String Email, final Map<String, String> paramPost) {
        // Entering the loading state before the request is queued means the spinner or shimmer is
        // already visible when the request starts.
        if(avi!=null)
            statusBaseLoading(true,true);
        else
            statusBaseLoading(true,true);

        // The path in url is appended as is, with no separator added between it and the endpoint.
        String baseUrl = AppConstant.WS_ADDRESS + AppConstant.END_POINT;
        StringRequest strReq = new StringRequest(Request.Method.POST, baseUrl+url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onResponseSuccessString(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every branch here requests the same failure state, which statusBaseLoading then
                // resolves by whether rl and ll are bound.
                if(rl!=null)
                    statusBaseLoading(false,false);
                else if (avi!=null)
                    statusBaseLoading(false,false);
                else
                    statusBaseLoading(false,false);

                String ErrorMessage;
                // Volley leaves networkResponse null when no HTTP reply arrived, such as a lost
                // connection, and the fixed fallback message is used then. Otherwise the status
                // selects the text; for example a 403 reply falls to the default case and shows
                // "403 : Gagal Memuat Data".
                if (error.networkResponse != null) {
                    int statusCode = error.networkResponse.statusCode;
                    switch (statusCode){
                        default:
                            ErrorMessage = statusCode+" : Gagal Memuat Data";
                            break;
                        case 401:
                            ErrorMessage = "401 : Authentifikasi gagal";
                            break;
                        case 404:
                            ErrorMessage = "404 : Data tidak ditemukan3";
                            break;
                        case 500:
                            ErrorMessage = "500 : Kegagalan server, error input dsb";
                            break;
                    }
                }else {
                    ErrorMessage = "200 : Gagal Memuat Data";
                }
                // The toast uses the context passed in by the caller, and the subclass hook runs
                // only after the views have already been reset.
                Toast.makeText(context, ErrorMessage, Toast.LENGTH_LONG).show();
                onResponseErrorString();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Copies every entry into a new map for Volley to URL-encode as the form body; a
                // null value in paramPost is passed through as is.
                for (Map.Entry<String, String> entry : paramPost.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
                return params;
            }

            /* Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are rebuilt each time Volley asks for them, so the date inside the token
                // is the device's local date at sending time. The token changes when that date
                // changes.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();

                String baseBasic = BuildConfig.BITIZENNAME+":"+BuildConfig.BITIZENPASS;
                // The token is the email, build token and yyyy-MM-dd date concatenated in that
                // order with a fixed suffix, then Base64-encoded below.
                String baseToken = Email+BuildConfig.TOKEN+format.format(date)+"YOUR_TOKEN_SALT";

                // Base64 with NO_WRAP keeps each encoded value on one line, which HTTP header
                // values require. The Basic value follows the standard name:password form.
                String AuthorizationBasic = "Basic "+Base64.encodeToString(baseBasic.getBytes(), Base64.NO_WRAP);
                String Authorization = "TokenBitizen "+Base64.encodeToString(baseToken.getBytes(), Base64.NO_WRAP);

                HashMap<String, String> headers = new HashMap<String, String>();
                // The token goes in a custom header, alongside the standard Authorization header
                // set last.
                headers.put("X-Token-Authorization",Authorization);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-Agent", "Android-X-API");
                headers.put("User-Api-Id", "Android-X");
                headers.put("X-Api-Secret", "YOUR_API_SECRET");
                headers.put("Authorization", AuthorizationBasic);
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                int mStatusCode = response.statusCode;
                // Decoding is left to StringRequest, which reads the charset from the response
                // headers.
                return super.parseNetworkResponse(response);
            }
        };
        // A zero initial timeout disables the connect and read timeouts in Volley's URL-connection
        // stack, and a maximum of one retry allows at most two attempts. The backoff multiplier of
        // 1 keeps the timeout at zero on the retry.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0,1,1f));
        RequestQueue queue = getBaseRequestQueue();
        queue.add(strReq);
    }

    /**
     * Same POST as sendRequestArrayBasePost, but it never touches the loading views, so it can run
     * while other content is on screen.
     */
    public void sendRequestArrayBasePostWithoutLoading(final Context context, String url, final String Email, final Map<String, String> paramPost) {
        String baseUrl = AppConstant.WS_ADDRESS + AppConstant.END_POINT;
        StringRequest strReq = new StringRequest(Request.Method.POST, baseUrl+url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The subclass callback runs before the body is logged, so an exception in the
                // callback stops the log line.
                onResponseSuccessString(response);
                Log.e("BASE FRAGMENT RESPONSE", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String ErrorMessage;
                if (error.networkResponse != null) {
                    int statusCode = error.networkResponse.statusCode;
                    switch (statusCode){
                        default:
                            ErrorMessage = statusCode+" : Gagal Memuat Data";
                            break;
                        case 401:
                            ErrorMessage = "401 : Authentifikasi gagal";
                            break;
                        case 404:
                            ErrorMessage = "404 : Data tidak ditemukan4";
                            break;
                        case 500:
                            ErrorMessage = "500 : Kegagalan server, error input dsb";
                            break;
                    }
                }else {
                    ErrorMessage = "200 : Gagal Memuat Data";
                }
                Toast.makeText(context, ErrorMessage, Toast.LENGTH_LONG).show();
                onResponseErrorString();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                for (Map.Entry<String, String> entry : paramPost.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
                return params;
            }

            /* Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();

                String baseBasic = BuildConfig.BITIZENNAME+":"+BuildConfig.BITIZENPASS;
                String baseToken = Email+BuildConfig.TOKEN+format.format(date)+"YOUR_TOKEN_SALT";

                String AuthorizationBasic = "Basic "+Base64.encodeToString(baseBasic.getBytes(), Base64.NO_WRAP);
                String Authorization = "TokenBitizen "+Base64.encodeToString(baseToken.getBytes(), Base64.NO_WRAP);

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("X-Token-Authorization",Authorization);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-Agent", "Android-X-API");
                headers.put("User-Api-Id", "Android-X");
                headers.put("X-Api-Secret", "YOUR_API_SECRET");
                headers.put("Authorization", AuthorizationBasic);
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                int mStatusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0,1,1f));
        // While the fragment is detached the request is dropped without any callback, so neither
        // onResponseSuccessString nor onResponseErrorString fires.
        if (getActivity()!=null){
            RequestQueue queue = getBaseRequestQueue();
            queue.add(strReq);
        }
    }


    /**
     * GETs Url from the service with the loading state shown first. The failure handling, headers
     * and retry policy are the same as in the POST variant. The request sends a JSON content type
     * header but no body.
     */
    public void sendBaseRequestArrayGet(final Context context, final String Email, String Url, RequestQueue rq) {

        Log.e("REQUEST URL", Url);
        if(avi!=null)
            statusBaseLoading(true,true);
        else
            statusBaseLoading(true,true);
        String baseUrl = AppConstant.WS_ADDRESS + AppConstant.END_POINT;
        // Query parameters must already be encoded inside Url, since nothing is appended apart
        // from the base address.
        StringRequest strReq = new StringRequest(Request.Method.GET, baseUrl+Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onResponseSuccessString(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure moves the views to the retry state before the toast is shown and the
                // subclass hook runs.
                if(rl!=null)
                    statusBaseLoading(false,false);
                else if (avi!=null)
                    statusBaseLoading(false,false);
                else
                    statusBaseLoading(false,false);

                String ErrorMessage;
                if (error.networkResponse != null) {
                    int statusCode = error.networkResponse.statusCode;
                    switch (statusCode){
                        default:
                            ErrorMessage = statusCode+" : Gagal Memuat Data";
                            break;
                        case 401:
                            ErrorMessage = "401 : Authentifikasi gagal";
                            break;
                        case 404:
                            ErrorMessage = "404 : Data tidak ditemukan5";
                            break;
                        case 500:
                            ErrorMessage = "500 : Kegagalan server, error input dsb";
                            break;
                    }
                }else {
                    ErrorMessage = "200 : Gagal Memuat Data";
                }
                Toast.makeText(context, ErrorMessage, Toast.LENGTH_LONG).show();
                onResponseErrorString();

            }
        }) {
            /* Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();

                String baseBasic = BuildConfig.BITIZENNAME+":"+BuildConfig.BITIZENPASS;
                String baseToken = Email+BuildConfig.TOKEN+format.format(date)+"YOUR_TOKEN_SALT";

                String AuthorizationBasic = "Basic "+Base64.encodeToString(baseBasic.getBytes(), Base64.NO_WRAP);
                String Authorization = "TokenBitizen "+Base64.encodeToString(baseToken.getBytes(), Base64.NO_WRAP);

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("X-Token-Authorization",Authorization);
                headers.put("Content-Type", "application/json");
                headers.put("User-Agent", "Android-X-API");
                headers.put("User-Api-Id", "Android-X");
                headers.put("X-Api-Secret", "YOUR_API_SECRET");
                headers.put("Authorization", AuthorizationBasic);
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                int mStatusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0,1,1f));
        RequestQueue queue = getBaseRequestQueue();
        queue.add(strReq);
    }
    /**
     * GET without any loading-view changes. Unlike the POST counterpart it does not check
     * attachment, so if no queue exists yet it needs the fragment to be attached.
     */
    public void sendBaseRequestArrayGetWithoutLoading(final Context context, final String Email, String Url, RequestQueue rq) {
        Log.e("REQUEST URL", Url);
        String baseUrl = AppConstant.WS_ADDRESS + AppConstant.END_POINT;
        StringRequest strReq = new StringRequest(Request.Method.GET, baseUrl+Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onResponseSuccessString(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String ErrorMessage;
                if (error.networkResponse != null) {
                    int statusCode = error.networkResponse.statusCode;
                    switch (statusCode){
                        default:
                            ErrorMessage = statusCode+" : Gagal Memuat Data";
                            break;
                        case 401:
                            ErrorMessage = "401 : Authentifikasi gagal";
                            break;
                        case 404:
                            ErrorMessage = "404 : Data tidak ditemukan6";
                            break;
                        case 500:
                            ErrorMessage = "500 : Kegagalan server, error input dsb";
                            break;
                    }
                }else {
                    ErrorMessage = "200 : Gagal Memuat Data";
                }
                Toast.makeText(context, ErrorMessage, Toast.LENGTH_LONG).show();
                onResponseErrorString();

            }
        }) {
            /* Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();

                String baseBasic = BuildConfig.BITIZENNAME+":"+BuildConfig.BITIZENPASS;
                String baseToken = Email+BuildConfig.TOKEN+format.format(date)+"YOUR_TOKEN_SALT";

                String AuthorizationBasic = "Basic "+Base64.encodeToString(baseBasic.getBytes(), Base64.NO_WRAP);
                String Authorization = "TokenBitizen "+Base64.encodeToString(baseToken.getBytes(), Base64.NO_WRAP);

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("X-Token-Authorization",Authorization);
                headers.put("Content-Type", "application/json");
                headers.put("User-Agent", "Android-X-API");
                headers.put("User-Api-Id", "Android-X");
                headers.put("X-Api-Secret", "YOUR_API_SECRET");
                headers.put("Authorization", AuthorizationBasic);
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                int mStatusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0,1,1f));
        RequestQueue queue = getBaseRequestQueue();
        queue.add(strReq);
    }
    /**
     * GET for a comment section, driving the views inside v through statusBaseLoadingComment
     * instead of the page-level loading views.
     */
    public void sendBaseRequestArrayGetComment(final Context context, final View v, final String Email, String Url, RequestQueue rq) {
        Log.e("REQUEST URL", Url);
        // This rebinds rl and avi to the comment views in v, so page-level status calls made
        // afterwards also act on those comment views.
        if(avi!=null)
            statusBaseLoadingComment(true,v,true);
        else
            statusBaseLoadingComment(true,v,true);
        String baseUrl = AppConstant.WS_ADDRESS + AppConstant.END_POINT;
        StringRequest strReq = new StringRequest(Request.Method.GET, baseUrl+Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onResponseSuccessString(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same v is passed on failure so the rebinding finds the same comment views
                // again.
                if(rl!=null)
                    statusBaseLoadingComment(false,v,false);
                else if (avi!=null)
                    statusBaseLoadingComment(false,v,false);
                else
                    statusBaseLoadingComment(false,v,false);

                String ErrorMessage;
                if (error.networkResponse != null) {
                    int statusCode = error.networkResponse.statusCode;
                    switch (statusCode){
                        default:
                            ErrorMessage = statusCode+" : Gagal Memuat Data";
                            break;
                        case 401:
                            ErrorMessage = "401 : Authentifikasi gagal";
                            break;
                        case 404:
                            ErrorMessage = "404 : Data tidak ditemukan7";
                            break;
                        case 500:
                            ErrorMessage = "500 : Kegagalan server, error input dsb";
                            break;
                    }
                }else {
                    ErrorMessage = "200 : Gagal Memuat Data";
                }
                Toast.makeText(context, ErrorMessage, Toast.LENGTH_LONG).show();
                onResponseErrorString();
            }
        }) {
            /* Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();

                String baseBasic = BuildConfig.BITIZENNAME+":"+BuildConfig.BITIZENPASS;
                String baseToken = Email+BuildConfig.TOKEN+format.format(date)+"YOUR_TOKEN_SALT";

                String AuthorizationBasic = "Basic "+Base64.encodeToString(baseBasic.getBytes(), Base64.NO_WRAP);
                String Authorization = "TokenBitizen "+Base64.encodeToString(baseToken.getBytes(), Base64.NO_WRAP);

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("X-Token-Authorization",Authorization);
                headers.put("Content-Type", "application/json");
                headers.put("User-Agent", "Android-X-API");
                headers.put("User-Api-Id", "Android-X");
                headers.put("X-Api-Secret", "YOUR_API_SECRET");
                headers.put("Authorization", AuthorizationBasic);
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                int mStatusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0,1,1f));
        RequestQueue queue = getBaseRequestQueue();
        queue.add(strReq);
    }

    /**
     * Contract for a host activity that can show a new fragment; onAttach picks it up as
     * mFragmentNavigation.
     */
    public interface FragmentNavigation
    {
        public void pushFragment(Fragment fragment);
    }
    /**
     * Called on the main thread, which is Volley's default delivery thread, after the toast has
     * been shown. It receives no status or message.
     */
    public abstract void onResponseErrorString ();
    /**
     * Receives the raw response body, unparsed, on the main thread; in the loading variants it
     * must also end the loading state if needed, since nothing here does on success.
     */
    public abstract void onResponseSuccessString (String s);
}
