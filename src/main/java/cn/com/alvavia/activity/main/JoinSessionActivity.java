/*
 * Drives the live session flow through a chain of callbacks. Each button first runs connect, which
 * reuses an existing live connection or builds one from the stored login user, and only then runs
 * the next step. Join reads the typed id; create makes a session and feeds its id into join.
 * Failures from connect, create and join, including exceptions from init or connect, end in
 * onJoinFailed, which closes the progress dialog and shows the message in statusText.
 */
package cn.com.alvavia.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvovel.android.library.ui.base.BaseActivity;
import com.selvovel.glxsslivesdk.LLGlxssLiveClient;
import com.selvovel.glxsslivesdk.LLSessionClient;
import com.selvovel.glxsslivesdk.http.msp.bean.LiveServiceUser;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selvovel.glxsslivesdk.interfaces.LLConnectCallback;
import com.selvovel.glxsslivesdk.interfaces.LLCreateSessionCallback;
import com.selvovel.glxsslivesdk.interfaces.LLSessionEventHandler;
import com.selvovel.im.imservice.SelvoVelImClient;
import com.selvovel.im.imservice.dao.UserDao;
import com.selvovel.im.imservice.model.ImConnectModel;
import com.selvovel.im.imservice.model.UserInfo;

import cn.com.alvavia.R;

/**
 * The session entry of the session menu (both of CustomMainActivity's buttons open it): the
 * glasses log in first (CreateSessionActivity); then the IM client (when the login names its
 * server) and the live client connect as the stored user, and the live client joins the session whose id is typed, or creates a session and joins it.
 */
public class JoinSessionActivity extends BaseActivity implements LLSessionEventHandler {
    public EditText sessionIdEdit;
    public TextView statusText;

    @Override
    public void initializeData() {
    }

    @Override
    public void initializeComposition() {
        setContentView(R.layout.arise_activity_join_session);
        sessionIdEdit = findViewById(R.id.join_session_id_et);
        statusText = findViewById(R.id.join_session_status_tv);
        findViewById(R.id.join_create_session_tv).setOnClickListener(
                v -> startActivity(new Intent(this, CreateSessionActivity.class)));
        // The id is read and trimmed when the runnable runs, after connecting, not at the moment
        // of the tap.
        findViewById(R.id.join_session_btn).setOnClickListener(v -> connect(() -> join(sessionIdEdit.getText().toString().trim())));
        findViewById(R.id.join_new_session_btn).setOnClickListener(v -> connect(this::create));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so returning from CreateSessionActivity after a login swaps the
        // create link for the join controls.
        boolean loggedIn = UserDao.getInstance().getLoginUser() != null;
        findViewById(R.id.join_create_session_tv).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        findViewById(R.id.join_session_layout).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }

    /** Connects the live client as the stored user (once), then goes on. */
    public void connect(Runnable then) {
        LLGlxssLiveClient live = LLGlxssLiveClient.getInstance();
        // When already connected, the next step runs at once with no dialog and no new connection,
        // so the stored user is read only for a first connection.
        if (live.isConnected()) {
            then.run();
            return;
        }
        UserInfo stored = UserDao.getInstance().getLoginUser();
        LiveServiceUser user = new LiveServiceUser();
        user.id = stored.userId;
        user.name = stored.userName;
        user.fullName = stored.fullName;
        user.token = stored.token;
        user.appId = stored.appId;
        user.groupId = stored.groupId;
        user.storageHost = stored.storageHost;
        // The IM connection starts only when the login gave a non-empty imUrl, and its outcome is
        // not awaited before the live connection below.
        if (stored.imUrl != null && !stored.imUrl.isEmpty()) {
            // the user's IM connection (the session server counts the user by its connection)
            SelvoVelImClient.getInstance().connect(getApplicationContext(), new ImConnectModel(stored.imUrl,
                    stored.imClientId, stored.appId, stored.groupId, stored.userId, stored.imUserName, stored.imPassword, ""));
        }
        showProgressDialog(getString(R.string.loading));
        // Exceptions thrown synchronously by init or connect are reported like a failed
        // connection, with code −1.
        try {
            live.init(getApplicationContext(), null, null, stored.userUrl);
            live.connect(user, new LLConnectCallback() {
                @Override
                public void onSuccess(LiveServiceUser user) {
                    closeDialog();
                    then.run();
                }

                @Override
                public void onFailed(int code, String message) {
                    onJoinFailed(code, message);
                }
            });
        } catch (Exception e) {
            onJoinFailed(-1, e.getMessage());
        }
    }

    public void create() {
        UserInfo stored = UserDao.getInstance().getLoginUser();
        LLSessionInfo info = new LLSessionInfo();
        // The session name falls back to the user name when the full name is null or empty.
        info.name = stored.fullName == null || stored.fullName.isEmpty() ? stored.userName : stored.fullName;
        info.groupid = stored.groupId;
        info.type = 1;
        showProgressDialog(getString(R.string.create_session_loading));
        LLGlxssLiveClient.getInstance().createSession(info, new LLCreateSessionCallback() {
            @Override
            public void onSuccess(String sessionId) {
                // The new session's id goes straight into join, which shows the loading dialog
                // again. onJoinSuccess then writes that id into the edit field, so the user sees
                // which session was created.
                join(sessionId);
            }

            @Override
            public void onFailed(int code, String message) {
                onJoinFailed(code, message);
            }
        });
    }

    public void join(String sessionId) {
        // An empty id stops here with a status message and no dialog. The dialog from connect has
        // already been closed by then.
        if (sessionId.isEmpty()) {
            statusText.setText(R.string.glassapp_session_id_empty);
            return;
        }
        LLSessionInfo info = new LLSessionInfo();
        info.id = sessionId;
        showProgressDialog(getString(R.string.loading));
        LLGlxssLiveClient.getInstance().joinSession(info, this);
    }

    @Override
    public void onJoinSuccess(LLSessionClient sessionClient) {
        closeDialog();
        sessionIdEdit.setText(sessionClient.getSessionID());
        statusText.setText(getString(R.string.glassapp_session_joined, sessionClient.getLLSessionInfo().name));
    }

    @Override
    public void onJoinFailed(int code, String message) {
        closeDialog();
        statusText.setText(getString(R.string.glassapp_session_failed, message));
    }
}
