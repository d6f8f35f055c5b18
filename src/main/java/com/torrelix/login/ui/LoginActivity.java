/*
 * Runs the phone-number login screen. It restores saved accounts from preferences into a drop-down
 * list, checks the typed phone number and the agreement flag, and hands the login to
 * LoginPagePresenter, which answers through the LoginPageView callbacks here. A locked account
 * gets a drag-bar safety dialog whose success callback starts the real login, and onLoginSuccess
 * then routes to an advert page or through navigateNext. accountList is kept as JSON under
 * "loginAccount_tel", agreed gates the login button, and shouldFinishOnStop makes the screen close
 * itself once the next screen covers it.
 */
package com.torrelix.login.ui;

import com.torrelix.common.util.Md5Util;
import com.torrelix.common.utils.ActivityNavigator;
import com.torrelix.common.utils.CompanyIdCodec;
import com.torrelix.common.utils.EditTextUtils;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.StringUtils;
import com.torrelix.common.utils.ToastUtil;
import com.torrelix.common.utils.Validator;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrelix.lib_common.ui.activity.BaseMvpActivity;
import com.torrelix.lib_common.ui.app.BaseApplication;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.lib_common.ui.view.LoginInfoDialog;
import com.torrelix.lib_common.ui.view.LoginSafeDialog;
import com.torrelix.lib_common.ui.view.customView.LoginDragableBar;
import com.torrelix.lib_common.ui.view.customView.LoginMoveDrawable;
import com.torrelix.login.R;
import com.torrelix.login.R2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.common.util.RouteUtils;
import app.common.util.ChannelUtils;
import app.common.util.LoginStore;
import app.common.util.AdvertCacheUtils;
import app.common.util.RouterHelper;
import app.common.util.EventReporter;
import app.common.util.AgreementUrls;
import app.login.presenter.LoginPageView;
import app.login.presenter.LoginPagePresenter;
import app.update.UpdateManager;
import app.login.account.Account;
import app.core.login.adapter.AccountAdapter;
import app.biometric.BiometricPromptManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * ARouter registers this screen under "/login/login", so other modules open it by path, not by
 * class.
 */
@Route(path = "/login/login")
public class LoginActivity extends BaseMvpActivity<LoginPagePresenter> implements LoginPageView, LoginDragableBar.FinishListener {

    @BindView(R2.id.ll_title_bg)
    public RelativeLayout ll_title_bg;
    @BindView(R2.id.mShowPwdEye)
    public ImageView mShowPwdEye;
    @BindView(R2.id.nameIcon)
    public ImageView nameIcon;
    @BindView(R2.id.pwdIcon)
    public ImageView pwdIcon;
    @BindView(R2.id.btn_login)
    public Button mLoginBtn;
    @BindView(R2.id.tv_forget)
    public TextView tvForget;
    @BindView(R2.id.iv_delete_input)
    public ImageView deleteInputIV;
    @BindView(R2.id.iv_delete_pwd_input)
    public ImageView deletePwdInputIv;
    @BindView(R2.id.mUserNameInput)
    public EditText mUserNameInput;
    @BindView(R2.id.mPasswordInput)
    public EditText mPasswordInput;
    @BindView(R2.id.tv_goto_unPhone)
    public TextView unPhoneTv;
    @BindView(R2.id.btn_agreed)
    public Button agreeBtn;
    @BindView(R2.id.tv_readAndAgree)
    public TextView readAndAgreeTv;
    /**
     * The saved-account list and the password row (ll_login_pwd) are swapped against each other:
     * each branch that shows one of them hides the other.
     */
    @BindView(R2.id.ll_login_recycle)
    public LinearLayout ll_login_recycle;
    @BindView(R2.id.ll_login_pwd)
    public LinearLayout ll_login_pwd;
    /**
     * This arrow opens and closes the saved-account list, and its background shows arrowDownIcon
     * or arrowUpIcon to match.
     */
    @BindView(R2.id.iv_delete_showList)
    public ImageView showListIv;
    @BindView(R2.id.ll_root)
    public LinearLayout rootLayout;
    @BindView(R2.id.recyclerView)
    public RecyclerView recyclerView;

    /**
     * Built only in initAccountList when the stored list is non-empty, so it stays null when no
     * account was saved, and saveAccount checks for that.
     */
    public AccountAdapter adapter;
    /**
     * Resource ids set in initPresenter before initAccountList reads them; skin type 3 swaps in
     * the night variants.
     */
    public int arrowDownIcon;
    public int arrowUpIcon;
    public String TAG = "LoginActivity";

