/*
 * Drives the main login page: wires the password visibility toggle and the input watchers that
 * manage clear icons and the login button, and runs the pre-check, signature check and sign-in
 * requests. Sign-in is a two-step chain: login decrypts the reply into a UserInfo and stores the
 * token, then handleLoginResponse queries a freeze flag before choosing the outcome. Depending on
 * that flag, isAuth and the plain password's strength, it shows a blocking dialog, routes to
 * password reset, or reports success and registers the user with AdvertManager. Every view
 * callback goes to the one LoginPageView held by the base class.
 */
package app.login.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.torrelix.lib_common.utils.codec.DesedeCipher;
import com.torrelix.common.utils.CompanyIdCodec;
import com.torrelix.common.utils.EditTextUtils;
import app.common.util.JsonUtils;
import com.torrelix.common.utils.SpUtils;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.lib_common.ui.view.CheckInfoDialog;
import com.torrelix.lib_common.ui.view.CheckMessageDialog;
import com.torrelix.login.R;

import app.cache.ReferenceHolder;
import app.common.util.RouteUtils;
import com.torrelix.common.utils.Validator;
import app.login.api.LoginRepository;
import app.net.AppConfig;
import app.net.BaseResponse;
import app.net.HttpObserver;

import androidx.core.content.ContextCompat;

