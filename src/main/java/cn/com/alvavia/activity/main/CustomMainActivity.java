/*
 * Shows the entry menu. Back closes it, two entries open web pages in whatever app handles
 * ACTION_VIEW, and the join and create entries both start JoinSessionActivity.
 */
package cn.com.alvavia.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.alvavia.R;

import com.selvovel.android.library.ui.base.BaseActivity;

public class CustomMainActivity extends BaseActivity implements View.OnClickListener {

    public TextView joinSessionText;

    @Override
    public void initializeComposition() {
        hideNavigationBar();
        setContentView(R.layout.arise_custom_main_activity);
        joinSessionText = findViewById(R.id.join_session_tv);
        joinSessionText.setOnClickListener(this);

        findViewById(R.id.custom_back).setOnClickListener(this);
        findViewById(R.id.note_more_tv).setOnClickListener(this);
        // join_session_tv is registered a second time with the same listener; setOnClickListener
        // replaces the earlier one, so each click reaches onClick once.
        findViewById(R.id.join_session_tv).setOnClickListener(this);
        findViewById(R.id.create_session_tv).setOnClickListener(this);
        findViewById(R.id.contact_us_tv).setOnClickListener(this);

        ButterKnife.bind(this);
    }

    @Override
    public void initializeData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.custom_back) {
            finish();
        } else if (v.getId() == R.id.note_more_tv) {
            // The page opens outside the app through an implicit view intent, and this activity
            // stays on the back stack.
            Uri uri = Uri.parse("https://www.company.example");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        } else if (v.getId() == R.id.join_session_tv) {
            startActivity(new Intent(this, JoinSessionActivity.class));
        } else if (v.getId() == R.id.create_session_tv) {
            // Create starts the same JoinSessionActivity as join.
            startActivity(new Intent(this, JoinSessionActivity.class));
        } else if (v.getId() == R.id.contact_us_tv){
            Uri uri = Uri.parse("https://www.company.example/cn/h-col-140.html");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }
}