    /**
     * Writes accountList to JSON each time the saved accounts change.
     */
    public Gson gson = new GsonBuilder().create();
    /**
     * Set by navigateNext just before it opens the home, fingerprint or agreement screen, so
     * onStop finishes this activity; the password-reset and remote-login routes leave it false,
     * and this screen stays behind them.
     */
    public boolean shouldFinishOnStop = false;
    /**
     * Tracks the agreement checkbox, and the login button only calls the presenter while it is
     * true.
     */
    public boolean agreed = false;
    /**
     * Created by onAccountLocked, dismissed by onFinish and onDestroy.
     */
    public LoginSafeDialog safeDialog;
    /**
     * Set in onLoginSuccess before navigateNext reads remoteLogin, cusInfo and
     * isAgreePrivacyPolicy from it.
     */
    public UserInfo userInfo;

    /**
     * Saved accounts, newest at index 0; the adapter gets this same list, so removals here show up
     * in the drop-down after setData.
     */
    public List<Account> accountList = new ArrayList<>();

    /**
     * Changes only the enabled state; the text watchers in bindListeners swap the background next
     * to this call.
     */
    @Override
    public void enableLoginButton() {
        mLoginBtn.setEnabled(true);
    }

    @Override
    public void disableLoginButton() {
        mLoginBtn.setEnabled(false);
    }

    /*记录并保存输入过账号和密码到sp中*/
    public final void saveAccount() {
        // Moves the typed username to the front of the list. An existing entry with the same name
        // is removed first, so each name is stored once: with [A, B] and B logged in, B is removed
        // and a new B is put at index 0, giving [B, A]. The password goes through
        // CompanyIdCodec.encode before it is stored.
        if (accountList == null) accountList = new ArrayList<>();
        Account accountHave = null;
        for (Account account : accountList) {
            if (TextUtils.equals(account.getName(), mUserNameInput.getText().toString())) {
                accountHave = account;
            }
        }
        if (accountHave != null) {
            accountList.remove(accountHave);
        }
        Account account = new Account();
        account.setName(mUserNameInput.getText().toString());
        account.setPassword(CompanyIdCodec.encode(EditTextUtils.getText(mPasswordInput)));
        // Only the new entry gets this flag; older entries keep whatever value they already had.
        account.setLatestLoginAccount(true);

        // Both branches put the new entry at index 0.
        if (accountList.size() == 0) {
            accountList.add(account);
        } else {
            accountList.add(0, account);
        }
        // The whole list is written again each time, replacing the earlier JSON.
        SpUtils.putString("loginAccount_tel", gson.toJson(accountList));
        if (adapter != null) adapter.setData(accountList);
    }

    @Override
    public <E> void onLoginSuccess(E data) {
        // Stores login type 1 before saving the account or routing.
        SpUtils.putInt("loginType", 1);
        /*保存登录过的账号和密码到sp中*/
        saveAccount();
        // data must be a UserInfo, or the cast throws before anything is routed.
        userInfo = (UserInfo) data;
        LoginStore.saveUserInfo((UserInfo) data);
        /*保存已经登陆过得账号*/
        if (!"".equals(EditTextUtils.getText(mUserNameInput))) {
            // Stored encoded; initPresenter decodes it and fills the username field only when the
            // result is a valid phone number.
            SpUtils.putString("has_login_name", CompanyIdCodec.encode(EditTextUtils.getText(mUserNameInput)));
        }
        //登录成功显示广告页
        String showUrl = AdvertCacheUtils.getCachedImagePath(this, SpUtils.getString("advert_url"));
        // Advert settings come from preferences; the cached image path is looked up from the
        // stored advert URL.
        int actTime = SpUtils.getInt("advert_actTime");
        String advertType = SpUtils.getString("advert_type");
        String advertTargetUrl = SpUtils.getString("advert_target_url");
        boolean hasAdvert = SpUtils.getBoolean("advert_show");
        // The advert is shown only when the flag is true, a cached image path exists and the
        // display time is non-zero. For example, advert_show true with advert_actTime 0 skips the
        // advert and goes straight to navigateNext.
        if (!hasAdvert || TextUtils.isEmpty(showUrl) || actTime == 0) {
            navigateNext();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", showUrl);
            bundle.putInt("time", actTime);
            bundle.putString("type", advertType);
            bundle.putString("targetUrl", advertTargetUrl);
            RouterHelper.getRouter().build("/advert/advert").with(bundle).navigation();
            // Finishes at once on this route instead of through shouldFinishOnStop, and
            // navigateNext does not run.
            finish();
        }
    }