import base.stats.sdk.manager.AdvertManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPagePresenter extends ReferenceHolder<LoginPageView> {
    /**
     * Runs only after a sign-in reply decoded successfully, so a valid user can still be stopped
     * here. Flag true shows the blocking dialog; otherwise isAuth true reports success with
     * profile properties; otherwise a weak plainPassword is handled by viewStyle, and a strong one
     * reports success without profile properties.
     */
    private void handleLoginResponse(BaseActivity baseActivity, String encrypted, String plainPassword, boolean isAuth,
                                     String username, String password, int accSource, UserInfo userInfo, int viewStyle) {
        LoginRepository.getInstance().queryAllEntsQuitFlag()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribe(new HttpObserver<BaseDataBean>(baseActivity, true) {
                    @Override
                    public void onSuccess(BaseDataBean bean) {
                        // getData() must hold a Boolean; the cast unboxes it, and true selects the
                        // blocking dialog.
                        boolean isAccountFreeze = (boolean) bean.getData();
                        if (isAccountFreeze) {
                            CheckInfoDialog infoDialog = new CheckInfoDialog(baseActivity);
                            infoDialog.setOnSettingListener(new CheckInfoDialog.OnSettingListener() {
                                @Override
                                public void onCancel() {
                                    // ACTION_DIAL only opens the dialer with the number filled in;
                                    // the user still places the call.
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:400-123-4567");
                                    intent.setData(data);
                                    baseActivity.startActivity(intent);
                                    infoDialog.dismiss();
                                }

                                @Override
                                public void onSure() {
                                    infoDialog.dismiss();
                                }
                            });
                            infoDialog.setContentViewWithTitle("如果继续使用，请联系商务人员或致电\n400-123-4567", " 您的账号已无法使用");
                            infoDialog.setButtonText("知道了", "拨打电话");
                            // Both buttons get the same color resource.
                            infoDialog.setButtonTextColor(ContextCompat.getColor(baseActivity, R.color.color_0780ED),
                                    ContextCompat.getColor(baseActivity, R.color.color_0780ED));
                            // No view callback fires on this path.
                            infoDialog.show();
                        } else {
                            // Callers passing isAuth skip the password strength check entirely.
                            if (isAuth) {
                                getLoginSuccessView().onLoginSuccess(userInfo);
                                JSONObject json = new JSONObject();
                                try {
                                    // Display name falls back from realName to loginName to
                                    // mobile; e.g. empty realName with loginName "abc" gives
                                    // "abc", and both empty gives the mobile number.
                                    if (TextUtils.isEmpty(userInfo.cusInfo.realName)) {
                                        if (TextUtils.isEmpty(userInfo.cusInfo.loginName)) {
                                            json.put("name", userInfo.cusInfo.mobile);
                                        } else {
                                            json.put("name", userInfo.cusInfo.loginName);
                                        }
                                    } else {
                                        json.put("name", userInfo.cusInfo.realName);
                                    }
                                    json.put("mobile", userInfo.cusInfo.mobile);
                                } catch (JSONException jsonException) {
                                    // A JSONException leaves json partly filled; the AdvertManager
                                    // login below still runs.
                                    jsonException.printStackTrace();
                                }
                                // Registers the user by openid together with the name and mobile
                                // profile built above.
                                AdvertManager.getInstance().login(baseActivity.getBaseContext(), userInfo.cusInfo.openid, json);

                                // The same formatted company id goes under five keys, C_id through
                                // C_id4, each re-reading company_id from preferences.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("AppName","用能方App");
                                    jsonObject.put("client","APP");
                                    jsonObject.put("Open_id", SpUtils.getString("uac_open_id"));
                                    jsonObject.put("C_id",CompanyIdCodec.formatCompanyId(SpUtils.getString("company_id")));
                                    jsonObject.put("C_id1",CompanyIdCodec.formatCompanyId(SpUtils.getString("company_id")));
                                    jsonObject.put("C_id2",CompanyIdCodec.formatCompanyId(SpUtils.getString("company_id")));
                                    jsonObject.put("C_id3",CompanyIdCodec.formatCompanyId(SpUtils.getString("company_id")));
                                    jsonObject.put("C_id4",CompanyIdCodec.formatCompanyId(SpUtils.getString("company_id")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Properties are registered after login, in the same order as the
                                // other success branch.
                                AdvertManager.getInstance().registerProperties(jsonObject);

                            } else {
                                // Strength is judged on plainPassword, not on the password
                                // argument that was sent to the server.
                                if (!Validator.isPasswordValid(plainPassword)) {
                                    // viewStyle 1 routes to the reset screen with the username as
                                    // phone; 2 shows a dialog; any other value takes no action and
                                    // fires no view callback.
                                    if (viewStyle == 1) {
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("isRetrvCoAcc", false);
                                        bundle.putBoolean("WTP_ISCATWPRA", true);
                                        bundle.putString("phone",username);
                                        RouteUtils.navigateWithBundle("/forget/forget/next",baseActivity, bundle, false);
                                    } else if (viewStyle == 2) {
                                        // Same dialog type and dial behaviour as the blocking
                                        // dialog above, with different text.
                                        CheckInfoDialog infoDialog = new CheckInfoDialog(baseActivity);
                                        infoDialog.setOnSettingListener(new CheckInfoDialog.OnSettingListener() {
                                            @Override
                                            public void onCancel() {
                                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                                Uri data = Uri.parse("tel:400-123-4567");
                                                intent.setData(data);
                                                baseActivity.startActivity(intent);
                                                infoDialog.dismiss();
                                            }

                                            @Override
                                            public void onSure() {
                                                infoDialog.dismiss();
                                            }
                                        });
                                        infoDialog.setContentViewWithTitle("系统识别您的密码安全性较弱，请重设置\n" +
                                                        "企业账号重置密码请致电:400-123-4567\n（提示：如果账号已绑定手机号\n可通过忘记密码功能进行重置密码）",
                                                "登录提示");
                                        infoDialog.setButtonText("知道了", "拨打电话");
                                        infoDialog.setButtonTextColor(ContextCompat.getColor(baseActivity, R.color.color_0780ED),
                                                ContextCompat.getColor(baseActivity, R.color.color_0780ED));
                                        infoDialog.show();
                                    }
                                } else {
                                    // Reports success with the whole UserInfo; AdvertManager.login
                                    // gets null instead of the profile json built in the isAuth
                                    // branch.
                                    getAuthSuccessView().onLoginSuccess(userInfo);
                                    AdvertManager.getInstance().login(baseActivity.getBaseContext(), userInfo.cusInfo.openid, (HashMap<String, Object>) null);

                                    // Same five-key property set as the isAuth branch.
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("AppName","用能方App");
                                        jsonObject.put("client","APP");
                                        jsonObject.put("Open_id", SpUtils.getString("uac_open_id"));
                                        jsonObject.put("C_id",CompanyIdCodec.formatCompanyId(SpUtils.getString("company_id")));
                                        jsonObject.put("C_id1",CompanyIdCodec.formatCompanyId(SpUtils.getString("company_id")));
                                        jsonObject.put("C_id2",CompanyIdCodec.formatCompanyId(SpUtils.getString("company_id")));
                                        jsonObject.put("C_id3",CompanyIdCodec.formatCompanyId(SpUtils.getString("company_id")));
                                        jsonObject.put("C_id4",CompanyIdCodec.formatCompanyId(SpUtils.getString("company_id")));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    AdvertManager.getInstance().registerProperties(jsonObject);

                                }
                            }
                        }
                    }

                });
    }

    /**
     * Pre-check before sign-in: the username goes out encrypted, and success only tells the view
     * onCheckSuccess.
     */
    public void checkLoginStatus(BaseActivity baseActivity, String username) {
        LoginRepository.getInstance().checkLogin(username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribe(new HttpObserver<BaseResponse>(baseActivity, true) {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        getAccountCheckView().onCheckSuccess();
                    }

                    @Override
                    public void onFailure(BaseResponse errorResult) {
                        // Code 524 goes to onAccountLocked and skips the default failure handling;
                        // every other code falls through to HttpObserver.
                        if (errorResult.getCode() == 524) {
                            getLockedView().onAccountLocked();
                        } else {
                            super.onFailure(errorResult);
                        }
                    }
                });
    }

    /**
     * Only success reaches the view; failures use HttpObserver's defaults, and the observer gets
     * false where most other calls here pass true.
     */
    public void verifySignature(BaseActivity baseActivity, String username) {
        LoginRepository.getInstance().checkSignature(username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribe(new HttpObserver<BaseResponse>(baseActivity, false) {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        getCheckSuccessView().onCheckSuccess();
                    }
                });
    }

    public void clearText(EditText editText) {
        editText.setText("");
    }

    /**
     * password goes to the server; plainPassword, isAuth, username and type are carried through to
     * handleLoginResponse, with type becoming its viewStyle.
     */
    public void login(String username, String password, int accSource, BaseActivity baseActivity, String plainPassword, boolean isAuth, int type) {
        LoginRepository.getInstance().login(username, password, accSource)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribe(new HttpObserver<BaseDataBean>(baseActivity, true) {
                    @Override
                    public void onSuccess(BaseDataBean result) {
                        //登陆成功
                        String encrypted = (String) result.getData();
                        // If decryption throws, the method returns: no token is stored, the freeze
                        // check never runs and the view gets no callback.
                        String decrypted = "";
                        try {
                            decrypted = DesedeCipher.decrypt(encrypted);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // Parses the decrypted JSON into UserInfo; its token is read immediately
                        // below.
                        UserInfo userInfo = JsonUtils.fromJson(decrypted, UserInfo.class);
                        // The token is saved and handed to AppConfig.setAppName before the freeze
                        // check, so it is stored even when the account is then blocked as frozen
                        // or weak.
                        SpUtils.putString("token", userInfo.token);
                        AppConfig.setAppName(userInfo.token);

                        handleLoginResponse(baseActivity, encrypted, plainPassword, isAuth, username, password, accSource, userInfo, type);
                    }

                    @Override
                    public void onFailure(BaseDataBean errorResult) {
                        // Default failure handling runs first for every code; 1521 additionally
                        // opens the dialog below.
                        super.onFailure(errorResult);
                        if (errorResult.getCode() == 1521){//初始账户，需跳转网页修改密码
                            CheckMessageDialog infoDialog = new CheckMessageDialog(baseActivity, false, false);
                            // Confirming dismisses the dialog and opens the page in a browser
                            // through ACTION_VIEW.
                            infoDialog.setOnSettingListener(()-> {
                                infoDialog.dismiss();
                                Uri uri = Uri.parse("https://account-admin.example/#/LoginPage");
                                baseActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));

                            });
                            infoDialog.setContentViewWithTitleInfo("您的账号目前处于初始状态。为了保障您的安全，" +
                                            "请前往：https://account-admin.example/#/LoginPage重置密码",
                                    "安全提示", "确定",
                                    "#007AFF");
                            infoDialog.show();
                        }
                    }
                });
    }

    /**
     * Every view accessor in this class returns the same held value; the names only label the call
     * site.
     */
    private LoginPageView getLoginSuccessView() {
        return value;
    }

    /**
     * Although named confirmPrivacyPolicy, it sends the device-token unbind request to the
     * secondary endpoint; the empty onSuccess means no view callback follows.
     */
    public void confirmPrivacyPolicy(BaseActivity activity) {
        LoginRepository.getInstance().unbindDeviceToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new HttpObserver<BaseResponse>(activity, false) {

                    @Override
                    public void onSuccess(BaseResponse result) {

                    }
                });
    }

    private LoginPageView getAuthSuccessView() {
        return value;
    }

    private LoginPageView getEnableViewForAccount() {
        return value;
    }

    private LoginPageView getDisableViewForAccount() {
        return value;
    }

    private LoginPageView getEnableViewForPassword() {
        return value;
    }

    private LoginPageView getDisableViewForPassword() {
        return value;
    }

    private LoginPageView getCheckSuccessView() {
        return value;
    }

    private LoginPageView getAccountCheckView() {
        return value;
    }

    private LoginPageView getLockedView() {
        return value;
    }

    /**
     * 可见性切换
     */
    public void bindPasswordToggle(ImageView accountPwdOn, EditText passwordInput) {
        // The EditText tag stores the visible state as a Boolean; a missing tag counts as hidden,
        // so the first tap reveals the password.
        accountPwdOn.setOnClickListener(v -> {
            Boolean isChecked = (Boolean) passwordInput.getTag();
            String password = passwordInput.getText().toString().trim();
            // Length of the trimmed text, used to put the cursor back at the end; e.g. "abc" gives
            // 3, placing it after c. Trimming only shortens, so the index stays within the text.
            int length = 0;
            if (!TextUtils.isEmpty(password)) {
                length = password.length();
            }
            // Tag true means currently visible, so this branch hides the text and flips the tag to
            // false.
            if (isChecked != null && isChecked) {
                accountPwdOn.setImageResource(R.mipmap.icon_login_off_eye);
                passwordInput.setTag(false);
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                accountPwdOn.setImageResource(R.mipmap.icon_login_open_eye);
                passwordInput.setTag(true);
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Set after the input type change, so the cursor position applies to the updated
            // field.
            passwordInput.setSelection(length);
        });
    }

    /**
     *         监听输入框输入内容
     */
    public void bindInputWatchers(EditText edtAccountName, EditText edtAccountPwd, Button btnLogin,
                                  ImageView accountClear, ImageView accountPwdClear) {
        // Both watchers apply the same rule: the login button is enabled only when name and
        // password are both non-empty, e.g. name "a" with an empty password disables it.
        edtAccountName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(EditTextUtils.getText(edtAccountName))) {
                    accountClear.setVisibility(View.VISIBLE);
                    // Hiding the other field's icon keeps at most one clear icon visible at a
                    // time.
                    accountPwdClear.setVisibility(View.GONE);
                } else {
                    accountClear.setVisibility(View.GONE);
                    accountPwdClear.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(EditTextUtils.getText(edtAccountName)) && !TextUtils.isEmpty(EditTextUtils.getText(edtAccountPwd))) {
                    // Button state is set twice, through the view callback and directly on
                    // btnLogin's background; the text color is white in both states.
                    getEnableViewForAccount().enableLoginButton();
                    btnLogin.setBackgroundResource(R.drawable.shape_login_btn_on);
                    btnLogin.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    getDisableViewForAccount().disableLoginButton();
                    btnLogin.setBackgroundResource(R.drawable.shape_login_btn_off);
                    btnLogin.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Mirror of the name watcher, keyed on the password field for the clear icons.
        edtAccountPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(EditTextUtils.getText(edtAccountPwd))) {
                    accountPwdClear.setVisibility(View.VISIBLE);
                    accountClear.setVisibility(View.GONE);
                } else {
                    accountPwdClear.setVisibility(View.GONE);
                    accountClear.setVisibility(View.GONE);
                }

                // Re-checks both fields, so clearing either one disables the button.
                if (!TextUtils.isEmpty(EditTextUtils.getText(edtAccountName)) && !TextUtils.isEmpty(EditTextUtils.getText(edtAccountPwd))) {
                    getEnableViewForPassword().enableLoginButton();
                    btnLogin.setBackgroundResource(R.drawable.shape_login_btn_on);
                    btnLogin.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    getDisableViewForPassword().disableLoginButton();
                    btnLogin.setBackgroundResource(R.drawable.shape_login_btn_off);
                    btnLogin.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Focus on the name field hides the password clear icon and shows the name clear icon only
        // if the field holds text; losing focus hides both.
        edtAccountName.setOnFocusChangeListener((v, hasFocus) -> {
            accountPwdClear.setVisibility(View.GONE);
            if (hasFocus) {
                if (!TextUtils.isEmpty(EditTextUtils.getText(edtAccountName))) {
                    accountClear.setVisibility(View.VISIBLE);
                }
            } else {
                accountPwdClear.setVisibility(View.GONE);
                accountClear.setVisibility(View.GONE);
            }
        });
        // Same rule for the password field: only its own clear icon may appear, and only when it
        // has text.
        edtAccountPwd.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                accountClear.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(EditTextUtils.getText(edtAccountPwd))) {
                    accountPwdClear.setVisibility(View.VISIBLE);
                }
            } else {
                accountPwdClear.setVisibility(View.GONE);
                accountClear.setVisibility(View.GONE);
            }
        });
    }

}
