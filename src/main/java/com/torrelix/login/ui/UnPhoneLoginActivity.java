/*
 * A username-and-password login screen that runs in one of two modes, picked by the boolean
 * "isDomain" extra: a phone-number mode and a domain-account mode. Each mode keeps its own list of
 * past accounts in SpUtils as a JSON array, newest first, with passwords passed through
 * CompanyIdCodec. The newest account fills the fields, and the rest can be picked from a dropdown.
 * Login needs both fields filled and the agreement ticked; the presenter then checks status and
 * reports back through onCheckSuccess or onAccountLocked, and the latter shows a slider dialog.
 * After a successful login the account and user info are saved, and the user is routed to an
 * advert, a password or binding page, a privacy page or home, depending on the returned UserInfo.
 */
package com.torrelix.login.ui;

import com.torrelix.common.util.Md5Util;
import com.torrelix.common.utils.ActivityNavigator;
import com.torrelix.common.utils.CompanyIdCodec;
import com.torrelix.common.utils.EditTextUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.StringUtils;
import com.torrelix.common.utils.ToastUtil;
import com.torrelix.common.utils.Validator;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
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

import com.alibaba.android.arouter.facade.Postcard;
import com.torrelix.lib_common.ui.activity.BaseMvpActivity;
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

import app.common.util.AdvertCacheUtils;
import app.common.util.AgreementUrls;
import app.common.util.ChannelUtils;
import app.common.util.EventReporter;
import app.common.util.LoginStore;
import app.common.util.RouteUtils;
import app.common.util.RouterHelper;
import app.login.account.Account;
import app.core.login.adapter.AccountAdapter;
import app.login.presenter.LoginPagePresenter;
import com.torrelix.common.util.NetworkUtil;
import app.login.presenter.LoginPageView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class UnPhoneLoginActivity extends BaseMvpActivity<LoginPagePresenter> implements LoginPageView, View.OnClickListener, LoginDragableBar.FinishListener {
    /**
     * Drawable ids for the dropdown arrow, picked in initPresenter by skin type; "down" is shown
     * while the account list is closed and "up" while it is open.
     */
    public int arrowDownRes, arrowUpRes;
    @BindView(R2.id.tv_left_btn)
    public TextView tvLeftTitle;

    /**
     * Read from the extras in initToolbar and fixed for the life of this instance. It picks the
     * storage key, the hint and length limit, how the password is encoded and which login type
     * numbers are sent.
     */
    public Boolean isDomain = false;
    @BindView(R2.id.et_user_name)
    public EditText mUserNameInput;

    @BindView(R2.id.et_password)
    public EditText mPasswordInput;
    @BindView(R2.id.iv_show_pwd)
    public ImageView mShowPwdEye;
    @BindView(R2.id.iv_delete_input)
    public ImageView deleteInputIv;
    @BindView(R2.id.iv_delete_pwd_input)
    public ImageView deletePwdInputIv;
    @BindView(R2.id.btn_login)
    public Button mLoginBtn;
    @BindView(R2.id.tv_readAndAgree)
    public TextView readAndAgreeTv;
    @BindView(R2.id.tv_unPhone_forget)
    public TextView forgetTv;
    @BindView(R2.id.btn_agreed)
    public Button agreeBtn;

    @BindView(R2.id.iv_unLogin_delete_showList)
    public ImageView showListIv;
    @BindView(R2.id.ll_login_pwd)
    public LinearLayout ll_login_pwd;
    @BindView(R2.id.ll_unLogin_recycle)
    public LinearLayout ll_login_recycle;

    @BindView(R2.id.ll_title_bg)
    public RelativeLayout ll_title_bg;
    @BindView(R2.id.ll_unPhone_toYu)
    public LinearLayout toYuLayout;
    @BindView(R2.id.ll_item_login_head_toPhone)
    public LinearLayout phoneLayout;
    @BindView(R2.id.iv_unPhone_nameIcon)
    public ImageView nameIcon;
    @BindView(R2.id.iv_unPhone_pwdIcon)
    public ImageView pwdIcon;
    @BindView(R2.id.recyclerView)
    public RecyclerView recyclerView;

    /**
     * Created only in onAccountLocked, so it stays null on a normal login; onCheckSuccess and
     * onDestroy check for that.
     */
    public LoginSafeDialog loginSafeDialog;
    public AccountAdapter accountAdapter;

    /**
     * Toggled by the agree button or its label, and set to true by the dialog's onSure. While
     * false, the login button opens the agreement dialog instead of logging in.
     */
    public boolean agreed = false;
    public Gson gson = new GsonBuilder().create();
    /**
     * Saved accounts, newest first. loadAccountList can leave this null, because Gson returns null
     * for null or empty input, which is why saveAccount and the dropdown toggle test for null.
     */
    public List<Account> accountList = new ArrayList<>();
    /**
     * Set only in onLoginSuccess; navigateAfterLogin reads it, so it must not run before a login
     * has succeeded.
     */
    public UserInfo userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_un_phone_login;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
    }

    /**
     * Reads the mode and records it under "loginType" (3 for domain, 2 otherwise) before any login
     * happens; onLoginSuccess writes the same value again. Domain mode limits the name to 30
     * characters, while phone mode shows the forget-password link and the switch-to-domain entry.
     */
    @Override
    public void initToolbar() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            isDomain = bundle.getBoolean("isDomain", false);
        }
        if (isDomain) {
            mUserNameInput.setHint("请输入用户名");
            mUserNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            SpUtils.putInt("loginType", 3);
        } else {
            SpUtils.putInt("loginType", 2);
            forgetTv.setVisibility(View.VISIBLE);
            toYuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses isDomain, which is only set in initToolbar, so this relies on initToolbar having run
     * first. The arrows are chosen before loadAccountList, which uses arrowDownRes. Listeners are
     * bound before the list loads, so the prefilled text passes through the watchers and enables
     * the login button.
     */
    @Override
    public void initPresenter() {
        super.initPresenter();
        ll_title_bg.setBackground(new LoginMoveDrawable(this));
        nameIcon.setBackgroundResource(R.mipmap.icon_phone_name);
        pwdIcon.setBackgroundResource(R.mipmap.icon_phone_pwd);
        phoneLayout.setVisibility(View.VISIBLE);

        if (isDomain) {
            forgetTv.setVisibility(View.GONE);
        }

        arrowDownRes = R.mipmap.icon_arr_down;
        arrowUpRes = R.mipmap.icon_arr_up;
        // skin type 3 uses the night arrows
        if (getSkinType() == 3) {
            arrowDownRes = R.mipmap.icon_arr_down_night;
            arrowUpRes = R.mipmap.icon_arr_up_night;
        }
        bindListeners();
        loadAccountList();
    }

    /**
     * Parses the mode's stored JSON into accountList. When it holds entries, the first one
     * prefills the fields with its password decrypted, and the adapter and vertical RecyclerView
     * are set up; otherwise the dropdown arrow is hidden.
     */
    public final void loadAccountList() {
        if (isDomain) {
            accountList = new GsonBuilder().create().fromJson(SpUtils.getString("loginAccount_yu_tel"), new TypeToken<List<Account>>() {
            }.getType());
        } else {
            accountList = new GsonBuilder().create().fromJson(SpUtils.getString("loginAccount_un_tel"), new TypeToken<List<Account>>() {
            }.getType());
        }
        if (null != accountList && accountList.size() > 0) {
            showListIv.setBackgroundResource(arrowDownRes);
            // Index 0 is the most recent login, because saveAccount always inserts at the front.
            Account account = accountList.get(0);
            if (!TextUtils.isEmpty(account.getPassword()))
                mPasswordInput.setText(CompanyIdCodec.decrypt(account.getPassword()));
            if (!TextUtils.isEmpty(account.getName()))
                mUserNameInput.setText(account.getName());

            accountAdapter = new AccountAdapter(UnPhoneLoginActivity.this, accountList);
            accountAdapter.setData(accountList);
            accountAdapter.setListener(new AccountAdapter.OnAccountListener() {
                @Override
                public void onSelect(Account account) {
                    // fillAccountFields also calls saveAccount, so picking an account moves it to
                    // the front of the stored list.
                    fillAccountFields(account);
                    ll_login_recycle.setVisibility(View.GONE);
                    ll_login_pwd.setVisibility(View.VISIBLE);
                }

                @Override
                public void onDelete(Account account) {
                    // Deleting updates the in-memory list and the adapter, then either rewrites
                    // the stored JSON or, once nothing is left, removes the key and hides the
                    // arrow so the empty list can't be reopened.
                    if (accountList.contains(account)) {
                        accountList.remove(account);
                        accountAdapter.setData(accountList);
                        if (accountList.size() == 0) {
                            ll_login_recycle.setVisibility(View.GONE);
                            ll_login_pwd.setVisibility(View.VISIBLE);
                            if (showListIv.getVisibility() == View.VISIBLE) {
                                showListIv.setVisibility(View.GONE);
                            }
                            if (isDomain) {
                                SpUtils.remove("loginAccount_yu_tel");
                            } else {
                                SpUtils.remove("loginAccount_un_tel");
                            }
                        } else {
                            if (isDomain) {
                                SpUtils.putString("loginAccount_yu_tel", gson.toJson(accountList));
                            } else {
                                SpUtils.putString("loginAccount_un_tel", gson.toJson(accountList));
                            }
                        }
                        // The fields are cleared only when the deleted account is the one whose
                        // name is currently typed.
                        if (TextUtils.equals(account.getName(), mUserNameInput.getText().toString())) {
                            mUserNameInput.setText("");
                            mPasswordInput.setText("");
                        }
                    }
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(accountAdapter);
        } else {
            showListIv.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the "close_activity" event that navigateAfterLogin posts before going home; the
     * isFinishing check skips an activity that is already closing.
     */
    @Subscriber(tag = "close_activity")
    public void closeAct(Boolean isClose) {
        if (isClose && !isFinishing()) {
            finish();
        }
    }

    /**
     * Wires the text and focus listeners of both fields and the show-password toggle. Only one
     * clear icon is visible at a time: the one for the field being edited or focused.
     */
    public final void bindListeners() {
        mUserNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(EditTextUtils.getText(mUserNameInput))) {
                    deleteInputIv.setVisibility(View.VISIBLE);
                    deletePwdInputIv.setVisibility(View.GONE);
                } else {
                    deleteInputIv.setVisibility(View.GONE);
                    deletePwdInputIv.setVisibility(View.GONE);
                }
                // The same both-fields-filled test is repeated in the password watcher, so a
                // change in either field re-evaluates the button. The text stays white in both
                // states; only the background changes.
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
                // While the dropdown is open, typing filters the saved accounts by the entered
                // text.
                if (ll_login_recycle.getVisibility() == View.VISIBLE) {
                    accountAdapter.getFilter().filter(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mUserNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                deletePwdInputIv.setVisibility(View.GONE);
                // Focusing the name field closes the dropdown, brings back the password row and
                // resets the arrow to "down".
                if (hasFocus) {
                    if (!TextUtils.isEmpty(EditTextUtils.getText(mUserNameInput))) {
                        deleteInputIv.setVisibility(View.VISIBLE);
                    }
                    ll_login_pwd.setVisibility(View.VISIBLE);
                    ll_login_recycle.setVisibility(View.GONE);
                    showListIv.setBackgroundResource(arrowDownRes);
                } else {
                    deletePwdInputIv.setVisibility(View.GONE);
                    deleteInputIv.setVisibility(View.GONE);
                }
            }
        });

        mPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(EditTextUtils.getText(mPasswordInput))) {
                    deletePwdInputIv.setVisibility(View.VISIBLE);
                    deleteInputIv.setVisibility(View.GONE);
                } else {
                    deletePwdInputIv.setVisibility(View.GONE);
                    deleteInputIv.setVisibility(View.GONE);
                }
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
                deleteInputIv.setVisibility(View.GONE);
                if (hasFocus) {
                    if (!TextUtils.isEmpty(EditTextUtils.getText(mPasswordInput))) {
                        deletePwdInputIv.setVisibility(View.VISIBLE);
                    }
                } else {
                    deletePwdInputIv.setVisibility(View.GONE);
                    deleteInputIv.setVisibility(View.GONE);
                }
            }
        });

        mShowPwdEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password field's tag holds the visible state. A null tag, as at first,
                // counts as hidden, so the first tap shows the password.
                Boolean isShow = (Boolean) mPasswordInput.getTag();
                mUserNameInput.getText().toString().trim();
                int length = 0;
                if (!TextUtils.isEmpty(mPasswordInput.getText().toString().trim())) {
                    length = mPasswordInput.getText().toString().trim().length();
                }
                if (null == isShow || !isShow) {
                    mShowPwdEye.setImageResource(R.mipmap.icon_login_open_eye);
                    mPasswordInput.setTag(true);
                    mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mShowPwdEye.setImageResource(R.mipmap.icon_login_off_eye);
                    mPasswordInput.setTag(false);
                    mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type moves the cursor, so it is put back at the trimmed
                // length; for "abc" that is 3, just after the "c".
                mPasswordInput.setSelection(length);
            }
        });
    }

    /**
     * Fills both fields from a saved account, with the password decrypted, and puts the cursor
     * after the name. saveAccount then moves this account to the front of the stored list.
     */
    public final void fillAccountFields(Account account) {
        mPasswordInput.setText(CompanyIdCodec.decrypt(account.getPassword()));
        mUserNameInput.setText(account.getName());
        mUserNameInput.setSelection(account.getName().length());
        showListIv.setBackgroundResource(arrowDownRes);
        saveAccount();
    }

    /**
     * Every bound view comes here and is told apart by id.
     */
    @OnClick({R2.id.tv_left_btn_un_login, R2.id.btn_login, R2.id.iv_delete_pwd_input, R2.id.iv_delete_input,
            R2.id.tv_agreement, R2.id.iv_unLogin_delete_showList, R2.id.tv_server_info,
            R2.id.btn_agreed, R2.id.tv_readAndAgree,
            R2.id.tv_unPhone_forget, R2.id.ll_title_bg, R2.id.tv_server_info_zh,
            R2.id.ll_unLogin_recycle, R2.id.ll_item_login_head_toPhone, R2.id.ll_unPhone_toYu})
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_login) {
            // With no connection the tap simply returns; this branch shows no message for it.
            if (!NetworkUtil.isConnected(this)) {
                return;
            }
            EventReporter.reportEvent(this, "btn_login_click");
            // Only phone mode checks the name's format; domain names go straight on.
            if (!isDomain && Validator.isInvalidPhone(EditTextUtils.getText(mUserNameInput))) {
                ToastUtil.show("请输入正确格式的手机号！");
                return;
            }
            if (agreed) {
                // With the agreement ticked, the presenter checks the account's status; the result
                // comes back through onCheckSuccess or onAccountLocked.
                presenter.checkLoginStatus(this, EditTextUtils.getText(mUserNameInput));
            } else {
                LoginInfoDialog loginInfoDialog = new LoginInfoDialog(this);
                loginInfoDialog.setOnSettingListener(new LoginInfoDialog.OnSettingListener() {
                    @Override
                    public void gotoWe(int type) {
                        // Types 1 to 3 each open one agreement page; any other value does nothing.
                        if (type == 1) {
                            openWebPage(AgreementUrls.AGREEMENT_URL);
                        } else if (type == 2) {
                            openWebPage(AgreementUrls.SERVER_INFO_URL);
                        } else if (type == 3) {
                            openWebPage("https://www.company.example/protocols.html#/UserAccountAgreement?without=true");
                        }
                    }

                    @Override
                    public void onCancel() {
                        loginInfoDialog.dismiss();
                    }

                    // Accepting ticks the box but does not start a login; the user has to tap the
                    // login button again.
                    @Override
                    public void onSure() {
                        agreed = true;
                        agreeBtn.setBackgroundResource(agreed ? R.mipmap.icon_choosed : R.mipmap.icon_unchoosed);
                        loginInfoDialog.dismiss();
                    }
                });
                loginInfoDialog.show();
            }
        } else if (view.getId() == R.id.tv_left_btn_un_login) {
            onBackPressed();
        } else if (view.getId() == R.id.iv_delete_pwd_input) {
            presenter.clearText(mPasswordInput);
        } else if (view.getId() == R.id.iv_delete_input) {
            // Clearing the name clears the password too, and closes the dropdown if it is open.
            presenter.clearText(mUserNameInput);
            presenter.clearText(mPasswordInput);
            deletePwdInputIv.setVisibility(View.GONE);
            if (ll_login_recycle.getVisibility() == View.VISIBLE) {
                ll_login_recycle.setVisibility(View.GONE);
            }
        } else if (view.getId() == R.id.tv_server_info) {
            openWebPage(AgreementUrls.SERVER_INFO_URL);
        } else if (view.getId() == R.id.tv_agreement) {
            openWebPage(AgreementUrls.AGREEMENT_URL);
        } else if (view.getId() == R.id.tv_server_info_zh) {
            openWebPage("https://www.company.example/protocols.html#/UserAccountAgreement?without=true");
        } else if (view.getId() == R.id.btn_agreed || view.getId() == R.id.tv_readAndAgree) {
            agreed = !agreed;
            agreeBtn.setBackgroundResource(agreed ? R.mipmap.icon_choosed : R.mipmap.icon_unchoosed);
        } else if (view.getId() == R.id.iv_unLogin_delete_showList) {
            Boolean isShow = (Boolean) showListIv.getTag();
            if (null != isShow && isShow) {
                ll_login_recycle.setVisibility(View.GONE);
                showListIv.setBackgroundResource(arrowDownRes);
                ll_login_pwd.setVisibility(View.VISIBLE);
            } else {
                // Opens the dropdown only if there are saved accounts and it is currently closed;
                // in every other case it closes it and brings back the password row.
                if (null != accountList && accountList.size() > 0 && ll_login_recycle.getVisibility() == View.GONE) {
                    ll_login_recycle.setVisibility(View.VISIBLE);
                    showListIv.setBackgroundResource(arrowUpRes);
                    ll_login_pwd.setVisibility(View.GONE);
                } else {
                    ll_login_recycle.setVisibility(View.GONE);
                    showListIv.setBackgroundResource(arrowDownRes);
                    ll_login_pwd.setVisibility(View.VISIBLE);
                }
            }
        } else if (view.getId() == R.id.ll_title_bg || view.getId() == R.id.ll_unLogin_recycle) {
            // Tapping the title area or the list's own container closes the dropdown.
            ll_login_recycle.setVisibility(View.GONE);
            ll_login_pwd.setVisibility(View.VISIBLE);
            showListIv.setBackgroundResource(arrowDownRes);
        } else if (view.getId() == R.id.ll_item_login_head_toPhone) {
            onBackPressed();
        } else if (view.getId() == R.id.tv_unPhone_forget) {
            // Stores false under "MobileNumberLogin" before routing to the forget-password page.
            SpUtils.putBoolean("MobileNumberLogin", false);
            RouteUtils.navigateTo("/forget/forget", getCurrentActivity(), false);
        } else if (view.getId() == R.id.ll_unPhone_toYu) {
            // Starts a new instance of this activity in domain mode and finishes this one, so a
            // single instance never switches modes.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDomain", true);
            ActivityNavigator.startActivityWithBundle(this, UnPhoneLoginActivity.class, bundle);
            finish();
        }
    }


    /**
     * Opens a URL through the router's webview route, with the toolbar and progress indicator
     * turned on.
     */
    public final void openWebPage(String url) {
        Bundle param = new Bundle();
        param.putString("loadUrl", url);
        param.putBoolean("isShowToolBar", true);
        param.putBoolean("isShowProgress", true);
        Postcard postcard = RouterHelper.getRouter().build("/webview/activity");
        postcard.with(param);
        postcard.navigation();
    }

    /**
     * If the slider dialog exists, its bar is set to the finish state. The password is encoded per
     * mode: domain mode uses Base64 (NO_WRAP) of the text's default-charset bytes with loginType
     * 2, and phone mode uses Md5Util with loginType 1. The encoded value is stored with
     * LoginStore.saveFingerLogin and then sent to the presenter with the plain text.
     */
    @Override
    public void onCheckSuccess() {
        if (loginSafeDialog != null) {
            loginSafeDialog.loginDragableBar.setTypeChange(LoginDragableBar.Companion.getTYPE_FINISH());
        }

        String name = EditTextUtils.getText(mUserNameInput);
        String pwd;
        int loginType;
        if (isDomain) {
            pwd = Base64.encodeToString(EditTextUtils.getText(mPasswordInput).getBytes(), Base64.NO_WRAP);
            loginType = 2;
        } else {
            pwd = Md5Util.md5(EditTextUtils.getText(mPasswordInput));
            loginType = 1;
        }
        LoginStore.saveFingerLogin(name, pwd, loginType);
        if (isDomain) {
            // The trailing flag and number are true, 3 in domain mode and false, 2 in phone mode;
            // the number matches the value kept under the "loginType" preference.
            presenter.login(name, pwd, loginType, getCurrentActivity(), EditTextUtils.getText(mPasswordInput), true, 3);
        } else {
            presenter.login(name, pwd, loginType, getCurrentActivity(), EditTextUtils.getText(mPasswordInput), false, 2);
        }
    }


    @Override
    public void onCheck() {
        // Asks the presenter to verify with the typed name.
        presenter.verifySignature(this, EditTextUtils.getText(mUserNameInput));
    }

    @Override
    public void onFinish() {
        // Assumes loginSafeDialog was already created by onAccountLocked.
        loginSafeDialog.dismiss();
    }

    @Override
    public void onAccountLocked() {
        // Makes a new dialog on each call and registers this activity as the drag bar's
        // FinishListener.
        loginSafeDialog = new LoginSafeDialog(this, false,false);
        loginSafeDialog.loginDragableBar.setFinishListener(this);
        loginSafeDialog.show();
    }

    @Override
    public void enableLoginButton() {
        mLoginBtn.setEnabled(true);
    }

    @Override
    public void disableLoginButton() {
        mLoginBtn.setEnabled(false);
    }

    @Override
    public <E> void onLoginSuccess(E data) {
        // Writes the mode's login type again. Only in phone mode (type 2) is the typed name also
        // kept under "company_account_login_name".
        int loginType = isDomain ? 3 : 2;
        SpUtils.putInt("loginType", loginType);
        if (loginType == 2) {
            SpUtils.putString("company_account_login_name", mUserNameInput.getText().toString());
        }
        // Saves the account before the cast below, so the credentials are stored even if the data
        // is not a UserInfo.
        saveAccount();
        userInfo = (UserInfo) data;
        LoginStore.saveUserInfo(userInfo);
        String advertImageUrl = AdvertCacheUtils.getCachedImagePath(this, SpUtils.getString("advert_url"));
        int actTime = SpUtils.getInt("advert_actTime");
        String type = SpUtils.getString("advert_type");
        String targetUrl = SpUtils.getString("advert_target_url");
        // The advert is shown only when "advert_show" is true, the cached image path is not empty
        // and the display time is not zero. This path finishes the activity here and never calls
        // navigateAfterLogin.
        if (SpUtils.getBoolean("advert_show") && !TextUtils.isEmpty(advertImageUrl) && actTime != 0) {
            Bundle extras = new Bundle();
            extras.putString("url", advertImageUrl);
            extras.putInt("time", actTime);
            extras.putString("type", type);
            extras.putString("targetUrl", targetUrl);
            Postcard postcard = RouterHelper.getRouter().build("/advert/advert");
            postcard.with(extras);
            postcard.navigation();
            finish();
        } else {
            navigateAfterLogin();
        }
    }

    /**
     * Domain logins skip the password-strength check; a phone login whose password fails
     * isPasswordValid goes to the password-setting page with the old password. Otherwise an
     * enterprise account (isEntAccount == 1) or one with a bound mobile goes to remote-login
     * verification on the fnRelease channel when remoteLogin is set, then to AgreementInfoActivity
     * when isAgreePrivacyPolicy is true, and in all other cases home. An account with neither goes
     * to the binding page.
     */
    public final void navigateAfterLogin() {
        if (isDomain || Validator.isPasswordValid(mPasswordInput.getText().toString())) {
            if (userInfo.cusInfo.isEntAccount == 1 || userInfo.isBindMobile) {
               if (userInfo.remoteLogin && "fnRelease".equals(ChannelUtils.getChannel())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("phoneNum", userInfo.cusInfo.mobile);
                    Postcard postcard = RouterHelper.getRouter().build("/forget/remoteLogin");
                    postcard.with(bundle);
                    postcard.navigation();
                } else {
                    if (userInfo.isAgreePrivacyPolicy) {
                        ActivityNavigator.startActivity(this, AgreementInfoActivity.class);
                    } else {
                        // Tells every subscribed login screen to close before opening home; only
                        // this branch finishes the activity itself.
                        EventBus.getDefault().post(true, "close_activity");
                        SpUtils.putInt("go_type", 0);
                        RouterHelper.getRouter().build("/home/home").navigation();
                        finish();
                    }
                }
            } else {
                Bundle param = new Bundle();
                param.putBoolean("isBind", true);
                Postcard postcard = RouterHelper.getRouter().build("/forget/sendMessage");
                postcard.with(param);
                postcard.navigation();
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("oldPwd", StringUtils.getText(mPasswordInput));
            bundle.putBoolean("isBindMobile", userInfo.isBindMobile);
            Postcard postcard = RouterHelper.getRouter().build("/forget/settingPassword");
            postcard.with(bundle);
            postcard.navigation();
        }
    }

    /**
     * Removes the entry whose name matches the typed name (the last match if there are several),
     * then puts a new entry with the encrypted password at the front and writes the list to the
     * mode's key. For example, logging in as B with [A, B, C] stored gives [B, A, C], and an
     * unknown name D gives [D, A, B, C].
     */
    public final void saveAccount() {
        if (null == accountList) {
            accountList = new ArrayList<>();
        }
        Account item = null;
        for (Account account : accountList) {
            if (TextUtils.equals(account.getName(), mUserNameInput.getText().toString())) {
                item = account;
            }
        }
        if (null != item) {
            accountList.remove(item);
        }
        Account account = new Account();
        account.setName(mUserNameInput.getText().toString());
        account.setPassword(CompanyIdCodec.encrypt(EditTextUtils.getText(mPasswordInput)));
        account.setLatestLoginAccount(true);
        if (accountList.size() == 0) {
            accountList.add(account);
        } else {
            accountList.add(0, account);
        }
        if (isDomain) {
            SpUtils.putString("loginAccount_yu_tel", gson.toJson(accountList));
        } else {
            SpUtils.putString("loginAccount_un_tel", gson.toJson(accountList));
        }
        // The adapter exists only if accounts were loaded at start, so a first-ever save just
        // writes the stored list.
        if (null != accountAdapter) {
            accountAdapter.setData(accountList);
        }
    }

    @Override
    public LoginPagePresenter createPresenter() {
        return new LoginPagePresenter();
    }

    /**
     * Dismisses the slider dialog so it does not outlive the activity, then drops the reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != loginSafeDialog) {
            loginSafeDialog.dismiss();
            loginSafeDialog = null;
        }
    }
}
