/*
 * Logs the connected glasses in as a named user, keeps that name for next time and then closes the
 * screen. Text in the name field enables the create button. A click sends a login request keyed by
 * the glasses' chip id. On success the user is stored, its token, user id and app id become
 * request headers, and the screen finishes. A loading dialog, built once and then reused, covers
 * the request, while glass connect and disconnect events swap the form for a disconnect panel.
 */
package cn.com.alvavia.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.alvavia.R;
import cn.com.alvavia.bean.AccountInfo;
import cn.com.alvavia.dao.MyPreferences;
import cn.com.alvavia.http.AriseRequestWorker;
import cn.com.alvavia.http.IUserRequest;

import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.NetworkUtils;
import com.selvovel.android.library.ui.base.BaseActivity;
import com.selvovel.android.library.ui.view.LoadingDialog;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.im.imservice.dao.UserDao;
import com.selvovel.im.imservice.model.UserInfo;

import shared.app.view.dialog.ResolutionDialog;

public class CreateSessionActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = CreateSessionActivity.class.getName();

    public EditText nameEdit;
    public TextView createButton;
    public TextView resolutionText;
    public View contentView;
    public View disconnectView;
    public TextView notConnectText;

    /**
     * Index picked in ResolutionDialog; 0 shows the 640 label and any other value the 720 label,
     * and within this screen it is only handed back to the dialog as the preselected item.
     */
    public int resolution = 0;
    public Handler handler = new Handler();

    public LoadingDialog loadingDialog;

    @Override
    public void initializeComposition() {
        hideNavigationBar();
        // Panning instead of resizing keeps the layout fixed when the keyboard opens and moves the
        // window so the focused field stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_create_session);

        nameEdit = findViewById(R.id.edit_join_name);
        createButton = findViewById(R.id.create_session_tv);
        resolutionText = findViewById(R.id.resolution_tv);
        contentView = findViewById(R.id.rl_content);
        disconnectView = findViewById(R.id.rl_glass_disconnect);
        notConnectText = findViewById(R.id.not_connect_tv);

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.close_tv).setOnClickListener(this);
        findViewById(R.id.ll_resolution).setOnClickListener(this);
        createButton.setOnClickListener(this);
        ButterKnife.bind(this);

        notConnectText.setMovementMethod(ScrollingMovementMethod.getInstance());

        subscribeGlassStatus();

        // Only the disconnected case is set here; when connected the layout's own visibility
        // stays, and later changes come through onGlassConnected and onGlassDisConnected.
        if (!isGlassConnected()) {
            contentView.setVisibility(View.GONE);
            disconnectView.setVisibility(View.VISIBLE);
        }

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so a name made only of spaces keeps the
                // button disabled.
                if (s.toString().trim().length() > 0) {
                    createButton.setEnabled(true);
                } else {
                    createButton.setEnabled(false);
                }
            }
        });
        // The saved name is set after the watcher is registered, so loading it also runs
        // afterTextChanged and enables the button.
        if (!TextUtils.isEmpty(MyPreferences.getCreateSessionName(mContext))) {
            nameEdit.setText(MyPreferences.getCreateSessionName(mContext));
        }
    }

    @Override
    public void initializeData() {
    }

    public final void createSession(String fullName) {
        // Without a network the call returns silently, showing no dialog or message.
        if (!NetworkUtils.isConnected(mContext)) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext, getString(R.string.create_session_loading));
        }
        // Not cancelable, so the user cannot back out while the request is pending; it is closed
        // by dismissLoadingDialog on failure, on a missing chip id, or in enterSession.
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        AccountInfo accountInfo = new AccountInfo();
        // The chip id is the login name; when it is null or empty (no device, no device info, or a
        // read error) the request is never sent.
        accountInfo.name = getChipId();
        if (TextUtils.isEmpty(accountInfo.name)) {
            dismissLoadingDialog();
            return;
        }
        accountInfo.fullName = fullName;
        AriseRequestWorker.getInstance().createRequest(IUserRequest.class).loginCustom(new CommonRequestInfo<>(accountInfo))
                .enqueue(this, new CommonRequestCall.HttpCallback<UserInfo>() {
                    @Override
                    public void onFail(int errorCode, String msg) {
                        boolean connected = NetworkUtils.isConnected(mContext);
                        LogUtil.i(TAG, "create session failed, code:" + errorCode + ", msg:" + msg + ", connected:" + connected);
                        dismissLoadingDialog();
                        // Shows the server message when there is one, otherwise the numeric error
                        // code.
                        showToastShort(TextUtils.isEmpty(msg) ? String.valueOf(errorCode) : msg);
                    }

                    @Override
                    public void onSuccessful(UserInfo userInfo) {
                        // A null user or a failed save ends through closeDialog, without setting
                        // headers or saving the name.
                        if (userInfo == null) {
                            closeDialog();
                            return;
                        }
                        // Users created here get type 2 and loginType 1, and a missing full name
                        // falls back to the user name before saving.
                        userInfo.type = 2;
                        if (TextUtils.isEmpty(userInfo.fullName)) {
                            userInfo.fullName = userInfo.userName;
                        }
                        userInfo.loginType = 1;
                        boolean ret = UserDao.getInstance().saveUser(userInfo);
                        if (!ret) {
                            closeDialog();
                            return;
                        }

                        // Headers are added only after the user is saved, so later requests carry
                        // this user's token, id and app id.
                        AriseRequestWorker.getInstance().addHeaderToken(userInfo.token);
                        AriseRequestWorker.getInstance().addHeaderUserId(userInfo.userId);
                        AriseRequestWorker.getInstance().addHeaderAppId(userInfo.appId);
                        enterSession(userInfo);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }
                }, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored; type defaults to 0, so only an explicit type of 1
        // returns early, and time is only logged.
        if (data != null) {
            int time = data.getIntExtra("time", 0);
            LogUtil.i(TAG, "time:" + time);
            int type = data.getIntExtra("type", 0);
            String error = data.getStringExtra("error");
            String message = getString(R.string.session_end_normal);
            if (type == 1) {
                return;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1000);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        // Dismissing here keeps a dialog that is still showing from outliving the destroyed
        // activity's window.
        dismissLoadingDialog();
    }

    @SuppressLint("MissingPermission")
    public final void enterSession(UserInfo userInfo) {
        // The glasses are logged in as this user: the name fills the field next time, the dialog
        // closes and the session entry that opened this screen (JoinSessionActivity) comes back,
        // now with join and create.
        MyPreferences.saveCreateSessionName(mContext, userInfo.fullName);
        dismissLoadingDialog();
        finish();
    }

    public final void releaseResources() {


    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back || v.getId() == R.id.close_tv) {
            finish();
        } else if (v.getId() == R.id.create_session_tv) {
            // An empty field falls back to the default glasses name; the text is sent untrimmed.
            String fullName = nameEdit.getText().toString();
            if (TextUtils.isEmpty(fullName)) {
                fullName = getString(R.string.default_glass_full_name);
            }
            createSession(fullName);
        } else if (v.getId() == R.id.ll_resolution) {
            // The dialog opens on the current choice and reports the new index through onSelect.
            ResolutionDialog dialogListBottom = new ResolutionDialog(mContext, resolution, new ResolutionDialog.OnSelectListener() {
                @Override
                public void onSelect(int which) {
                    resolution = which;
                    if (which == 0) {
                        resolutionText.setText(R.string.resolution_640);
                    } else {
                        resolutionText.setText(R.string.resolution_720);
                    }
                }
            });
            dialogListBottom.show();
        }
    }

    @Override
    public void onGlassConnected(IGlass3Device glass) {
        super.onGlassConnected(glass);
        // Shows the form and hides the disconnect panel; the disconnect callback below does the
        // reverse.
        contentView.setVisibility(View.VISIBLE);
        disconnectView.setVisibility(View.GONE);
    }

    @Override
    public void onGlassDisConnected(IGlass3Device glass) {
        super.onGlassDisConnected(glass);
        contentView.setVisibility(View.GONE);
        disconnectView.setVisibility(View.VISIBLE);
    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /**
     * 获取glass的chipId
     *
     * @return chipId
     */
    public final String getChipId() {
        // Returns null when no device is available, when getDeviceInfo returns null, or when the
        // read throws BaseException; otherwise the chip id comes from the firmware info.
        if (getIGlass3Device() != null) {
            try {
                if (mIGlass3Device.getDeviceInfo() == null) {
                    return null;
                }
                return mIGlass3Device.getFirmwareInfo().chipId;
            } catch (BaseException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
}
