/*
 * Drives the login form: it wires the password-visibility toggle, the clear buttons and the
 * login-button state to the two input fields, and runs signature checks, login checks, login and
 * push-device removal through LoginRepository. A login runs in two stages. First, login decrypts
 * the response into UserInfo and stores its token. Then handleLoginResult queries the quit flag
 * and, based on that flag, isNeedShowUserInfo, whether mobile passes InputValidator, and state,
 * does one of these: blocks with a dialog, shows user info and reports profile data, routes to
 * password reset, or shows a weak-password dialog. Results reach the screen through LoginFormView.
 */
package com.torrelix.login.mvp;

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

import androidx.core.content.ContextCompat;

import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.network.ApiResponse;
import com.torrelix.common.network.AppConfig;
import com.torrelix.common.network.DataCallback;
import com.torrelix.common.utils.EditTextUtils;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.lib_common.ui.view.CheckInfoDialog;
import com.torrelix.lib_common.ui.view.CheckMessageDialog;
import com.torrelix.lib_common.utils.InputValidator;
import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.lib_common.utils.RouterUtils;
import com.torrelix.lib_common.utils.codec.DesedeCipher;
import com.torrelix.lib_common.utils.codec.SafeBase64;
import com.torrelix.login.R;
import com.torrelix.login.data.api.LoginRepository;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoginFormPresenter extends BasePresenter<LoginFormView> {
    /**
     * 切换密码明文/密文显示
     */
    public void bindPasswordToggle(ImageView iv, EditText editText) {
        // The EditText tag holds the current visibility, with true meaning plain text is shown; a
        // null tag, as on the first tap, counts as hidden, so the first tap reveals the text.
        iv.setOnClickListener(v -> {
            Boolean flag = (Boolean) editText.getTag();
            String trim = editText.getText().toString().trim();
            int textLength = !TextUtils.isEmpty(trim) ? trim.length() : 0;
            if (flag != null && flag) {
                iv.setImageResource(R.mipmap.icon_login_off_eye);
                editText.setTag(false);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                iv.setImageResource(R.mipmap.icon_login_open_eye);
                editText.setTag(true);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // The cursor is placed again after the input type change, at the trimmed length
            // computed above, so with surrounding spaces it lands by the trimmed count rather than
            // at the true end.
            editText.setSelection(textLength);
        });
    }

    /**
     * 校验用户签名
     */
    public void checkSignature(BaseActivity activity, String username) {
        // DataCallback is constructed here with false instead of the true used by the login calls;
        // only a success moves the view on.
        LoginRepository.getInstance().checkSignature(username)
                .b(e.a.s.a_2.b()).a(AndroidSchedulers.mainThread())
                .a(activity.bindToLifecycle())
                .a(new DataCallback<ApiResponse>(activity, false) {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        mView.onCheckPassed();
                    }
                });
    }

    /**
     * 解绑设备
     */
    public void unbindDevice(BaseActivity activity) {
        // Removes this device's push registration; the success handler is empty, so the caller
        // learns nothing of the result.
        LoginRepository.getInstance().removePushDevice()
                .b(e.a.s.a_2.b()).a(AndroidSchedulers.mainThread())
                .a(activity.bindToLifecycle())
                .a(new DataCallback<ApiResponse>(activity, false) {
                    @Override
                    public void onSuccess(ApiResponse response) {

                    }
                });
    }

    /**
     * 登录
     */
    public void login(String userName, String password, int accSource,
                      BaseActivity activity, String mobile, boolean isNeedShowUserInfo, int state) {
        // The request uses only the credentials and accSource; mobile, isNeedShowUserInfo and
        // state are carried into handleLoginResult to choose what happens after the quit-flag
        // check.
        LoginRepository.getInstance().login(userName, password, accSource)
                .b(e.a.s.a_2.b()).a(AndroidSchedulers.mainThread())
                .a(activity.bindToLifecycle())
                .a(new DataCallback<BaseDataBean>(activity, true) {

                    @Override
                    public void onSuccess(BaseDataBean response) {
                        // data is cast to String, since it carries the encrypted payload.
                        String responseData = (String) response.getData();

                        // s stays empty when decryption throws; the failure is only printed.
                        String s = "";
                        try {
                            s = DesedeCipher.decrypt(responseData);
                            LogUtils.debug("DES>> response decrypted");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        UserInfo userInfo = JsonUtils.fromJson(s, UserInfo.class);

                        // 保存：登录成功的部分用户信息
                        SpUtils.putString("token", userInfo.token);
                        AppConfig.setAppId(userInfo.token);

                        handleLoginResult(activity, responseData, mobile, isNeedShowUserInfo, userName,
                                password, accSource, userInfo, state);
                    }

                    @Override
                    public void onFailure(BaseDataBean response) {
                        // Default failure handling runs first, so code 1521 gets both the default
                        // feedback and the reset-password dialog below.
                        super.onFailure(response);

                        if (response.getCode() == 1521) {
                            // 账号处于初始状态，提示前往重置密码
                            final CheckMessageDialog dialog = new CheckMessageDialog(activity, false, false);
                            // Confirming closes the dialog and opens the account admin login page
                            // in an external viewer through ACTION_VIEW.
                            dialog.setOnSettingListener(() -> {
                                dialog.dismiss();
                                Uri uri = Uri.parse("https://uac-admin.example/#/LoginPage");
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            });
                            dialog.setContentViewWithTitleInfo("您的账号目前处于初始状态。为了保障您的安全，" +
                                    "请前往：https://uac-admin.example/#/LoginPage重置密码", "安全提示", "确定", "#007AFF");
                            dialog.show();
                        }
                    }
                });
    }


    /**
     * Second login stage, run after the token is saved, which picks one outcome from the quit flag
     * and the arguments. Worked cases: a true flag gives the blocking dialog whatever else is
     * passed. A false flag with isNeedShowUserInfo true shows info and reports named profile data.
     * A false flag, isNeedShowUserInfo false, and a mobile failing InputValidator go by state: 1
     * goes to reset, 2 to the reminder dialog, any other value to nothing. Otherwise, info is
     * shown with a null profile map.
     */
    private void handleLoginResult(BaseActivity activity, String responseData, String mobile
            , boolean isNeedShowUserInfo, String userName
            , String password, int accSource, UserInfo info, int state) {

        LoginRepository.getInstance().unbindDevice()
                .b(e.a.s.a_2.b()).a(AndroidSchedulers.mainThread())
                .a(activity.bindToLifecycle())
                .a(new DataCallback<BaseDataBean>(activity, true) {

                    @Override
                    public void onSuccess(BaseDataBean response) {
                        // A true quit flag marks an account that can no longer be used, as the
                        // dialog text below states.
                        boolean data = (boolean) response.getData();

                        if (data) {
                            // 账号不可登录
                            CheckInfoDialog dialog = new CheckInfoDialog(activity);
                            dialog.setOnSettingListener(new CheckInfoDialog.OnSettingListener() {
                                // onCancel opens the dialer with the support number prefilled
                                // through ACTION_DIAL, which needs no call permission, and then
                                // closes the dialog.
                                @Override
                                public void onCancel() {
                                    Intent dialIntent = new Intent("android.intent.action.DIAL");
                                    dialIntent.setData(Uri.parse("tel:400-000-0000"));
                                    activity.startActivity(dialIntent);

                                    dialog.dismiss();
                                }

                                @Override
                                public void onSure() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setContentViewWithTitle("如果继续使用，请联系商务人员或致电\n400-000-0000", " 您的账号已无法使用");
                            dialog.setButtonText("知道了", "拨打电话");
                            dialog.setButtonTextColor(ContextCompat.getColor(activity, R.color.color_0780ED),
                                    ContextCompat.getColor(activity, R.color.color_0780ED));
                            dialog.show();

                            // Returning here skips showing user info, so the login flow stops for
                            // a blocked account.
                            return;
                        } else {
                            if (isNeedShowUserInfo) {

                                mView.showUserInfo(info);
                                // The display name falls back from realName to loginName to
                                // mobile, each used only when the ones before it are empty; for
                                // example, an empty realName and a loginName of alice gives the
                                // name alice.
                                JSONObject httpJsonObject = new JSONObject();
                                try {
                                    if (TextUtils.isEmpty(info.cusInfo.realName)) {
                                        if (TextUtils.isEmpty(info.cusInfo.loginName)) {
                                            httpJsonObject.put("name", info.cusInfo.mobile);
                                        } else {
                                            httpJsonObject.put("name", info.cusInfo.loginName);
                                        }
                                    } else {
                                        httpJsonObject.put("name", info.cusInfo.realName);
                                    }

                                    httpJsonObject.put("mobile", info.cusInfo.mobile);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // This branch passes the built name and mobile object with the
                                // openid, where the valid-mobile branch below passes null.
                                d.h.a.f.b_2.i().a(activity.getBaseContext(), info.cusInfo.openid,
                                        httpJsonObject);

                                // The second object carries the stored open id and the stored
                                // company_id, decoded with SafeBase64, under the five keys C_id to
                                // C_id4, all with the same value; an exception leaves whatever
                                // keys were already put.
                                JSONObject httpJsonObject1 = new JSONObject();
                                try {
                                    httpJsonObject1.put("AppName", "用能方App");
                                    httpJsonObject1.put("client", "APP");
                                    httpJsonObject1.put("Open_id", SpUtils.getString("uac_open_id"));

                                    httpJsonObject1.put("C_id", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
                                    httpJsonObject1.put("C_id1", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
                                    httpJsonObject1.put("C_id2", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
                                    httpJsonObject1.put("C_id3", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
                                    httpJsonObject1.put("C_id4", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                d.h.a.f.b_2.i().b(httpJsonObject1);

                            } else if (!InputValidator.isValid(mobile)) {
                                // Reached when info is not requested and mobile fails
                                // InputValidator; state picks the follow-up, and a state other
                                // than 1 or 2 does nothing.
                                if (state == 1) {
                                    // 跳转重置密码
                                    Bundle bundle = new Bundle();
                                    // Both flags, plus the user name sent as phone, are what the
                                    // /forget/forget/next route receives.
                                    bundle.putBoolean("isRetrvCoAcc", false);
                                    bundle.putBoolean("WTP_ISCATWPRA", true);
                                    bundle.putString("phone", userName);
                                    RouterUtils.navigate("/forget/forget/next", activity, bundle, false);
                                } else if (state == 2) {
                                    // 密码提醒弹框
                                    CheckInfoDialog dialog = new CheckInfoDialog(activity);
                                    dialog.setOnSettingListener(new CheckInfoDialog.OnSettingListener() {
                                        @Override
                                        public void onCancel() {
                                            Intent dialIntent = new Intent("android.intent.action.DIAL");
                                            dialIntent.setData(Uri.parse("tel:400-000-0000"));
                                            activity.startActivity(dialIntent);

                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onSure() {
                                            dialog.dismiss();
                                        }
                                    });
                                    // Same dialog wiring as the blocked-account case, with text
                                    // asking the user to reset a weak password.
                                    dialog.setContentViewWithTitle("系统识别您的密码安全性较弱，请重设置\n" +
                                            "企业账号重置密码请致电:400-000-0000\n" +
                                            "（提示：如果账号已绑定手机号\n可通过忘记密码功能进行重置密码）", "登录提示");
                                    dialog.setButtonText("知道了", "拨打电话");
                                    dialog.setButtonTextColor(ContextCompat.getColor(activity, R.color.color_0780ED),
                                            ContextCompat.getColor(activity, R.color.color_0780ED));
                                    dialog.show();

                                }

                            } else {
                                // 展示用户信息
                                mView.showUserInfo(info);

                                // Valid-mobile case: info is shown, and the openid call gets a
                                // null map instead of the name and mobile object used when
                                // isNeedShowUserInfo is true.
                                d.h.a.f.b_2.i().a(activity.getBaseContext(), info.cusInfo.openid, (HashMap) null);
                                // The company-id object is built exactly as in the first branch.
                                JSONObject httpJsonObject1 = new JSONObject();
                                try {
                                    httpJsonObject1.put("AppName", "用能方App");
                                    httpJsonObject1.put("client", "APP");
                                    httpJsonObject1.put("Open_id", SpUtils.getString("uac_open_id"));

                                    httpJsonObject1.put("C_id", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
                                    httpJsonObject1.put("C_id1", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
                                    httpJsonObject1.put("C_id2", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
                                    httpJsonObject1.put("C_id3", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
                                    httpJsonObject1.put("C_id4", SafeBase64.decodeSafe(SpUtils.getString("company_id")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                d.h.a.f.b_2.i().b(httpJsonObject1);
                            }
                        }
                    }
                });
    }

    /**
     * 监听用户名和密码输入框的变化
     */
    public void bindInputWatchers(EditText et1, EditText et2, Button loginBtn, ImageView clearIv, ImageView clearIv1) {
        // 设置用户名输入框变化时的背景及清除按钮是否显示
        et1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Typing in the user name field shows only its own clear button and hides the
                // password one; every listener here that shows one button hides the other, so at
                // most one is visible.
                if (!TextUtils.isEmpty(EditTextUtils.getText(et1))) {
                    clearIv.setVisibility(View.VISIBLE);
                    clearIv1.setVisibility(View.GONE);
                } else {
                    clearIv.setVisibility(View.GONE);
                    clearIv1.setVisibility(View.GONE);
                }

                // Both fields must be non-empty to enable login; for example, a user name with an
                // empty password keeps the off background. The text color is white in both states,
                // so only the background shows the difference.
                if (!TextUtils.isEmpty(EditTextUtils.getText(et1)) && !TextUtils.isEmpty(EditTextUtils.getText(et2))) {
                    mView.enableLoginButton();
                    loginBtn.setBackgroundResource(R.drawable.shape_login_btn_on);
                    //设置颜色
                    loginBtn.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    mView.disableLoginButton();
                    loginBtn.setBackgroundResource(R.drawable.shape_login_btn_off);
                    //设置颜色
                    loginBtn.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        et2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Mirror of the user name watcher for the password field; the enable rule reads
                // both fields, so it holds whichever field changes.
                if (!TextUtils.isEmpty(EditTextUtils.getText(et2))) {
                    clearIv1.setVisibility(View.VISIBLE);
                    clearIv.setVisibility(View.GONE);
                } else {
                    clearIv1.setVisibility(View.GONE);
                    clearIv.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(EditTextUtils.getText(et1)) && !TextUtils.isEmpty(EditTextUtils.getText(et2))) {
                    mView.enableLoginButton();
                    loginBtn.setBackgroundResource(R.drawable.shape_login_btn_on);
                    //设置颜色
                    loginBtn.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    mView.disableLoginButton();
                    loginBtn.setBackgroundResource(R.drawable.shape_login_btn_off);
                    //设置颜色
                    loginBtn.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 设置用户名输入框焦点变化时的清除按钮是否显示
        et1.setOnFocusChangeListener((view, isFocus) -> {
            // Any focus change on the user name field hides the password clear button. Gaining
            // focus shows the user name clear button only when the field has text, and losing
            // focus hides both.
            clearIv1.setVisibility(View.GONE);
            if (isFocus) {
                if (!TextUtils.isEmpty(EditTextUtils.getText(et1))) {
                    clearIv.setVisibility(View.VISIBLE);
                }
            } else {
                clearIv1.setVisibility(View.GONE);
                clearIv.setVisibility(View.GONE);
            }
        });

        // 设置密码输入框焦点变化时的清除按钮是否显示
        et2.setOnFocusChangeListener((view, isFocus) -> {
            // Losing focus hides both buttons even when the field still has text; they come back
            // on the next focus or edit.
            if (isFocus) {
                clearIv.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(EditTextUtils.getText(et2))) {
                    clearIv1.setVisibility(View.VISIBLE);
                }
            } else {
                clearIv1.setVisibility(View.GONE);
                clearIv.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Setting empty text fires the watchers from bindInputWatchers when they are attached, which
     * hide both clear buttons and disable the login button.
     */
    public void clearText(EditText et) {
        //点击清空输入框文字
        et.setText("");
    }

    /**
     * 请求登录
     */
    public void checkLogin(BaseActivity activity, String username) {
        // Checks the user name before login; code 524 goes to onNeedResetPassword without the
        // default failure handling, while every other failure code gets it.
        LoginRepository.getInstance().checkLogin(username)
                .b(e.a.s.a_2.b()).a(AndroidSchedulers.mainThread())
                .a(activity.bindToLifecycle())
                .a(new DataCallback<ApiResponse>(activity, true) {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        mView.onCheckPassed();
                    }

                    @Override
                    public void onFailure(ApiResponse apiResponse) {
                        if (apiResponse.getCode() == 524) {
                            mView.onNeedResetPassword();

                        } else {
                            super.onFailure(apiResponse);
                        }
                    }
                });
    }
}
