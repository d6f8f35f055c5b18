/*
 * Builds the home screen once per activity instance, on the first resume that finds a stored login
 * user. It sets the request headers and starts the record client for that user, then fills
 * fragments and the tab list in the same order, so a tab's position indexes its fragment. Until a
 * user is stored, each resume sends the user to CustomMainActivity instead. Tab clicks swap the
 * fragment container synchronously and set the title from the tab.
 */
package cn.com.alvavia.activity.main;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvovel.android.library.ui.base.BaseActivity;
import com.selvovel.android.library.ui.view.recyclerview.BaseRecyclerAdapter;
import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.im.imservice.dao.UserDao;
import com.selvovel.im.imservice.model.ConfigInfo;
import com.selvovel.im.imservice.model.UserInfo;
import com.selvovel.recordservice.LLRecordClient;
import com.selvovel.recordservice.bean.RecordConfigInfo;
import com.selvovel.recordservice_app.activity.HistoryListFragment;
import com.selvovel.recordservice_app.activity.WorkListFragment;
import com.selvovel.recordservice_app.adapter.GlxssTabAdapter;
import com.selvovel.recordservice_app.bean.GlxssTabBean;

import java.util.ArrayList;
import java.util.List;

import cn.com.alvavia.R;
import cn.com.alvavia.activity.set.EditUserInfoActivity;
import cn.com.alvavia.http.AriseRequestWorker;
import cn.com.alvavia.http.IStorageRequest;

/**
 * The glasses app's home: the record tabs (work list, history) over the record client of the
 * stored user. Without a stored user the session menu (log in through the glasses) is shown first; the
 * title bar's right button opens the user's profile.
 */
public class MainActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {
    public final List<Fragment> fragments = new ArrayList<>();
    public GlxssTabAdapter tabAdapter;

    @Override
    public void initializeData() {
    }

    @Override
    public void initializeComposition() {
        hideViews = false;
        setContentView(R.layout.arise_activity_main);
        getLeftIv().setVisibility(View.GONE);
        getRightTv().setText(R.string.arise_user_info);
        getRightView().setOnClickListener(v -> startActivity(new Intent(this, EditUserInfoActivity.class)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty list means setup already ran; returning here keeps later resumes from adding
        // duplicate tabs and fragments.
        if (!fragments.isEmpty()) {
            return;
        }
        UserInfo user = UserDao.getInstance().getLoginUser();
        // Nothing is added on this path, so the next resume after the session menu closes tries
        // the setup again.
        if (user == null) {
            startActivity(new Intent(this, CustomMainActivity.class));
            return;
        }
        initRecordClient(user);
        List<GlxssTabBean> tabs = new ArrayList<>();
        fragments.add(new WorkListFragment());
        tabs.add(new GlxssTabBean(R.mipmap.record_icon_glxss_nor, getString(R.string.glassapp_work_tab)));
        fragments.add(new HistoryListFragment());
        tabs.add(new GlxssTabBean(R.mipmap.record_icon_user_nor, getString(R.string.glassapp_history_tab)));
        RecyclerView tabList = findViewById(R.id.main_tab_list);
        tabList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tabAdapter = new GlxssTabAdapter(this, tabs);
        tabAdapter.setOnItemClickListener(this);
        tabList.setAdapter(tabAdapter);
        // Selects the first tab, the work list, by hand, since no click has happened yet;
        // onItemClick does not read the view argument.
        onItemClick(tabList, 0);
    }

    /**
     * Requests go out as the stored user, the app config (with the storage host) is fetched and
     * stored, and the record client works for that user on the servers the login named.
     */
    public void initRecordClient(UserInfo user) {
        // The token, user id and app id headers are set first, before the config request below is
        // created and queued.
        AriseRequestWorker.getInstance().addHeaderToken(user.token);
        AriseRequestWorker.getInstance().addHeaderUserId(user.userId);
        AriseRequestWorker.getInstance().addHeaderAppId(user.appId);
        // The config arrives asynchronously and is only saved. The record client below is
        // initialised without waiting for it, using the login's own storage host.
        AriseRequestWorker.getInstance().createRequest(IStorageRequest.class).getConfigInfo(user.appId)
                .enqueue(this, new CommonRequestCall.SimpleHttpCallback<ConfigInfo>() {
                    @Override
                    public void onSuccessful(ConfigInfo configInfo) {
                        UserDao.getInstance().saveConfig(configInfo);
                    }
                });
        RecordConfigInfo config = new RecordConfigInfo();
        config.userUrl = user.userUrl;
        config.appId = user.appId;
        config.token = user.token;
        config.userId = user.userId;
        config.userName = user.userName;
        config.groupId = user.groupId;
        config.storageHost = user.storageHost;
        try {
            LLRecordClient.getInstance().init(getApplicationContext(), config);
        } catch (Exception e) {
            // An init failure is only shown as a toast (String.valueOf turns a null message into
            // "null"), and the tabs are still built.
            showToastShort(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        setTitle(tabAdapter.getItem(position).name);
        // commitNow applies the replacement before returning, so the chosen fragment is attached
        // immediately rather than on a later frame.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, fragments.get(position))
                .commitNow();
    }
}
