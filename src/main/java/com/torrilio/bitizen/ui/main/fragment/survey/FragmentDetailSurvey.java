/*
 * Fragment form of the survey detail screen, pushed with a navigation depth, a post id and the
 * survey owner's id. onCreateView reads those arguments, sets up a WebView that keeps link taps
 * inside itself and reports progress through an overlay and the activity title, then loads the
 * survey page for the logged-in user and post id. It also sends a request through the BaseFragment
 * helper whose success and error callbacks do nothing. onHiddenChanged stops the page loading when
 * the fragment is hidden and restores the toolbar when it is shown again.
 */
package com.torrilio.bitizen.ui.main.fragment.survey;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torrilio.bitizen.BaseFragment;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.adapters.AdapterComment;
import com.torrilio.bitizen.models.ModelComment;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentDetailSurvey extends BaseFragment{

    int fragCount;
    String name;
    String date;
    String time;
    String status;
    String body;
    String idUser;
    private String image = null;
    private boolean isLoad = false, isComment = false;
    private RecyclerView recyclerView;
    private EditText editWrite;
    private ImageView imageSend;
    protected Handler handler;
    int id_post;
    private CircularImageView imageProfile;
    String profileImage, userIdSurvey;
    protected SimpleDraweeView imageStatus;
    private TextView textName, textDate, textTime, textStatus, textTotalComments;
    private List<ModelComment> singleItem;
    private AdapterComment AdapterComment;
    private SharedPreferences preferences;
    private String Email;
    private WebView myWebView;
    private FrameLayout frameLayoutDev;
    private ProgressBar progressBarWeb;
    protected Boolean isOpen = false;


    /**
     * value is the navigation depth, stored under "com.torrilio.bitizen". Keys read later but not set
     * here, such as "Name", "Image" and "ProfileImage", come back null.
     */
    public static FragmentDetailSurvey newInstance(int value, int idPost, String idUser){
        FragmentDetailSurvey fragmentDetailSurvey = new FragmentDetailSurvey();
        Bundle bundle = new Bundle();
        bundle.putInt("com.torrilio.bitizen", value);
        bundle.putInt("IdPost", idPost);
        bundle.putString("IdUser", idUser);
        fragmentDetailSurvey.setArguments(bundle);
        return fragmentDetailSurvey;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_detail_survey, container, false);
        ((MainActivity) getActivity()).updateToolbarTitle("Detail Survey", View.GONE, View.VISIBLE, true, true);

        setBaseLoadingProgress(getActivity(), view, false);

        // get a reference to the SharedPreferences object
        preferences = getActivity().getSharedPreferences(
                "SESSIONLOGIN", Context.MODE_PRIVATE);


        Bundle bundle = this.getArguments();
        // All setup below, including the WebView load and the request, runs only when arguments
        // exist. newInstance always supplies them.
        if(bundle != null) {
            fragCount = bundle.getInt("com.torrilio.bitizen");
            id_post = bundle.getInt("IdPost");
            profileImage = bundle.getString("ProfileImage");
            userIdSurvey = bundle.getString("IdUser");

            // image keeps its null default unless an "Image" argument is present.
            if(bundle.getString("Image") != null){
                image = bundle.getString("Image");
            }
            name = bundle.getString("Name");
            date = bundle.getString("Date");
            time = bundle.getString("Time");
            status = bundle.getString("Status");
            body = bundle.getString("Body");

            frameLayoutDev = view.findViewById(R.id.frameLayoutDev);
            progressBarWeb = view.findViewById(R.id.progressBarWeb);
            progressBarWeb.setMax(100);

            myWebView = view.findViewById(R.id.webViewDev);
            myWebView.setWebViewClient(new HelpClient());
            // Progress callbacks arrive asynchronously and can come after the fragment has left
            // its activity. getActivity() is therefore checked before each title update.
            myWebView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress)
                {
                    frameLayoutDev.setVisibility(View.VISIBLE);

                    progressBarWeb.setProgress(progress);
                    if(getActivity() != null) {
                        getActivity().setTitle("Loading...");
                    }

                    if(progress == 100) {
                        frameLayoutDev.setVisibility(View.GONE);
                        if(getActivity() != null) {
                            getActivity().setTitle(view.getTitle());
                        }
                    }
                    super.onProgressChanged(view, progress);
                }
            });

            preferences.getString("Name", null);
            Email = preferences.getString("Email", null);
            // The URL uses the logged-in user's id from preferences, not the "IdUser" argument,
            // which is kept separately as userIdSurvey.
            idUser = preferences.getString("IdUser", null);

            myWebView.getSettings().setLoadsImagesAutomatically(true);
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // For example, user "7" and post 12 give .../Go/7/12. id_post is 0 when the argument
            // was missing.
            myWebView.loadUrl("https://surveyhost.example/cms/Survey/Listing/Go/" + idUser + "/" + id_post);
            progressBarWeb.setProgress(0);

            // The query string embeds the email and post id directly, so a null Email is sent as
            // the text null. The body map is built fresh by getParamsBody.
            sendRequestArrayBasePostWithoutLoading(getActivity(),
                    "/content/berita/detail?email="+Email+"&idberita="+id_post+"&isberita=true", Email, getParamsBody());
        }


        return view;
    }

    /**
     * Reads email and user id from preferences at call time, so the map reflects the current
     * session. It also refreshes the Email field as a side effect. Missing values are stored as
     * null keys' values, which HashMap allows.
     */
    private Map<String, String> getParamsBody() {
        Email = preferences.getString("Email", null);
        String Id = preferences.getString("IdUser", null);

        Map<String, String> map = new HashMap<>();

        map.put("email", Email);
        map.put("user_id", Id);


        return map;
    }

    /**
     * The reply to the request sent in onCreateView is ignored, and so are failures.
     */
    @Override
    public void onResponseSuccessString(String Response) {

    }

    @Override
    public void onResponseErrorString() {

    }

    /**
     * Same behaviour as the activity's client: every URL loads in this view and the progress
     * overlay is shown immediately.
     */
    private class HelpClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading (WebView view, String url) {
            view.loadUrl (url);
            frameLayoutDev.setVisibility(View.VISIBLE);
            return true;
        }
    }





    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding only stops the current load; the page stays in place. Showing the fragment again
        // re-applies the same toolbar title and flags used in onCreateView.
        if(hidden){
            // on hide stop loading the page
            myWebView.stopLoading();
        }else{
            // on return reinitialize the title again
            ((MainActivity) getActivity()).updateToolbarTitle("Detail Survey", View.GONE, View.VISIBLE, true, true);

        }
    }





}
