/*
 * Edits one record item's description and optional photo, starting from the DESCRIPTION and
 * IMG_PATH extras. A new photo comes back from TakePictureActivity, or from reshooting in
 * CheckImageActivity, through onActivityResult and replaces filePath. Save returns result code 1
 * with the description, filePath and the caller's position. Delete sets filePath to an empty
 * string, so a save after it returns an empty path. The screen closes whenever the glass
 * disconnects.
 */
package com.selvovel.recordservice_app.activity.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.selvovel.android.library.ui.base.BaseActivity;
import com.selvovel.android.library.ui.util.LLStatusBarHelper;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.recordservice_app.R;
import com.selvovel.recordservice_app.activity.media.TakePictureActivity;

import java.io.File;

/**
 * Description:编辑记录项的描述与图片
 */
public class RecordItemContentActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = RecordItemContentActivity.class.getSimpleName();
    public static final String DESCRIPTION = "description";
    public static final String IMG_PATH = "img_path";

    //描述
    public EditText mContentEdt;
    //拍照
    public View mTakePicTv;

    //展示已拍摄的图片
    public View mImgLayout;

    /**
     * Shows the current photo; tapping it opens CheckImageActivity in reshoot mode.
     */
    public ImageView markImg;
    //照片路径
    public String filePath;
    @Override
    public void initializeComposition() {
        setWindowStatusBarColor(R.color.white);
        LLStatusBarHelper.setStatusBarLightMode(this);
        setContentView(R.layout.record_activity_item_content);
        initView();
        // From here on a glass disconnect closes this editor through onGlassDisConnected without
        // returning a result.
        subscribeGlassStatus();
    }

    @Override
    public void initializeData() {

    }

    private void initView() {
        mImgLayout = findViewById(R.id.mark_item_img_layout);
        mTakePicTv = findViewById(R.id.take_pic);
        mContentEdt = findViewById(R.id.et_content);
        markImg = findViewById(R.id.mark_item_img);
        mTakePicTv.setOnClickListener(this);
        findViewById(R.id.mark_item_cancel).setOnClickListener(this);
        findViewById(R.id.mark_item_save).setOnClickListener(this);
        findViewById(R.id.mark_item_img_delete).setOnClickListener(this);



        String description = getIntent().getStringExtra(DESCRIPTION);
        filePath = getIntent().getStringExtra(IMG_PATH);
        if(!TextUtils.isEmpty(filePath)) {
            mImgLayout.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(new File(filePath)).into(markImg);
        }

        if (!TextUtils.isEmpty(description)) {
            mContentEdt.setText(description);
        }
        // The take-photo button stays only when the caller passes isTakePic as true; the photo can
        // still be replaced by tapping the existing image.
        boolean isTakePic = getIntent().getBooleanExtra("isTakePic", false);
        if(!isTakePic) {
            mTakePicTv.setVisibility(View.GONE);
        }
        markImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CheckImageActivity.class);
                intent.putExtra(CheckImageActivity.PIC_PATH, filePath);
                intent.putExtra(CheckImageActivity.IS_ATT, false);
                // Uses the same request code 7 as the take-photo button, so both results are
                // handled alike in onActivityResult.
                mContext.startActivityForResult(intent, 7);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null) {
            String path = data.getStringExtra("filePath");
            // An empty or missing path, as from a viewer closed without reshooting, leaves the
            // current photo unchanged.
            if (!TextUtils.isEmpty(path)) {
                filePath = path;
                mImgLayout.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(new File(filePath)).into(markImg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.mark_item_cancel) {
            finish();
        }else if(v.getId() == R.id.mark_item_save) {
            Intent intent = new Intent();
            // The key is the literal text that the DESCRIPTION constant also holds, so a caller
            // can feed the result straight back in as input.
            intent.putExtra("description", mContentEdt.getText().toString());
            intent.putExtra("filePath", filePath);
            intent.putExtra("position", getIntent().getIntExtra("position",-1));
            setResult(1, intent);
            finish();
        }else if(v.getId() == R.id.take_pic) {
            startActivityForResult(new Intent(mContext, TakePictureActivity.class), 7);
        }else if(v.getId() == R.id.mark_item_img_delete) {
            mImgLayout.setVisibility(View.GONE);
            // Loading a color resource clears the old bitmap from the view; filePath is reset
            // next, so Save no longer returns it.
            Glide.with(this).load(R.color.black).into(markImg);
            filePath = "";
        }
    }

    @Override
    public void onGlassDisConnected(IGlass3Device device) {
        super.onGlassDisConnected(device);
        finish();
    }

}
