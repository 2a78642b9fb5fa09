/*
 * Process-wide singleton that keeps a weak reference to the current GameWebView, so other code can
 * reach the view without keeping it alive.
 */
package com.rendador;

import com.galdetix.gamezonesdk.game.view.GameWebView;

import java.lang.ref.WeakReference;

public class GameViewHolder {

    private static volatile GameViewHolder instance;

    /**
     * Double-checked locking: the volatile field makes sure a thread that skips the lock sees a
     * fully built instance.
     */
    public static GameViewHolder getInstance(){
        if(instance==null){
            synchronized (GameViewHolder.class){
                if(instance==null){
                    instance=new GameViewHolder();
                }
            }
        }

        return instance;
    }

    private GameViewHolder(){}



    private WeakReference<GameWebView> viewRef;

    /**
     * A null argument is ignored, so the earlier reference stays and the holder can't be cleared
     * this way.
     */
    public void setView(GameWebView webView){
        if(webView!=null){
            viewRef= new WeakReference<GameWebView>(webView);
        }
    }

    /**
     * Null if no view was ever set or the view has been garbage-collected.
     */
    public GameWebView getView(){
        return viewRef==null?null:viewRef.get();
    }

}
