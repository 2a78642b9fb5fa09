/*
 * Hosts the clean search screen. It reads the hot word, start-search flag and source code from its
 * launch intent, builds a search dependency component, and adds a CleanSearchFragment on first
 * creation only. Clicks from the fragment go to the navigator with the last selected result
 * position, and back presses go to the fragment first. A touch outside the focused text field
 * hides the keyboard. It is registered on EventBus from onCreate to onDestroy so that a
 * ClearSearchEvent hides the fragment's keyboard.
 */
package com.melrevik.ui.search.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.HotSearchWord;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.search.ClearSearchEvent;
import com.melrevik.ui.search.view.fragment.CleanSearchFragment;
import com.rendador.AppComponent;
import com.rendador.CleanSearchFragmentComponent;
import com.rendador.FragmentInjector;
import com.rendador.Provider2;
import com.rendador.SearchModule;

import de.greenrobot.event.EventBus;

public class CleanSearchActivity extends ImmersiveActivity implements CleanSearchFragment.ResultActionListener, Provider2 {
    private FragmentInjector component;
    private HotSearchWord hotWord;
    /**
     * Stays -1 until the fragment reports a position, and is passed to the navigator as is.
     */
    private int selectedIndex = -1;
    private CleanSearchFragment searchFragment;
    private boolean startSearch;
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place when the base class's
        // onCreate runs.
        this.moveAnimed = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleansearch);
        // The component is built before the fragment is added, so get() can already return it once
        // the fragment asks.
        initComponent();
        ButterKnife.bind((Activity) this);
        Intent intent = getIntent();
        this.hotWord = (HotSearchWord) intent.getSerializableExtra("currentHotWord");
        startSearch = intent.getBooleanExtra("key_startsearch", false);
        from = intent.getIntExtra("key_from", 0);
        addSearchFragment(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Object get() {
        return getComponentInstance();
    }

    private void addSearchFragment(Bundle savedInstanceState) {
        // On recreation the system restores the fragment from saved state, so a new one is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            this.searchFragment = new CleanSearchFragment();
            // Arguments are attached only for a hot word with a non-empty title; otherwise the
            // start-search flag and source code are not passed either.
            if (this.hotWord != null && !TextUtils.isEmpty(this.hotWord.getTitle())) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("currentHotWord", this.hotWord);
                bundle.putBoolean("key_startsearch", this.startSearch);
                bundle.putInt("key_from", this.from);
                this.searchFragment.setArguments(bundle);
            }
            addFragment(R.id.fragmentContainer, this.searchFragment);
        }
    }

    public static Intent createIntent(Activity activity, HotSearchWord hotWord, boolean startSearch) {
        return createIntent(activity, hotWord, startSearch, 0);
    }

    /**
     * The three-argument overload passes 0 for from; any Throwable from putExtra is swallowed, so
     * an Intent is always returned.
     */
    public static Intent createIntent(Activity activity, HotSearchWord hotWord, boolean startSearch, int from) {
        Intent intent = new Intent(activity, CleanSearchActivity.class);
        try {
            intent.putExtra("currentHotWord", hotWord);
            intent.putExtra("key_startsearch", startSearch);
            intent.putExtra("key_from", from);
        } catch (Throwable th) {
        }
        return intent;
    }

    private void initComponent() {
        AppComponent applicationComponent = getApplicationComponent();
        // Without an application component, the field stays null and get() returns null.
        if (applicationComponent != null) {
            this.component = CleanSearchFragmentComponent.builder().applicationComponent(applicationComponent).activityModule(getActivityModule()).searchModule(new SearchModule()).build();
        }
    }

    public FragmentInjector getComponentInstance() {
        return this.component;
    }

    @Override
    public void onAppClicked(App app) {
        if (app != null) {
            this.navigator.navigate(this, app, this.selectedIndex);
        }
    }

    @Override
    public void onResultPositionSelected(int position) {
        this.selectedIndex = position;
    }

    @Override
    public void onBackPressed() {
        // The fragment may consume the back press; only if it declines, or is absent, does the
        // activity finish, with no exit animation.
        if (this.searchFragment == null || !this.searchFragment.handleBackPressed()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The check runs only on the initial press (action 0, ACTION_DOWN), and the event is
        // always passed on to super afterwards.
        if (event != null && event.getAction() == 0 && this.searchFragment != null && this.searchFragment.isAdded() && isTouchOutside(getCurrentFocus(), event)) {
            hideKeyboard();
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean isTouchOutside(View view, MotionEvent ev) {
        // Focus on anything other than an EditText, including null focus, returns false, so the
        // keyboard stays open.
        if (view instanceof EditText) {
            // For example, a field at top 200 with height 100 spans 200 to 300; a touch at y 250
            // is inside, while y 300 counts as outside because both bounds are exclusive.
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Only the vertical bounds of the focused field are compared.
            return !(ev.getY() > ((float) top) && ev.getY() < ((float) bottom));
        } else {
            return false;
        }
    }

    private void hideKeyboard() {
        try {
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
            InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus invokes this on the main thread for each ClearSearchEvent posted while the activity
     * is registered.
     */
    public void onEventMainThread(ClearSearchEvent event) {
        if (this.searchFragment != null) {
            this.searchFragment.hideKeyboard();
        }
    }
}
