package com.melrevik.ui.detail;

import android.os.Bundle;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.ui.base.activity.ImmersiveActivity;

/**
 * Activity page of an app: hosts {@link ActDetailFragment} for the "app" extra, titled with the
 * app's activity title.
 */
public class ActDetailActivity extends ImmersiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        if (savedInstanceState == null) {
            App app = (App) getIntent().getSerializableExtra("app");
            Bundle arguments = new Bundle();
            arguments.putSerializable("app", app);
            arguments.putString("title", app != null ? app.actTitle : null);
            ActDetailFragment fragment = new ActDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, fragment)
                    .commit();
        }
    }
}
