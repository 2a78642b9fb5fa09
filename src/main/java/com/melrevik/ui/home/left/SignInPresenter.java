/*
 * Drives a sign-in panel: it loads the user's task list to show progress and runs a check-in task,
 * reporting each outcome to a SignInView. It registers with EventBus in its constructor and
 * unregisters in hideAuthorityTip, which also drops the view. Each call on the view goes through a
 * private helper that returns when no view is set. So setView must come before loadTasks or
 * checkIn, or their results are not shown.
 */
package com.melrevik.ui.home.left;

import android.text.TextUtils;

import com.melrevik.os.AppContext;
import com.melrevik.os.hotpatch.MarketApplicationLike;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.account.model.event.AutoSignInResultEvent;
import com.melrevik.ui.usercenter.manager.TaskType;
import com.melrevik.ui.usercenter.manager.UserStateListener;
import com.melrevik.ui.usercenter.model.TaskModel;
import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract;
import com.rendador.AppComponent;
import com.rendador.BaseSubscriber;
import com.zendevan.UserSdk;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SignInPresenter implements AuthorityPresenterContract {
    /**
     * State codes passed to showSignState; each maps to one view method, and any other value shows
     * nothing.
     */
    private static final int STATE_SIGNED_ALREADY = 1;
    private static final int STATE_SIGNING = 2;
    private static final int STATE_SIGNED = 3;

    private SignInView view;
    /** Held here: the task manager keeps its callbacks only weakly. */
    private CheckinCallback checkinCallback;
    
    /**
     * Registers for EventBus delivery at once; the matching unregister is in hideAuthorityTip, so
     * every presenter must end with that call or it stays registered.
     */
    public SignInPresenter() {
        EventBus.getDefault().register(this);
    }
    
    public void setView(SignInView view) {
        this.view = view;
    }
    
    /**
     * Does nothing when no local account is logged in or the app component is not ready; results
     * arrive later in TaskListSubscriber.
     */
    public void loadTasks() {
        if (Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext())) {
    
            AppComponent appComponent = MarketApplicationLike.getInstance().getAppComponent();
            if (appComponent != null) {
                appComponent.getUserManager().loadTasks(new TaskListSubscriber());
            }
        }
    }
    
    /**
     * Starts a check-in only for a logged-in account not yet marked as checked in locally; a
     * logged-out user gets the login prompt instead.
     */
    public void checkIn() {
        if (Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext())) {
            if (!Account.getExistedInstance().isLocalAccountCheckin(AppContext.getContext())) {
                showCheckinLoading();
                AppComponent appComponent = MarketApplicationLike.getInstance().getAppComponent();
                if (appComponent != null) {
                    appComponent.getUserManager().executeTask(TaskType.TYPE_CHECKIN, checkinCallback = new CheckinCallback());
                }
    
                // Runs right after the task is started, whether or not a component was found; the
                // final state comes later from CheckinCallback.
                showSignState(STATE_SIGNING);
            }
        } else {
            requireLogin();
        }
    }
    
    /**
     * Like the other view helpers, returns quietly before setView and after hideAuthorityTip, so
     * results that arrive late are dropped.
     */
    private void refreshTaskProgress() {
        if (view == null) {
            return;
        }
        
        view.showTaskProgress();
    }
    
    private void showProgress(int current, int total) {
        if (view == null) {
            return;
        }
        
        view.updateTaskProgress(current, total);
    }
    
    /**
     * Any type other than the three state constants leaves the view unchanged.
     */
    private void showSignState(int type) {
        if (view == null) {
            return;
        }
        
        if (STATE_SIGNED_ALREADY == type) {
            view.showAlreadySignedIn();
        } else if (STATE_SIGNING == type) {
            view.showSigningIn();
        } else if (STATE_SIGNED == type) {
            view.showSignedIn();
        }
    }
    
    private void showCheckinLoading() {
        if (view == null) {
            return;
        }
        
        view.showCheckinLoading();
    }
    
    private void requireLogin() {
        if (view == null) {
            return;
        }
        
        view.onLoginRequired();
    }
    
    /**
     * Named for greenrobot EventBus, which calls it on the main thread for each
     * AutoSignInResultEvent posted while this presenter is registered.
     */
    @SuppressWarnings(value = "unused")
    public void onEventMainThread(AutoSignInResultEvent event) {
        if (event != null) {
            refreshTaskProgress();
        }
    }
    
    @Override
    public void showAuthorityTip() {
        refreshTaskProgress();
        // When the SDK holds no token yet, login config is also requested.
        if (TextUtils.isEmpty(UserSdk.getInstance().getFlToken())) {
            UserSdk.getInstance().requestLoginConfig();
        }
    }
    
    @Override
    public void hideAuthorityTip() {
        // Dropping the view first turns any task or check-in result that still arrives into a
        // no-op.
        this.view = null;
        EventBus.getDefault().unregister(this);
    }
    
    class TaskListSubscriber extends BaseSubscriber {
        
        @Override
        public void onNext(Object taskList) {
            // The cast is unchecked: a non-list fails here, but a list of another element type
            // only fails when updateTaskCounts reads its elements.
            List<TaskModel> taskModels = (List<TaskModel>) taskList;
            updateTaskCounts(taskModels);
        }
        
        @Override
        public void onError(Throwable e) {
        }
        
        @Override
        public void onCompleted() {
        
        }
        
        /**
         * Counts only tasks with canShow set; for example (shown, finished), (shown, unfinished),
         * (hidden, finished) give progress 1 of 2. A null list leaves the view unchanged.
         */
        public void updateTaskCounts(final List<TaskModel> taskModels) {
            if (taskModels == null) {
                return;
            }
    
            int countFinished = 0;
            int countTotal = 0;
            final int length = taskModels.size();
            for (int i = 0; i < length; i++) {
                TaskModel taskModel = taskModels.get(i);
                if (taskModel.canShow) {
                    countTotal++;
        
                    if (taskModel.finished) {
                        countFinished++;
                    }
                }
            }
            showProgress(countFinished, countTotal);
        }
    }
    
    /**
     * Handles check-in results: each matched code both updates the view and stores the local sign
     * flag, and any other code is ignored.
     */
    class CheckinCallback implements UserStateListener {
        
        @Override
        public void onLoginState(int result) {
            if (result == 10001) {
                showSignState(STATE_SIGNED);
                Account.getExistedInstance().setLocalAccountSignFinish(AppContext.getContext(), true);
                
            }
        }
        
        @Override
        public void onPointChanged(int type, int result) {
            if (type == 10001) {
                // Result 406 shows the already-signed state and stores false; result 4 shows the
                // signed state and stores true.
                if (result == 406) {
                    showSignState(STATE_SIGNED_ALREADY);
                    Account.getExistedInstance().setLocalAccountSignFinish(AppContext.getContext(), false);
                } else if (result == 4) {
                    showSignState(STATE_SIGNED);
                    Account.getExistedInstance().setLocalAccountSignFinish(AppContext.getContext(), true);
                }
            }
        }
    }
    
}
