/*
 * Hosts one game page in a GameView backed by AgentWeb, and acts as the GameWebCallback through
 * which the page toggles refresh and drag, claims the back key or closes the screen. onCreateView
 * builds the web view from the URL argument and registers it in GameViewHolder, so
 * GameZoneSdk.reloadGame can reach it. onResume and onPause pass the lifecycle on to AgentWeb and
 * the view's visible state, and onDestroyView destroys AgentWeb and releases the view.
 * GameActivity calls handleBack(boolean) for back presses.
 */
package com.galdetix.gamezonesdk.game.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebLifeCycle;
import com.galdetix.gamezonesdk.game.view.GameView;
import com.galdetix.gamezonesdk.game.view.GameWebView;
import com.rendador.GameViewHolder;
import com.rendador.GameWebCallback;
import com.rendador.TitleChromeClient;
import com.rendador.WebJsNotifier;

public class GameFragment extends Fragment implements GameWebCallback {

    private GameView gameView;
    private AgentWeb agentWeb;
    /**
     * Set by the page through setListenBack; while true, back presses go to the page instead of
     * the web history.
     */
    private boolean interceptBack = false;
    /**
     * False until the first onResume, so the init-page notice is sent only on later resumes, such
     * as returning from another screen.
     */
    private boolean reloadJS = false;

    public static GameFragment newInstance(String url) {
        GameFragment fragment = new GameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        // Only newInstance sets arguments, so a fragment created any other way fails here.
        if (null == bundle) {
            throw new NullPointerException("GameFragment URL is null");
        }
        final String url = bundle.getString("key_url");

        gameView = new GameView(getContext());
        AgentWeb.AgentBuilder builder = AgentWeb.with(this);
        FragmentActivity activity = getActivity();
        // The host activity receives page titles if it implements TitleListener, as GameActivity
        // does; otherwise null is passed.
        TitleChromeClient.TitleListener titleListener = activity instanceof TitleChromeClient.TitleListener
                ? (TitleChromeClient.TitleListener) activity : null;
        agentWeb = gameView.buildAgentWeb(builder, url, this, titleListener);
        GameViewHolder.getInstance().setView(gameView.getWebView());
        return gameView;
    }

    @Override
    public void onResume() {
        // A hidden fragment leaves the web lifecycle paused.
        if (!isHidden() && null != agentWeb) {
            WebLifeCycle webLifeCycle = agentWeb.getWebLifeCycle();
            if (null != webLifeCycle) {
                webLifeCycle.onResume();
            }
        }

        if (null != gameView) {
            // skip the first resume, notify the page on later ones
            if (reloadJS) {
                WebJsNotifier.sendInitPage(gameView.getWebView());
            }
            reloadJS = true;
            gameView.setUserVisible(true);
        }
        super.onResume();
    }


    @Override
    public void onPause() {
        if (null != agentWeb) {
            WebLifeCycle webLifeCycle = agentWeb.getWebLifeCycle();
            if (null != webLifeCycle) {
                webLifeCycle.onPause();
            }
        }

        if (null != gameView) {
            gameView.setUserVisible(false);
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != agentWeb) {
            agentWeb.destroy();
        }
        if (null != gameView) {
            gameView.release();
            // Setting the field to null turns later calls such as setRefreshAndDrag and handleBack
            // into no-ops once the view is gone.
            gameView = null;
        }
    }

    @Override
    public boolean handleBack() {
        Activity activity = getActivity();
        if (null != activity) {
            activity.finish();
            return true;
        }
        return false;
    }

    @Override
    public void setRefreshAndDrag(boolean enableRefresh, boolean enableDrag) {
        if (null != gameView) {
            gameView.setRefreshEnabled(enableRefresh);
            gameView.setDragEnabled(enableDrag);
        }
    }

    @Override
    public void setListenBack(boolean listen) {
        interceptBack = listen;
    }

    /**
     * quiet is passed to the page unchanged. Example: with interceptBack false and two pages in
     * history, the first back loads the previous page and returns true; on the first page it
     * returns false and GameActivity finishes.
     */
    public boolean handleBack(final boolean quiet) {
        GameWebView webView = null == gameView ? null : gameView.getWebView();
        // when the page listens for back itself, hand the event to it
        if (interceptBack) {
            WebJsNotifier.sendBackHandle(webView, quiet);
            return true;
        } else if (null != webView && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
