package cn.com.alvavia.activity.main;

import android.content.Intent;

import com.selvovel.android.library.ui.base.BaseActivity;

import cn.com.alvavia.R;

/**
 * The session entry of the session menu: a live session of the glasses is created (after the
 * glasses log in) on CreateSessionActivity.
 */
public class JoinSessionActivity extends BaseActivity {

    @Override
    public void initializeData() {
    }

    @Override
    public void initializeComposition() {
        setContentView(R.layout.arise_activity_join_session);
        findViewById(R.id.join_create_session_tv).setOnClickListener(
                v -> startActivity(new Intent(this, CreateSessionActivity.class)));
    }
}
