/*
 * Screen for adding a staff member: the user types a name, phone and optional email, picks groups,
 * roles and, for one enterprise category, customer companies in child screens, and then saves.
 * Validation runs inline as fields change or lose focus and again on save, and every problem goes
 * to one error strip that hides itself three seconds later through the handler. Choices come back
 * through onActivityResult, replace the held selections and are shown as " | "-joined labels. On
 * save the same selections become id arrays, are put in a map with the typed text, serialized to
 * JSON with Gson and passed to the presenter, whose success callback shows a toast and closes the
 * screen. The listeners set in loadExtras use views bound in initPresenter, and save uses the Gson
 * instance and colors made in initToolbar, so both must have run first.
 */
package com.torrelix.mine.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrelix.lib_common.ui.activity.BaseMvpActivity;
import com.torrelix.mine.R;
import com.torrelix.mine.net.entity.AddPersonCompanyEntity;
import com.torrelix.mine.net.entity.AddPersonRoleEntity;
import com.torrelix.mine.net.entity.Node;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import androidx.core.content.ContextCompat;

import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.StringUtils;
import app.mine.contract.AddStaffPresenter;
import app.mine.contract.AddStaffView;
import app.ui.WeakCallbackHandler;
import app.core.base.util.StatusBarUtils;
import com.torrelix.common.utils.ToastUtils2;
import app.common.util.ToastUtil;
import app.core.ui.util.ValidateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with ARouter under this path so other modules can open the screen by route instead of
 * by class.
 */
@Route(path = "/mine/addPerson")
public class AddPersonActivity extends BaseMvpActivity<AddStaffPresenter> implements AddStaffView, View.OnClickListener {

    public ImageView backButton;
    public TextView titleText;
    public EditText nameEdit;
    public EditText phoneEdit;
    public EditText emailEdit;
    public LinearLayout groupLayout;
    public LinearLayout roleLayout;
    public LinearLayout companyLayout;
    public TextView groupText;
    public TextView roleText;
    public TextView companyText;
    public LinearLayout errorLayout;
    public TextView errorText;
    public TextView saveText;

    /**
     * Built in initToolbar and used only to turn the save request map into JSON.
     */
    public Gson gson;

    /**
     * ARGB value parsed in initToolbar, used to restore a field's normal text and hint color after
     * it was painted with errorColor.
     */
    public int hintColor;

    public int errorColor;

    // Field being edited: 1 = name, 2 = phone, 3 = email
    public int focusedField = 1;

    /**
     * Groups picked in the group screen; a null or empty list blocks saving. It is also handed
     * back to that screen as its starting selection.
     */
    public List<Node> selectedGroups = new ArrayList<>();
    /**
     * Role selection; a null entity or a null or empty data list is allowed and makes roleIds go
     * out as an empty array.
     */
    public AddPersonRoleEntity roleEntity = new AddPersonRoleEntity();
    /**
     * Company selection; it is ignored on save when selectAll is set, and otherwise an empty one
     * sends an empty customerEntIds array.
     */
    public AddPersonCompanyEntity companyEntity = new AddPersonCompanyEntity();

    //判断 是否全部企业
    public boolean selectAll = false;

    /**
     * Request codes that onActivityResult uses to tell which child screen returned.
     */
    public static int requestGroup = 100, requestRole = 101, requestCompany = 102;

    /**
     * Resource id behind errorColor; the focus listeners resolve it again with ContextCompat to
     * tell whether a field is currently painted in the error color before resetting it.
     */
    public int errorColorRes;

    @Override
    public AddStaffPresenter createPresenter() {
        return new AddStaffPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_person;
    }

