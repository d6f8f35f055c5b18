/*
 * Lets the logged-in user edit name, phone, introduction and avatar. Name and phone are shown as
 * labels; tapping swaps in an EditText, and losing focus copies the text back and restores the
 * label, so readInputs takes whichever view is visible. The Save text in the title bar checks the
 * phone, then either uploads a picked avatar through UserHostRequestWorker, whose success calls
 * submitProfile, or calls submitProfile directly. submitProfile sends UpdateUserInfo through
 * AriseRequestWorker; on success the local UserInfo is updated, saved via UserDao, and the screen
 * closes. initializeComposition binds the views before calling initData, which creates
 * avatarUpload and updateInfo, so both must exist before any click is handled.
 */
package cn.com.alvavia.activity.set;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import cn.com.alvavia.R;
import cn.com.alvavia.bean.UpLoadeAvatar;
import cn.com.alvavia.bean.UpdateUserInfo;
import cn.com.alvavia.bean.UploadAvatarResponseInfo;
import cn.com.alvavia.http.AriseRequestWorker;
import cn.com.alvavia.http.IStorageRequest;
import cn.com.alvavia.http.UserHostRequestWorker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.core.service.http.bean.CommonRequestInfo;
import com.selvovel.android.library.common.utils.SelectPictureManager;
import com.selvovel.android.library.common.utils.StringUtil;
import com.selvovel.android.library.common.utils.ToastUtils;
import com.selvovel.android.library.ui.base.BaseActivity;
import com.selvovel.android.library.ui.util.LLStatusBarHelper;
import com.selvovel.im.imservice.dao.UserDao;
import com.selvovel.im.imservice.model.UserInfo;

import app.core.common.util.CircleTransform;
import app.core.common.util.ImageEncoder;
import app.core.common.util.PhoneValidator;

public class EditUserInfoActivity extends BaseActivity implements SelectPictureManager.PictureSelectListner, View.OnClickListener {

    public TextView phoneText;
    public TextView nameText;
    public EditText phoneEdit;
    public EditText introEdit;
    public EditText nameEdit;
    public PopupWindow picturePopup;
    public RelativeLayout editPictureLayout; //修改头像
    public RelativeLayout nameLayout; //姓名
    public RelativeLayout phoneLayout;
    public ImageView avatarView;
    public TextView usernameText;
    public SelectPictureManager pictureManager;
    public UserInfo userInfo;
    public UpLoadeAvatar avatarUpload;
    public UpdateUserInfo updateInfo;
    public String nameValue;
    public String phoneValue;

