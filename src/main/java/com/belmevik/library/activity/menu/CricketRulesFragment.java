/*
 * Shows a rules page in a WebView, choosing quiz rules or cricket rules from a boolean argument
 * and picking the page variant from the current SDK language. newInstance stores the flag in the
 * arguments, onCreate reads it back, and onCreateView inflates the layout and loads the page.
 */
package com.belmevik.library.activity.menu;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.dialog.adapter.AdapterTodayGame;
import com.belmevik.library.helper.glideHelper.GlideHelper;

public class CricketRulesFragment extends Fragment  {

    public static String QUIZ_TAG = "QUIZ_TAG";

    View rootView;
    Context context;
    RecyclerView rvCricket;
    AdapterTodayGame adapterTodayGame;
    boolean isQuiz;

    /**
     * The flag goes in the arguments bundle, so it is kept when the framework recreates the
     * fragment through its no-argument constructor.
     */
    public static CricketRulesFragment newInstance(boolean isQuiz) {
        Bundle args = new Bundle();
        args.putBoolean(QUIZ_TAG, isQuiz);
        CricketRulesFragment fragment = new CricketRulesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, or no QUIZ_TAG key, isQuiz stays false and the cricket rules load.
        if (getArguments() != null)
            isQuiz = getArguments().getBoolean(QUIZ_TAG,false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sdk_cricket_rules, container, false);
        // context must be set before initView runs, because initView passes it to GlideHelper for
        // the quiz image.
        context = getActivity();
        initView();
        return rootView;

    }

    String[] defaultText = new String[]{
            "Dont be late, game starts at 2:30PM & 8:30PM",
            "Answer 10 questions correctly to win the prize money",
            "Dont be late, game starts at 2:30PM & 8:30PM",
            "Answer 10 questions correctly to win the prize money",
            "Answer 10 questions correctly to win the prize money",
            "Answer 10 questions correctly to win the prize money",
            "tAnswer 10 questions correctly to win the prize money",
    };
    WebView webViewRules;



    /**
     * Both branches match the language code exactly and case-sensitively: en, hi and kn each get
     * their own page, and any other code, te or ta for example, falls through to the last page.
     * The quiz branch also shows the quiz rules image and hides the title.
     */
    private void initView() {
        webViewRules= (WebView) rootView.findViewById(R.id.webViewRules);

        if (isQuiz) {
            GlideHelper.setImageDrawable(context, R.drawable.sdk_ic_quiz_rules, ((ImageView) rootView.findViewById(R.id.ivImage)));

            if(Belmevik.getInstance().getBelmevikLanguage().codeStr.equals("en")){
                webViewRules.loadUrl("http://rules.example/betaliverules.html");
            }else if (Belmevik.getInstance().getBelmevikLanguage().codeStr.equals("hi")){
                webViewRules.loadUrl("http://rules.example/betaliveruleshi.html");
            }else if(Belmevik.getInstance().getBelmevikLanguage().codeStr.equals("kn")){
                webViewRules.loadUrl("http://rules.example/betaliveruleskn.html");
            }else {
                webViewRules.loadUrl("http://rules.example/betaliverulesta.html");
            }

            getString(R.string.sdk_rules_Quiz_prediction);
            ((TextView) rootView.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
        }
            else{
                    if(Belmevik.getInstance().getBelmevikLanguage().codeStr.equals("en")){
                        webViewRules.loadUrl("http://rules.example/betacricketrules.html");
                    }else if (Belmevik.getInstance().getBelmevikLanguage().codeStr.equals("hi")){
                        webViewRules.loadUrl("http://rules.example/betacricketruleshi.html");
                    }else if(Belmevik.getInstance().getBelmevikLanguage().codeStr.equals("kn")){
                        webViewRules.loadUrl("http://rules.example/betacricketruleskn.html");
                    }else {
                        webViewRules.loadUrl("http://rules.example/betacricketrulesta.html");
                    }
                }

    }
}