    @Override
    public LoginPagePresenter createPresenter() {
        return new LoginPagePresenter();
    }

    /**
     * Opens the web-view route with its toolbar and progress bar turned on; this serves the
     * agreement links in both onClick and the agreement dialog.
     */
    public void openWebPage(String loadUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("loadUrl", loadUrl);
        bundle.putBoolean("isShowToolBar", true);
        bundle.putBoolean("isShowProgress", true);
        RouterHelper.getRouter().build("/webview/activity").with(bundle).navigation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Subscriber(tag = "close_activity")
    public void closeAct(Boolean close) {
        if (close && !isFinishing()) {
            finish();
        }
    }

    public final void checkLogoutFlag() {
        // Called from initPresenter. When the launching intent carries "isLogoutUm" set to true,
        // the presenter is asked to confirm the privacy policy again.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boolean isLogoutUm = bundle.getBoolean("isLogoutUm", false);
            if (isLogoutUm) {
                presenter.confirmPrivacyPolicy(this);
            }
        }
    }

    public final void initAccountList() {
        Gson g = new GsonBuilder().create();
        // Gson returns null for a missing key, so accountList can be null afterwards, and the
        // check below covers that case.
        String users = SpUtils.getString("loginAccount_tel");
        accountList = g.fromJson(users, new TypeToken<List<Account>>() {
        }.getType());
        if (accountList != null && accountList.size() > 0) {
            showListIv.setBackgroundResource(arrowDownIcon);
            // Fills both fields from the newest entry; this runs after the has_login_name prefill
            // in initPresenter, so a saved account replaces that username.
            Account accountLatest = accountList.get(0);
            if (!TextUtils.isEmpty(accountLatest.getPassword())) {
                // The stored password is decoded with CompanyIdCodec.decode, the inverse of what
                // saveAccount used.
                mPasswordInput.setText(CompanyIdCodec.decode(accountLatest.getPassword()));
            }
            if (!TextUtils.isEmpty(accountLatest.getName())) {
                mUserNameInput.setText(accountLatest.getName());
            }

            adapter = new AccountAdapter(this, accountList);
            adapter.setData(accountList);
            adapter.setOnAccountActionListener(new AccountAdapter.OnAccountActionListener() {
                @Override
                public void onDelete(Account account) {
                    if (accountList.contains(account)) {
                        accountList.remove(account);
                        adapter.setData(accountList);
                        adapter.notifyDataSetChanged();
                        if (accountList.size() == 0) {
                            ll_login_recycle.setVisibility(View.GONE);
                            ll_login_pwd.setVisibility(View.VISIBLE);
                            if (showListIv.getVisibility() == View.VISIBLE) {
                                showListIv.setVisibility(View.GONE);
                            }
                            SpUtils.remove("loginAccount_tel");
                        } else {
                            SpUtils.putString("loginAccount_tel", gson.toJson(accountList));
                        }
                        if (TextUtils.equals(account.getName(), mUserNameInput.getText().toString())) {
                            mUserNameInput.setText("");
                            mPasswordInput.setText("");
                        }
                    } else {
                        LogUtils.debug(TAG, "onDeleted list 中不存在该对象 ");
                    }
                }

                @Override
                public void onSelect(Account account) {
                    // fillAccount also calls saveAccount, so choosing an account moves it to the
                    // front of the stored list.
                    fillAccount(account);
                    ll_login_recycle.setVisibility(View.GONE);
                    ll_login_pwd.setVisibility(View.VISIBLE);
                }
            });

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            // With no saved accounts the arrow is hidden, so the list cannot be opened.
            showListIv.setVisibility(View.GONE);
        }

    }