    @Override
    public void loadExtras() {
        super.loadExtras();
        backButton.setOnClickListener(this);
        groupLayout.setOnClickListener(this);
        roleLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);
        // The name is checked on every edit: more than 15 characters shows the length error, a
        // valid name clears the strip, and an empty name (-1) leaves whatever message is already
        // showing.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Typing in the name box takes the focus marker, so the check in afterTextChanged
                // below runs.
                if (focusedField != 1) {
                    focusedField = 1;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (focusedField == 1) {
                    int nameCheck = validateName();
                    if (nameCheck == 0) {
                        showError(true, getString(R.string.less_than15));
                    } else if (nameCheck == 1) {
                        showError(false, "");
                    }
                }
            }
        });
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus resets a hint left in the error color by a failed save. Losing
                // focus puts the marker back to 1.
                if (hasFocus) {
                    if (focusedField == 1) {
                        if (nameEdit.getCurrentHintTextColor() == ContextCompat.getColor(AddPersonActivity.this, errorColorRes)) {
                            nameEdit.setHintTextColor(hintColor);
                        }
                    }
                } else {
                    if (focusedField != 1) {
                        focusedField = 1;
                    }
                }
            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, both hint and text colors are reset if a failed check left
                // them in the error color.
                if (hasFocus) {
                    if (focusedField != 2) {
                        focusedField = 2;
                        if (phoneEdit.getCurrentHintTextColor() == ContextCompat.getColor(AddPersonActivity.this, errorColorRes)) {
                            phoneEdit.setHintTextColor(hintColor);
                        }
                        if (phoneEdit.getCurrentTextColor() == ContextCompat.getColor(AddPersonActivity.this, errorColorRes)) {
                            phoneEdit.setTextColor(hintColor);
                        }
                    }
                } else {
                    // Only the field that was current is checked when it loses focus. An empty
                    // phone returns -1 and so clears the strip here; the required check is left to
                    // save.
                    if (focusedField == 2) {
                        int phoneCheck = validatePhone();
                        if (phoneCheck == 0) {
                            phoneEdit.setHintTextColor(errorColor);
                            phoneEdit.setTextColor(errorColor);
                            showError(true, getString(R.string.phone_style_error));
                        } else {
                            showError(false, "");
                        }
                    }
                }
            }
        });
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The email field follows the same focus pattern as the phone field.
                if (hasFocus) {
                    if (focusedField != 3) {
                        focusedField = 3;
                        if (emailEdit.getCurrentHintTextColor() == ContextCompat.getColor(AddPersonActivity.this, errorColorRes)) {
                            emailEdit.setHintTextColor(hintColor);
                        }
                        if (emailEdit.getCurrentTextColor() == ContextCompat.getColor(AddPersonActivity.this, errorColorRes)) {
                            emailEdit.setTextColor(hintColor);
                        }
                    }
                } else {
                    if (focusedField == 3) {
                        int emailCheck = validateEmail();
                        // An email is never required: empty (-1) and valid (1) both clear the
                        // strip, and save never checks it.
                        if (emailCheck == 0) {
                            emailEdit.setHintTextColor(errorColor);
                            emailEdit.setTextColor(errorColor);
                            showError(true, getString(R.string.email_style_error));
                        } else {
                            showError(false, "");
                        }
                    }
                }
            }
        });
        groupText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Returns the group label to the normal gray once it gains focus after being
                    // shown in the error color.
                    if (groupText.getCurrentTextColor() == ContextCompat.getColor(AddPersonActivity.this, errorColorRes)) {
                        groupText.setTextColor(Color.parseColor(getString(R.color.gray_999999)));
                    }
                }
            }
        });
    }

    public Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Message 0 is the auto-hide posted by showError; returning true marks every message
            // as handled.
            if (message.what == 0) {
                showError(false, "");
            }
            return true;
        }
    };

    /**
     * Delivers the delayed hide messages from showError to handlerCallback.
     */
    public Handler handler = new WeakCallbackHandler(handlerCallback);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return keeps the current selections and labels unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestGroup) {
                // The returned list replaces the current one and may be null. A null or empty
                // result clears the label text.
                selectedGroups = (List<Node>) data.getSerializableExtra("list");
                // The returned list replaces the held one even when null, and a null or empty
                // result clears the label.
                if (selectedGroups != null && selectedGroups.size() > 0) {
                    String result = "";
                    for (Node s : selectedGroups) {
                        // Example: groups "A" and "B" build " | A | B"; dropping the first three
                        // characters below gives "A | B".
                        result += " | " + s.getGroupName();
                    }
                    // drop the leading " | "
                    groupText.setText(result.subSequence(3, result.length()));
                } else {
                    groupText.setText(null);
                }
            } else if (requestCode == requestRole) {
                // Same replace-and-render steps as for groups, but the names come from the
                // entity's data list.
                roleEntity = (AddPersonRoleEntity) data.getSerializableExtra("list");
                if (roleEntity != null && roleEntity.data != null && roleEntity.data.size() > 0) {
                    String result = "";
                    for (AddPersonRoleEntity.DataEntity s : roleEntity.data) {
                        result += " | " + s.roleName;
                    }
                    roleText.setText(result.subSequence(3, result.length()));
                } else {
                    roleText.setText(null);
                }
            } else if (requestCode == requestCompany) {
                // The all-companies flag wins: the label shows fixed text and the returned list is
                // stored but not rendered.
                selectAll = data.getBooleanExtra("isSelectAll", false);
                companyEntity = (AddPersonCompanyEntity) data.getSerializableExtra("list");
                if (selectAll) {
                    companyText.setText("全部企业");
                    return;
                }
                if (companyEntity != null && companyEntity.customerAndManagerVOS != null && companyEntity.customerAndManagerVOS.size() > 0) {
                    String result = "";
                    for (AddPersonCompanyEntity.DataEntity s : companyEntity.customerAndManagerVOS) {
                        result += " | " + s.getCustomerEntName();
                    }
                    companyText.setText(result.subSequence(3, result.length()));
                } else {
                    companyText.setText(null);
                }
            }
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void initToolbar() {
        super.initToolbar();
        String orgID = getIntent().getStringExtra("groupId");
        if (StringUtils.isNotEmpty(orgID)) {
            orgID = getIntent().getStringExtra("groupId");
        }
        String orgName = getIntent().getStringExtra("groupName");
        if (StringUtils.isNotEmpty(orgName)) {
            orgName = getIntent().getStringExtra("groupName");
        } else {
            orgName = SpUtils.getString("company_name");
        }
        // Created here, so saving depends on initToolbar having run.
        gson = new GsonBuilder()
                .create();

        // Each color resource is read as a string and parsed, which is why lint's resource type
        // check is suppressed. errorColorRes is kept for the comparisons in the focus listeners.
        errorColorRes = R.color.color_EE2222;
        errorColor = Color.parseColor(getString(errorColorRes));
        hintColor = Color.parseColor(getString(R.color.gray_999999));
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // The screen closes at once only when nothing was typed or picked, with a null
            // selection counting as empty. Any entered data asks for confirmation first.
            if (TextUtils.isEmpty(nameEdit.getText()) && TextUtils.isEmpty(phoneEdit.getText()) &&
                    TextUtils.isEmpty(emailEdit.getText()) &&
                    (selectedGroups == null || (selectedGroups != null && selectedGroups.size() == 0)) &&
                    (roleEntity == null || (roleEntity != null && roleEntity.data == null) || (roleEntity != null && roleEntity.data != null && roleEntity.data.size() == 0)) &&
                    (companyEntity == null || (companyEntity != null && companyEntity.customerAndManagerVOS == null) || (companyEntity != null && companyEntity.customerAndManagerVOS != null && companyEntity.customerAndManagerVOS.size() == 0))) {
                finish();
            } else {
                showQuitDialog();
            }
        } else if (v == groupLayout) {
            Intent intent = new Intent(this, AddGroupListDataActivity.class);
            // The current selection is passed in so the child screen can start from it. Its answer
            // comes back in onActivityResult under the matching request code.
            intent.putExtra("list", (Serializable) selectedGroups);
            startActivityForResult(intent, requestGroup);
        } else if (v == roleLayout) {
            Intent intent = new Intent(this, AddRoleListDataActivity.class);
            intent.putExtra("list", roleEntity);
            startActivityForResult(intent, requestRole);
        } else if (v == companyLayout) {
            Intent intent = new Intent(this, AddCompanyListDataActivity.class);
            // Both the all-companies flag and the current list are passed so the company screen
            // can restore either state.
            intent.putExtra("isSelectAll", selectAll);
            intent.putExtra("list", companyEntity);
            startActivityForResult(intent, requestCompany);
        } else if (v == saveText) {
            // Checks run in the order name, phone, groups and stop at the first failure, so only
            // one message shows at a time. Roles, companies and email are optional.
            int nameCheck = validateName();
            if (nameCheck == -1) {
                showError(true, getString(R.string.name_no_null));
                // An empty field has no text to color, so its hint is painted red instead; the
                // focus listeners reset it later.
                nameEdit.setHintTextColor(errorColor);
            } else if (nameCheck == 0) {
                showError(true, getString(R.string.less_than15));
            } else {
                int phoneCheck = validatePhone();
                if (phoneCheck == -1) {
                    showError(true, getString(R.string.phone_not_null));
                    phoneEdit.setHintTextColor(errorColor);
                } else if (phoneCheck == 0) {
                    showError(true, getString(R.string.phone_style_error));
                } else {
                    // An empty group choice shows the group label's hint in red and stops before
                    // any request is built.
                    if (selectedGroups == null || (selectedGroups != null && selectedGroups.size() == 0)) {
                        groupText.setHintTextColor(errorColor);
                        showError(true, getString(R.string.choose_group));
                        return;
                    }
                    Map<String, Object> params = new HashMap<>();
                    // Each selection becomes an array that stays empty when nothing is picked, so
                    // the request always carries all three keys. Example: groups with ids 5 and 7
                    // give groupIds ["5","7"].
                    String[] groupIds = new String[0];
                    if (selectedGroups != null && selectedGroups.size() > 0) {
                        groupIds = new String[selectedGroups.size()];
                        for (int n = 0; n < selectedGroups.size(); n++) {
                            groupIds[n] = String.valueOf(selectedGroups.get(n).getId());
                        }
                    }
                    params.put("groupIds", groupIds);
                    int[] rids = new int[0];
                    if (roleEntity != null && roleEntity.data != null && roleEntity.data.size() > 0) {
                        rids = new int[roleEntity.data.size()];
                        for (int m = 0; m < roleEntity.data.size(); m++) {
                            // Role ids are sent as numbers, while group and company ids are turned
                            // into strings.
                            rids[m] = roleEntity.data.get(m).id;
                        }
                    }
                    params.put("roleIds", rids);
                    String[] customerEntIds = new String[0];
                    if (selectAll) {
                        // With the all-companies flag set, the id list is replaced by the single
                        // value "-1".
                        customerEntIds = new String[]{"-1"};
                    } else if (companyEntity != null && companyEntity.customerAndManagerVOS != null && companyEntity.customerAndManagerVOS.size() > 0) {
                        customerEntIds = new String[companyEntity.customerAndManagerVOS.size()];
                        for (int n = 0; n < companyEntity.customerAndManagerVOS.size(); n++) {
                            customerEntIds[n] = String.valueOf(companyEntity.customerAndManagerVOS.get(n).getCustomerEntId());
                        }
                    }
                    params.put("customerEntIds", customerEntIds);
                    // Name, phone and email go out as typed, without trimming; an empty email is
                    // sent as an empty string.
                    params.put("realName", nameEdit.getText().toString());
                    params.put("mobile", phoneEdit.getText().toString());
                    params.put("email", emailEdit.getText().toString());

                    // Gson writes the arrays as JSON arrays, so the presenter gets one JSON object
                    // holding the three id arrays and the three text fields.
                    String json = gson.toJson(params);
                    presenter.addPerson(AddPersonActivity.this, json);
                }
            }
        }
    }

    /**
     * Returns -1 when empty, 0 when longer than 15 characters, and 1 otherwise. For example, a
     * 16-character name gives 0 and a 15-character one gives 1.
     */
    public int validateName() {
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            return -1;
        } else {
            if (name.length() > 15) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Uses the same -1/0/1 codes as validateName; whether a non-empty number passes is decided by
     * ValidateUtils.isPhone.
     */
    public int validatePhone() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            return -1;
        } else {
            if (ValidateUtils.isPhone(phone)) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Same codes again, with ValidateUtils.isEmail deciding whether a non-empty address is valid.
     */
    public int validateEmail() {
        String email = emailEdit.getText().toString();
        if (TextUtils.isEmpty(email)) {
            return -1;
        } else {
            if (ValidateUtils.isEmail(email)) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // Binds every view field; the listeners added in loadExtras and all later handlers rely on
        // these being set.
        backButton = findViewById(R.id.tv_left_btn);
        titleText = findViewById(R.id.tv_middle_title);
        nameEdit = findViewById(R.id.tv_name_activity_addStaff);
        phoneEdit = findViewById(R.id.tv_phone_activity_addStaff);
        emailEdit = findViewById(R.id.tv_email_activity_addStaff);
        groupLayout = findViewById(R.id.layout_group_activity_addStaff);
        roleLayout = findViewById(R.id.layout_role_activity_addStaff);
        companyLayout = findViewById(R.id.layout_company_activity_addStaff);
        groupText = findViewById(R.id.tv_group_activity_addStaff);
        roleText = findViewById(R.id.tv_role_activity_addStaff);
        companyText = findViewById(R.id.tv_company_activity_addStaff);
        errorLayout = findViewById(R.id.layout_error_activity_addStaff);
        errorText = findViewById(R.id.tv_error_activity_addStaff);
        saveText = findViewById(R.id.tv_save_activity_addStaff);
        findViewById(R.id.iv_right_img_filter).setVisibility(View.GONE);

        titleText.setText(R.string.add_person);

        // Only enterprise category 2 sees the company row. For any other category no company can
        // be picked, so customerEntIds goes out empty unless the flag was already set.
        if (SpUtils.getInt("entCategory") == 2) {
            companyLayout.setVisibility(View.VISIBLE);
        } else {
            companyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Confirmation before leaving with unsaved input: the negative button dismisses and closes the
     * screen, and the positive button only dismisses and keeps the form.
     */
    public void showQuitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.quit_sure)
                .setMessage(R.string.no_save_info_after_quit)
                .setNegativeButton(getString(R.string.tv_me_quite_login_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .setPositiveButton(getString(R.string.tv_me_quite_login_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Shows or hides the single error strip. Showing with an empty message keeps the previous
     * text, and hiding also clears the text.
     */
    public void showError(boolean isVisible, String message) {
        if (isVisible) {
            errorLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(message)) {
                errorText.setText(message);
            }
            // Removing the pending hide first restarts the timer. An error at 0 s and another at 2
            // s stay visible until 5 s.
            handler.removeMessages(0);
            Message m = Message.obtain();
            m.what = 0;
            handler.sendMessageDelayed(m, 3000);
        } else {
            errorLayout.setVisibility(View.GONE);
            errorText.setText("");
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Skin type 3 uses the night primary color for the status bar; any other value, including
        // the default 0 when unset, uses the normal primary color.
        if (SpUtils.getInt("skin_type", 0) == 3) {
            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary_night));
        } else {
            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    @Override
    public void showAddSuccess() {
        showSuccessAndFinish();
    }

    public void showSuccessAndFinish() {
        // Shows a success toast with an icon for 3000 ms, then closes the screen. The toast is
        // shown before finish, so it is still displayed after the activity is gone.
        new ToastUtil().show(AddPersonActivity.this, "添加成员成功", R.mipmap.icon_dialog_modify_right, 3000);
        finish();
    }
}
