/*
 * Full-screen viewer for the file at the PIC_PATH extra. When IS_ATT is true it checks that the
 * file exists and then plays it in the VideoView if its MIME type is video, or loads it as an
 * image. Otherwise it shows the image along with a reshoot button. Reshooting opens
 * TakePictureActivity, and a non-empty filePath it returns is passed back to the caller with
 * result code 1, together with the position extra this activity was started with. The loading
 * dialog opened in initData is closed on every branch: right away for a video or a missing file,
 * and by the Glide callbacks for an image.
 */
package com.selvovel.recordservice_app.activity.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selvovel.android.library.common.utils.MediaFile;
import com.selvovel.android.library.ui.base.BaseActivity;
import com.selvovel.recordservice_app.R;
import com.selvovel.recordservice_app.activity.media.TakePictureActivity;
import com.selvovel.recordservice_app.view.ZoomImageView;

import java.io.File;

/**
 * Description:查看图片
 */
public class CheckImageActivity extends BaseActivity {
    public ZoomImageView mImageView;
    /**
     * Key for the path of the file to show; it is read from the intent in initData.
     */
    public static final String PIC_PATH = "path";
    /**
     * Key for the boolean that marks the file as an attachment; it defaults to false, which gives
     * the reshoot mode.
     */
    public static final String IS_ATT = "attachment";
    public TextView mCancleTv;
    public TextView mReshootTv;
    public VideoView mAttVideo;
    public String filePath;

    @Override
    public void initializeComposition() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        setContentView(R.layout.record_activity_image);
        mCancleTv = findViewById(R.id.tv_cancle );
        mCancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mReshootTv = findViewById(R.id.tv_reshoot);
        mReshootTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 7 is not checked when the result comes back; onActivityResult looks
                // only for a filePath extra.
                startActivityForResult(new Intent(mContext, TakePictureActivity.class), 7);
            }
        });
        mAttVideo = findViewById(R.id.att_video);
        mImageView = findViewById(R.id.iv_pic);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called last, after all views are bound, because initData changes their visibility.
        initData();
    }

    @Override
    public void initializeData() {

    }

    public void initData() {
        showProgressDialog(getResources().getString(R.string.record_load_img));
        String path = getIntent().getStringExtra(PIC_PATH);
        boolean isAtt = getIntent().getBooleanExtra(IS_ATT, false);
        // Only non-attachment images can be reshot; attachments keep the button in its layout
        // state.
        if(!isAtt)mReshootTv.setVisibility(View.VISIBLE);
        if(isAtt) {
            File file = new File(path);
            if(file.exists()) {
                String mimeType = MediaFile.getMIMEType(file);
                if(MediaFile.isVideoFileType(mimeType)) {
                    closeDialog();
                    mImageView.setVisibility(View.GONE);
                    mAttVideo.setVisibility(View.VISIBLE);
                    // The stored path is parsed directly as a URI and playback starts at once, so
                    // the image view is hidden to leave only the video.
                    mAttVideo.setVideoURI(Uri.parse(path));
                    mAttVideo.start();
                }else {
                    loadImage(path, mImageView);
                }

            }else {
                // A missing attachment only closes the dialog and leaves an empty screen behind.
                closeDialog();
            }
        }else {
            loadImage(path, mImageView);
        }

    }
    /**
     * A custom target is used so the dialog closes whether the load succeeds or fails. The black
     * placeholder fills the view while the image loads.
     */
    private void loadImage(String path, ImageView imageView) {
        Glide.with(this)
                .setDefaultRequestOptions(new RequestOptions().placeholder(R.color.black))
                .load(path)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        imageView.setImageDrawable(resource);
                        closeDialog();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        closeDialog();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent with a non-empty filePath is forwarded, whatever its request or
        // result code; otherwise this viewer stays open.
        if(data != null) {
            filePath = data.getStringExtra("filePath");
            if (!TextUtils.isEmpty(filePath)) {
                Intent intent = new Intent();
                intent.putExtra("filePath", filePath);
                // Passing back the caller's position, or -1 when none was given, lets the caller
                // know which item the new photo belongs to.
                intent.putExtra("position", getIntent().getIntExtra("position", -1));
                setResult(1, intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