    /**
     * Mirrors every edit of the name field into nameText, so the label already matches the typed
     * text even before focus leaves the editor.
     */
    public TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            nameText.setText(s.toString());

        }
    };

    /**
     * The visible view is taken as the current value; e.g. after tapping the name row and typing
     * "Ann" while still focused, nameEdit is visible and nameValue becomes "Ann".
     */
    public final void readInputs() {
        if (nameEdit.getVisibility() == View.VISIBLE) {
            nameValue = nameEdit.getText().toString();
        } else {
            nameValue = nameText.getText().toString();
        }

        if (phoneEdit.getVisibility() == View.VISIBLE) {
            phoneValue = phoneEdit.getText().toString();
        } else {
            phoneValue = phoneText.getText().toString();
        }
    }

    /**
     * Needs userInfo and updateInfo from initData. When no avatar was uploaded, updateInfo.avatar
     * is empty and the user's existing avatar is resent, so the stored one is kept.
     */
    public final void submitProfile() {
        readInputs();
        updateInfo.fullName = nameValue;
        updateInfo.mobile = phoneValue;
        updateInfo.description = introEdit.getText().toString();
        if (TextUtils.isEmpty(updateInfo.avatar)) {
            updateInfo.avatar = userInfo.avatar;
        }
        uploadUserInfo(updateInfo);
    }


    /**
     * Uploads the selected avatar, then submits the profile.
     */
    public final void uploadAvatar() {

        // Goes to the storage host and headers set in initData, so initData must have run first;
        // the progress dialog opened by Save stays up through this call.
        UserHostRequestWorker.getInstance().createRequest(IStorageRequest.class)
                .upLoadeAvatar(new CommonRequestInfo<>(avatarUpload))
                .enqueue(this, new CommonRequestCall.SimpleHttpCallback<UploadAvatarResponseInfo>() {
                    @Override
                    public void onFail(int code, String message) {
                        // Closes the dialog Save opened, since no profile request follows a failed
                        // upload.
                        super.onFail(code, message);
                        closeDialog();
                        ToastUtils.showShort(EditUserInfoActivity.this, getString(R.string.arise_setting_avatar_failed));
                    }

                    @Override
                    public void onSuccessful(UploadAvatarResponseInfo responseInfo) {
                        // The returned fileUrl goes into both the request and the local user
                        // before the profile is sent; the dialog is then closed by
                        // uploadUserInfo's callback.
                        if (responseInfo != null) {
                            updateInfo.avatar = responseInfo.fileUrl;
                            userInfo.avatar = responseInfo.fileUrl;
                            submitProfile();
                        } else {
                            ToastUtils.showShort(EditUserInfoActivity.this, getString(R.string.arise_setting_avatar_failed));
                            closeDialog();
                        }
                    }
                });

    }

    /**
     * Any exception thrown here is caught and ignored, so the remaining setup steps after it are
     * skipped. A missing login user or config closes the screen before any request state is built.
     */
    public void initData() {
        try {
            userInfo = UserDao.getInstance().getLoginUser();
            if (userInfo == null) {
                ToastUtils.showShort(this, getString(R.string.read_userinfo_null));
                finish();
                return;
            }

            if (UserDao.getInstance().getConfigInfo() == null) {
                finish();
                return;
            }

            // The upload worker is pointed at the configured storage host and given the user's
            // token, user id and app id as headers before any upload is made.
            UserHostRequestWorker.getInstance().init(UserDao.getInstance().getConfigInfo().storageHost);
            UserHostRequestWorker.getInstance().addHeaderToken(userInfo.token);
            UserHostRequestWorker.getInstance().addHeaderUserId(userInfo.userId);
            UserHostRequestWorker.getInstance().addHeaderAppId(userInfo.appId);


            // Prefilled with the user's group, name and app; fileType and base64Data are filled in
            // later by onPictureSelect.
            avatarUpload = new UpLoadeAvatar();
            avatarUpload.groupId = userInfo.groupId;
            avatarUpload.createUser = userInfo.fullName;
            avatarUpload.scope = "3";
            avatarUpload.appId = userInfo.appId;

            updateInfo = new UpdateUserInfo();

            if (userInfo != null) {
                updateInfo.id = userInfo.userId;
            }
            // fullName is preferred for the name label, falling back to userName.
            if (userInfo != null && StringUtil.isNotEmpty(userInfo.fullName)) {
                nameText.setText(userInfo.fullName);
            } else {
                nameText.setText(userInfo.userName);
            }

            if (userInfo != null && StringUtil.isNotEmpty(userInfo.userName)) {
                usernameText.setText(userInfo.userName);
            }

            if (StringUtil.isNotEmpty(userInfo.mobile)) {
                phoneText.setText(userInfo.mobile);
            }

            if (userInfo != null && StringUtil.isNotEmpty(userInfo.description)) {
                introEdit.setText(userInfo.description);
            }

            if (userInfo != null && StringUtil.isNotEmpty(userInfo.avatar)) {
                String fileUrl = userInfo.avatar;
                // Avatars containing "storageFlag" are joined onto the storage downloadUrl; other
                // values are loaded as given. The request carries the user's token header and is
                // cropped round by CircleTransform.
                if (userInfo.avatar.contains("storageFlag")) {
                    fileUrl = UserDao.getInstance().getStorageConfigInfo().downloadUrl + userInfo.avatar;
                }
                GlideUrl glideUrl = new GlideUrl(fileUrl, new LazyHeaders.Builder()
                        .addHeader("token", userInfo.token)
                        .build());

                Glide.with(mContext)
                        .setDefaultRequestOptions(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .transform(new CircleTransform(mContext)))
                        .load(glideUrl)
                        .into(avatarView);
            } else {
                avatarView.setImageDrawable(getResources().getDrawable(R.mipmap.arise_icon_default_avatar));
            }

            // When the name editor loses focus its text is copied to the label and the views swap
            // back, which is what readInputs relies on.
            nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {

                        nameText.setText(nameEdit.getText().toString());
                        nameEdit.setVisibility(View.GONE);
                        nameText.setVisibility(View.VISIBLE);
                    }
                }
            });

            phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {

                        phoneText.setText(phoneEdit.getText().toString());
                        phoneEdit.setVisibility(View.GONE);
                        phoneText.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Any change to the introduction reveals the Save text.
            introEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!getRightTv().isShown()) {
                        getRightTv().setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Save handler: ignores fast double taps, opens the progress dialog, validates the
            // phone, then picks upload-then-submit or submit only.
            getRightTv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFastDoubleClick(v)) {
                        return;
                    }

                    showProgressDialog(getString(R.string.loading));
                    // The editor's text wins whenever it is non-empty, even if hidden; this
                    // differs from readInputs, which goes by visibility.
                    String mobile = phoneText.getText().toString();
                    if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
                        mobile = phoneEdit.getText().toString();
                    }
                    if (!TextUtils.isEmpty(mobile)) {
                        // An empty phone skips validation. The second argument is 1 when the
                        // number has no "-" and 0 when it has one; a failure closes the dialog and
                        // stops here.
                        if (!PhoneValidator.isValidPhoneNumber(mobile, !mobile.contains("-") ? 1 : 0)) {
                            closeDialog();
                            ToastUtils.showShort(mContext, R.string.phone_number_error);
                            return;
                        }
                    }

                    // base64Data is set only by a successful onPictureSelect, so a picked picture
                    // triggers the upload chain and otherwise the profile is sent directly.
                    if (StringUtil.isNotEmpty(avatarUpload.base64Data)) {
                        uploadAvatar();
                    } else {
                        submitProfile();
                    }

                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void initializeData() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Views are looked up and their click listeners set before initData, which writes into them
     * and adds focus and text listeners.
     */
    @Override
    public void initializeComposition() {
        setContentView(R.layout.activity_edit_userinfo);
        setWindowStatusBarColor(R.color.style_color);
        editPictureLayout = findViewById(R.id.edit_picture_layout);
        avatarView = findViewById(R.id.iv_avatar);
        nameLayout = findViewById(R.id.name_layout);
        nameEdit = findViewById(R.id.et_name);
        nameText = findViewById(R.id.tv_name);
        phoneLayout = findViewById(R.id.phone_layout);
        phoneEdit = findViewById(R.id.et_phone);
        phoneText = findViewById(R.id.tv_phone);
        usernameText = findViewById(R.id.tv_username);
        introEdit = findViewById(R.id.et_introduction);


        editPictureLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        nameEdit.setOnClickListener(this);
        phoneEdit.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);

        ButterKnife.bind(this);
        LLStatusBarHelper.setStatusBarLightMode(this);

        setWindowStatusBarColor(R.color.style_color);
        this.showTitleView();
        this.setTitle(this.getResources().getString(R.string.arise_user_info));
        this.getRightTv().setText(getResources().getString(R.string.save));
        this.setTitleColor(mContext.getResources().getColor(R.color.black_333333));
        LLStatusBarHelper.setStatusBarLightMode(this);
        this.getLeftIv().setImageResource(R.drawable.arise_back_black_icon);
        this.setTitleViewColor(mContext.getResources().getColor(R.color.style_color));
        this.initData();

    }

    /**
     * pictureManager exists only after the first avatar tap, so results before that are ignored
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pictureManager != null) {
            pictureManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBack() {
        super.onBack();
        finish();
    }

    @Override
    public void onClick(View view) {
        if (isFastDoubleClick(view)) {
            return;
        }
        // The manager is made on the first avatar tap with cropping to a 400 x 400 output; when
        // checkPermission returns false, the popup is opened later from onPermission if access is
        // granted.
        if (view.getId() == R.id.edit_picture_layout) {
            if (pictureManager != null) {
                if (pictureManager.checkPermission()) {
                    showPicturePopup(view);
                }
            } else {
                pictureManager = new SelectPictureManager(this);
                pictureManager.setPictureSelectListner(this);
                pictureManager.setNeedCrop(true);
                pictureManager.setOutPutSize(400, 400);
                pictureManager.setContinuous(true);

                if (pictureManager.checkPermission()) {
                    showPicturePopup(view);
                }
            }
        } else if (view.getId() == R.id.name_layout) {
            // Swaps the label for the editor with its text and the caret at the end, shows the
            // keyboard and the Save text; nameWatcher then keeps the label in step.
            nameEdit.setVisibility(View.VISIBLE);
            nameEdit.setText(nameText.getText().toString());
            nameEdit.setSelection(nameEdit.getText().toString().length());
            nameEdit.requestFocus();
            focusAndShowKeyboard(nameEdit);
            getRightTv().setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);
            nameEdit.addTextChangedListener(nameWatcher);

        } else if (view.getId() == R.id.phone_layout) {
            // Same swap for the phone row, without a text watcher; phoneText is updated only when
            // the editor loses focus.
            phoneEdit.setVisibility(View.VISIBLE);
            phoneEdit.setText(phoneText.getText().toString());
            phoneEdit.setSelection(phoneEdit.getText().toString().length());
            phoneEdit.requestFocus();
            focusAndShowKeyboard(phoneEdit);
            getRightTv().setVisibility(View.VISIBLE);
            phoneText.setVisibility(View.GONE);

        }

    }

    /**
     * Called by the picture manager after a permission request; the popup is anchored at the
     * avatar row.
     */
    @Override
    public void onPermission(boolean isGranted) {
        if (isGranted) {
            showPicturePopup(editPictureLayout);
        }
    }

    @Override
    public void onPictureSelect(String path) {

        // The preview shows at once. If encoding fails the error is printed and shown, and the
        // picked base64Data is cleared.
        Glide.with(mContext)
                .setDefaultRequestOptions(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .load(path)
                .into(avatarView);
        getRightTv().setVisibility(View.VISIBLE);
        // fileType comes from the path, and base64Data from the decoded bitmap at that path.
        try {
            avatarUpload.fileType = ImageEncoder.getFileType(path);
            avatarUpload.base64Data = ImageEncoder.bitmapToBase64(BitmapFactory.decodeFile(path));
        } catch (Exception e) {
            e.printStackTrace();
            avatarUpload.base64Data = null;
            throwError(e);
        }

    }

    @Override
    public void throwError(Exception e) {
        ToastUtils.showShort(this, R.string.crop_photo_error);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pictureManager != null) {
            pictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A popup that exists but is not showing is simply shown again. On first use it is built
     * full-screen with its three buttons, focusable and outside-touchable so a tap outside
     * dismisses it.
     */
    public final synchronized void showPicturePopup(View view) {
        if (picturePopup != null && !picturePopup.isShowing()) {
            picturePopup.showAsDropDown(view, Gravity.BOTTOM, 0, 0);
            return;
        }
        View selectPictureView = LayoutInflater.from(this).inflate(R.layout.arise_picutre_ppw, null);
        if (picturePopup == null) {
            picturePopup = new PopupWindow(selectPictureView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        selectPictureView.findViewById(R.id.tv_take_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pictureManager.takePhoto();
                picturePopup.dismiss();
            }
        });

        selectPictureView.findViewById(R.id.tv_sel_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pictureManager.choosePhoto();
                picturePopup.dismiss();
            }
        });

        selectPictureView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picturePopup.dismiss();
            }
        });

        picturePopup.setFocusable(true);
        picturePopup.setOutsideTouchable(true);
        picturePopup.showAsDropDown(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * On success the visible name and phone and the introduction are copied into the local user,
     * whose avatar was already set after an upload, then saved through UserDao before the screen
     * closes; on failure the server message is shown.
     */
    public final void uploadUserInfo(UpdateUserInfo updateUserInfo) {
        AriseRequestWorker.getInstance().createRequest(IStorageRequest.class)
                .updateUserInfo(new CommonRequestInfo<>(updateUserInfo))
                .enqueue(this, new CommonRequestCall.SimpleHttpCallback<String>() {
                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        closeDialog();
                        ToastUtils.showShort(EditUserInfoActivity.this, message);
                    }

                    @Override
                    public void onSuccessful(String str) {
                        closeDialog();
                        readInputs();
                        userInfo.fullName = nameValue;
                        userInfo.mobile = phoneValue;
                        userInfo.description = introEdit.getText().toString();
                        UserDao.getInstance().saveUser(userInfo);
                        ToastUtils.showShort(EditUserInfoActivity.this, EditUserInfoActivity.this.getResources().getString(R.string.uploade_avatar_success));

                        finish();
                    }
                });
    }

    /**
     * Makes the editor focusable by touch, focuses it and asks the input method service to show
     * the soft keyboard with no flags.
     */
    public void focusAndShowKeyboard(final EditText et) {
        et.setFocusable(true);
        et. setFocusableInTouchMode(true);
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager)et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et,0);
    }
}
