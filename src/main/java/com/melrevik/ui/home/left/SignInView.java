/*
 * Screen operations the sign-in presenter calls: sign-in states, task progress, check-in loading
 * and login prompts.
 */
package com.melrevik.ui.home.left;

public interface SignInView {
    void showAlreadySignedIn();
    
    void showSigningIn();
    
    void showSignedIn();
    
    void updateTaskProgress(int done, int total);
    
    void onLoginRequired();
    
    void showTaskProgress();
    
    void showCheckinLoading();
}