    public final void bindListeners() {
        // Attaches watchers to both fields. At most one clear icon shows at a time, and the login
        // button is enabled and restyled only while both fields are non-empty.
        mUserNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 控制用户名的删除按钮显示隐藏
                if (!TextUtils.isEmpty(EditTextUtils.getText(mUserNameInput))) {
                    // Typing a username shows its clear icon and hides the password one.
                    deleteInputIV.setVisibility(View.VISIBLE);
                    deletePwdInputIv.setVisibility(View.GONE);
                } else {
                    deleteInputIV.setVisibility(View.GONE);
                    deletePwdInputIv.setVisibility(View.GONE);
                }
                // 控制输入框有内容登陆按钮可以点击
                if (!TextUtils.isEmpty(EditTextUtils.getText(mUserNameInput))
                        && !TextUtils.isEmpty(EditTextUtils.getText(mPasswordInput))) {
                    // Enabled and restyled together here; the text colour is white in both
                    // branches, and only the background drawable changes.
                    enableLoginButton();
                    mLoginBtn.setBackgroundResource(R.drawable.shape_login_btn_on);
                    mLoginBtn.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    disableLoginButton();
                    mLoginBtn.setBackgroundResource(R.drawable.shape_login_btn_off);
                    mLoginBtn.setTextColor(Color.parseColor("#FFFFFF"));
                }
                // While the saved-account list is open, typing filters it by the current text.
                if (ll_login_recycle.getVisibility() == View.VISIBLE) {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mUserNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus on the username always hides the password clear icon; gaining focus also
                // closes the list, shows the password row and resets the arrow.
                deletePwdInputIv.setVisibility(View.GONE);
                if (hasFocus) {
                    if (!TextUtils.isEmpty(EditTextUtils.getText(mUserNameInput))) {
                        deleteInputIV.setVisibility(View.VISIBLE);
                    }
                    ll_login_pwd.setVisibility(View.VISIBLE);
                    ll_login_recycle.setVisibility(View.GONE);
                    showListIv.setBackgroundResource(arrowDownIcon);
                } else {
                    deletePwdInputIv.setVisibility(View.GONE);
                    deleteInputIV.setVisibility(View.GONE);
                }
            }
        });

        mPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 控制密码和用户名的删除按钮显示隐藏
                if (!TextUtils.isEmpty(EditTextUtils.getText(mPasswordInput))) {
                    // The mirror of the username watcher: text in the password field shows only
                    // the password clear icon.
                    deletePwdInputIv.setVisibility(View.VISIBLE);
                    deleteInputIV.setVisibility(View.GONE);
                } else {
                    deletePwdInputIv.setVisibility(View.GONE);
                    deleteInputIV.setVisibility(View.GONE);
                }
                // 控制输入框有内容登陆按钮可以点击
                if (!TextUtils.isEmpty(EditTextUtils.getText(mUserNameInput))
                        && !TextUtils.isEmpty(EditTextUtils.getText(mPasswordInput))) {
                    enableLoginButton();
                    mLoginBtn.setBackgroundResource(R.drawable.shape_login_btn_on);
                    mLoginBtn.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    disableLoginButton();
                    mLoginBtn.setBackgroundResource(R.drawable.shape_login_btn_off);
                    mLoginBtn.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus on the password always hides the username clear icon, and the password
                // clear icon appears only if text is present.
                deleteInputIV.setVisibility(View.GONE);
                if (hasFocus) {
                    if (!TextUtils.isEmpty(EditTextUtils.getText(mPasswordInput))) {
                        deletePwdInputIv.setVisibility(View.VISIBLE);
                    }
                } else {
                    deletePwdInputIv.setVisibility(View.GONE);
                    deleteInputIV.setVisibility(View.GONE);
                }
            }
        });
        mShowPwdEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field's tag records whether the password is visible; a null tag, when it was
                // never toggled, counts as hidden, so the first tap reveals it.
                Boolean isShowingPw = (Boolean) mPasswordInput.getTag();
                String inputUser = mUserNameInput.getText().toString().trim();
                // The cursor is set to the trimmed length after the input type changes. For
                // example, "abc " gives length 3, so the cursor goes after "c", not at the end.
                int length = 0;
                if (!TextUtils.isEmpty(mPasswordInput.getText().toString().trim()))
                    length = mPasswordInput.getText().toString().trim().length();

                if (isShowingPw != null && isShowingPw) {
                    mShowPwdEye.setImageResource(R.mipmap.icon_login_off_eye);
                    mPasswordInput.setTag(false);
                    mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mShowPwdEye.setImageResource(R.mipmap.icon_login_open_eye);
                    mPasswordInput.setTag(true);
                    mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                mPasswordInput.setSelection(length);
            }
        });
    }

    /**
     * One ButterKnife click handler for all listed ids; each branch compares R.id values and
     * returns after the first match.
     */
    @OnClick({R2.id.btn_login, R2.id.iv_delete_input, R2.id.iv_delete_pwd_input,
            R2.id.tv_forget, R2.id.tv_domain_login, R2.id.tv_agreement, R2.id.btn_agreed, R2.id.tv_readAndAgree,
            R2.id.tv_server_info, R2.id.iv_delete_showList, R2.id.tv_goto_unPhone, R2.id.ll_login_recycle, R2.id.ll_title_bg,
            R2.id.tv_server_info_zh})
    public void onClick(View view) {
        if (view.getId() == R.id.btn_login) {
            // Checks the phone format first, then EditTextUtils.isReady(), then the agreement
            // flag. Without agreement a dialog is shown instead; its onSure only sets agreed, so
            // the user must tap login again to start checkLoginStatus.
            if (!Validator.isPhoneNumber(EditTextUtils.getText(mUserNameInput))) {
                ToastUtil.show("请输入正确格式的手机号！");
                return;
            }
            if (EditTextUtils.isReady()) {
                if (agreed) {
                    EventReporter.reportEvent(this, "btn_login_click");
                    presenter.checkLoginStatus(this, EditTextUtils.getText(mUserNameInput));
                } else {
                    final LoginInfoDialog dialog = new LoginInfoDialog(this);
                    dialog.setOnSettingListener(new LoginInfoDialog.OnSettingListener() {
                        @Override
                        public void gotoWe(int type) {
                            // Types 1, 2 and 3 each open one agreement page; any other value does
                            // nothing.
                            if (type == 1) {
                                openWebPage(AgreementUrls.USER_AGREEMENT_URL);
                            } else if (type == 2) {
                                openWebPage(AgreementUrls.SERVER_INFO_URL);
                            } else if (type == 3) {
                                openWebPage("https://www.company.example/protocols.html#/UserAccountAgreement?without=true");
                            }
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSure() {
                            agreed = true;
                            agreeBtn.setBackgroundResource(agreed ? R.mipmap.icon_choosed : R.mipmap.icon_unchoosed);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
            return;
        }
        if (view.getId() == R.id.iv_delete_input) {
            // Clears both fields and closes the saved-account list if it is open.
            presenter.clearText(mUserNameInput);
            presenter.clearText(mPasswordInput);
            deletePwdInputIv.setVisibility(View.GONE);
            if (ll_login_recycle.getVisibility() == View.VISIBLE) {
                ll_login_recycle.setVisibility(View.GONE);
            }
            return;
        }
        if (view.getId() == R.id.iv_delete_pwd_input) {
            // Clearing the password also resets it to hidden mode, so the eye icon, tag and input
            // type match again.
            presenter.clearText(mPasswordInput);
            mShowPwdEye.setImageResource(R.mipmap.icon_login_off_eye);
            mPasswordInput.setTag(false);
            mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            return;
        }
        if (view.getId() == R.id.tv_forget) {
            // Sets the "forgotpassword" preference before it opens the forgot-password route.
            SpUtils.putBoolean("forgotpassword", true);
            RouteUtils.navigateTo("/forget/forget", getCurrentActivity(), false);
            return;
        }
        if (view.getId() == R.id.tv_domain_login) {
            // Opens UnPhoneLoginActivity with isDomain true; tv_goto_unPhone below opens the same
            // activity with no bundle.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDomain", true);
            ActivityNavigator.startActivityWithBundle(this, UnPhoneLoginActivity.class, bundle);
            return;
        }
        if (view.getId() == R.id.tv_agreement) {
            openWebPage(AgreementUrls.USER_AGREEMENT_URL);
            return;
        }
        if (view.getId() == R.id.tv_server_info) {
            openWebPage(AgreementUrls.SERVER_INFO_URL);
            return;
        }
        if (view.getId() == R.id.tv_server_info_zh) {
            openWebPage("https://www.company.example/protocols.html#/UserAccountAgreement?without=true");
            return;
        }
        if (view.getId() == R.id.btn_agreed || view.getId() == R.id.tv_readAndAgree) {
            // The checkbox and its label text both flip the same flag and its icon.
            agreed = !agreed;
            agreeBtn.setBackgroundResource(agreed ? R.mipmap.icon_choosed : R.mipmap.icon_unchoosed);
            return;
        }
        if (view.getId() == R.id.iv_delete_showList) {
            // A true tag closes the list. Otherwise the list opens only when accounts exist and it
            // is currently hidden, and any other case closes it. Tapping while the list is open
            // with a null tag takes the else branch and closes it, so the visibility check makes
            // taps alternate.
            Boolean isShowingList = (Boolean) showListIv.getTag();
            if (isShowingList != null && isShowingList) {
                ll_login_recycle.setVisibility(View.GONE);
                showListIv.setBackgroundResource(arrowDownIcon);
                ll_login_pwd.setVisibility(View.VISIBLE);
                return;
            } else {
                if (accountList != null && accountList.size() > 0 && ll_login_recycle.getVisibility() == View.GONE) {
                    ll_login_recycle.setVisibility(View.VISIBLE);
                    showListIv.setBackgroundResource(arrowUpIcon);
                    ll_login_pwd.setVisibility(View.GONE);
                } else {
                    ll_login_recycle.setVisibility(View.GONE);
                    showListIv.setBackgroundResource(arrowDownIcon);
                    ll_login_pwd.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
        if (view.getId() == R.id.ll_title_bg || view.getId() == R.id.ll_login_recycle) {
            // Tapping the title area or the list background closes the list and resets the arrow.
            ll_login_recycle.setVisibility(View.GONE);
            ll_login_pwd.setVisibility(View.VISIBLE);
            showListIv.setBackgroundResource(arrowDownIcon);
            return;
        }

        if (view.getId() == R.id.tv_goto_unPhone) {
            ActivityNavigator.startActivity(this, UnPhoneLoginActivity.class);
        }
    }

    public final void navigateNext() {
        // A password that fails Validator.isPasswordValid sends the user to set a new one, with
        // the old password passed along. A remote login on the "fnRelease" channel goes to the
        // remote-login check. All other cases set shouldFinishOnStop and pick the fingerprint
        // setup, agreement or home screen.
        if (!Validator.isPasswordValid(mPasswordInput.getText().toString())) {
            {
                Bundle bundle = new Bundle();
                bundle.putString("oldPwd", StringUtils.getText(mPasswordInput));
                bundle.putBoolean("isBindMobile", true);
                RouterHelper.getRouter().build("/forget/settingPassword").with(bundle).navigation();
                return;
            }
        } else {
            if (userInfo.remoteLogin && "fnRelease".equals(ChannelUtils.getChannel())) {
                Bundle bundle = new Bundle();
                // Passes the account's mobile number from userInfo to the remote-login screen.
                bundle.putString("phoneNum", userInfo.cusInfo.mobile);
                RouterHelper.getRouter().build("/forget/remoteLogin").with(bundle).navigation();
            } else {
                shouldFinishOnStop = true;
                // Fingerprint setup opens only when biometrics are available and no fingerprint is
                // registered for the number in the "mobile" preference; otherwise the flow is the
                // same as the non-biometric branch.
                if (BiometricPromptManager.from(LoginActivity.this).isAvailable()) {
                    if (!LoginStore.isSettingFingerPrint(SpUtils.getString("mobile"))) {
                        ActivityNavigator.startActivity(LoginActivity.this, OpenFingerActivity.class);
                    } else {
                        if (userInfo.isAgreePrivacyPolicy) {
                            ActivityNavigator.startActivity(LoginActivity.this, AgreementInfoActivity.class);
                        } else {//否则跳转主页
                            // Writes go_type 0 before it opens the home route.
                            SpUtils.putInt("go_type", 0);
                            RouterHelper.getRouter().build("/home/home").navigation();
                        }
                    }
                } else {
                    if (userInfo.isAgreePrivacyPolicy) {
                        ActivityNavigator.startActivity(LoginActivity.this, AgreementInfoActivity.class);
                    } else {//否则跳转主页
                        SpUtils.putInt("go_type", 0);
                        RouterHelper.getRouter().build("/home/home").navigation();
                    }
                }
            }
        }
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    /**
     * 回填账号密码
     */
    public final void fillAccount(Account account) {
        // Decodes the stored password into the field and puts the cursor after the name, so the
        // account's name must not be null. saveAccount then moves this account to the front and
        // rewrites the stored list.
        mPasswordInput.setText(CompanyIdCodec.decode(account.getPassword()));
        mUserNameInput.setText(account.getName());
        mUserNameInput.setSelection(account.getName().length());
        showListIv.setBackgroundResource(arrowDownIcon);
        saveAccount();
    }

    /*拖动条置为完成状态并发起登录*/
    @Override
    public void onCheckSuccess() {
        // When the safety dialog exists, its drag bar is set to the finished state. The
        // finger-login record is saved, and the login runs with the Md5Util.md5 value of the
        // password, the plain password and fixed flags.
        if (safeDialog != null) {
            safeDialog.loginDragableBar.setTypeChange(LoginDragableBar.Companion.getTYPE_FINISH());
        }
        LoginStore.saveFingerLogin(EditTextUtils.getText(mUserNameInput), Md5Util.md5(EditTextUtils.getText(mPasswordInput)), 1);
        presenter.login(EditTextUtils.getText(mUserNameInput), Md5Util.md5(EditTextUtils.getText(mPasswordInput)), 1, getCurrentActivity(), EditTextUtils.getText(mPasswordInput), false, 1);
    }

    /*弹出安全校验弹窗*/
    @Override
    public void onAccountLocked() {
        // A new dialog is made on each call, replacing any earlier reference, and this activity is
        // set as its drag bar's listener, so the verification callbacks come back here.
        safeDialog = new LoginSafeDialog(LoginActivity.this, false, false);
        safeDialog.loginDragableBar.setFinishListener(this);
        safeDialog.show();
    }

    @Override
    public void onCheck() {
        // Asks the presenter to verify the signature for the typed username.
        presenter.verifySignature(this, EditTextUtils.getText(mUserNameInput));
    }

    /*进入后台时提示*/
    @Override
    public void onToggle(boolean inBackground) {
        // Shows a toast only when the app moves to the background, not when it returns.
        if (inBackground) {
            ToastUtil.show("示例应用进入后台运行");
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses any open safety dialog, so no window stays attached to a destroyed activity.
        super.onDestroy();
        if (safeDialog != null) {
            safeDialog.dismiss();
            safeDialog = null;
        }
    }

    @Override
    public void onFinish() {
        // Closes the safety dialog when the drag bar reports it has finished.
        safeDialog.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only set once navigateNext has opened a following screen, so an ordinary trip to the
        // background does not close the login screen.
        if (shouldFinishOnStop) {
            finish();
        }
    }

    @Override
    public void applyTheme() {
        // Adds nothing to the base theming.
        super.applyTheme();
    }

    @Override
    @SuppressLint("ResourceType")
    public void initPresenter() {
        // Order matters: the logout flag and update check come first, then the username prefill
        // and presenter bindings, and the arrow ids are set before bindListeners and
        // initAccountList. initAccountList runs last, so the newest saved account replaces the
        // earlier prefill.
        super.initPresenter();
        checkLogoutFlag();
        // Update checking follows BaseApplication.AppIsDebug before checkUpdate runs.
        UpdateManager.setEnabled(BaseApplication.AppIsDebug);
        UpdateManager.checkUpdate(this);

        // The stored name is decoded and filled in only when it is non-empty and a valid phone
        // number.
        if (!StringUtils.isEmpty(CompanyIdCodec.decode(SpUtils.getString("has_login_name"))) && Validator.isPhoneNumber(CompanyIdCodec.decode(SpUtils.getString("has_login_name")))) {
            mUserNameInput.setText(CompanyIdCodec.decode(SpUtils.getString("has_login_name")));
        }
        //初始化界面
        presenter.bindInputWatchers(mUserNameInput, mPasswordInput, mLoginBtn,
                deleteInputIV, deletePwdInputIv);
        presenter.bindPasswordToggle(mShowPwdEye, mPasswordInput);
        ll_title_bg.setBackground(new LoginMoveDrawable(this));
        nameIcon.setBackgroundResource(R.mipmap.icon_login_phone_name);
        pwdIcon.setBackgroundResource(R.mipmap.icon_login_phone_pwd);
        arrowDownIcon = R.mipmap.icon_arr_down;
        arrowUpIcon = R.mipmap.icon_arr_up;
        // Skin type 3 uses the night arrow icons, which must be chosen before initAccountList sets
        // the arrow background.
        if (getSkinType() == 3) {
            arrowDownIcon = R.mipmap.icon_arr_down_night;
            arrowUpIcon = R.mipmap.icon_arr_up_night;
        }
        bindListeners();
        initAccountList();
    }
}
