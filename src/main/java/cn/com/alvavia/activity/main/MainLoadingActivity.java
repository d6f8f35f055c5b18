package cn.com.alvavia.activity.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.alvavia.R;
import cn.com.alvavia.application.MyApplication;
import cn.com.alvavia.bean.AppExtendConfig;
import cn.com.alvavia.dao.AppExtendDao;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selvovel.android.library.common.utils.PhoneUtils;
import com.selvovel.android.library.ui.base.BaseActivity;

public class MainLoadingActivity extends BaseActivity {
    public ImageView bgImageView;
    public ImageView logoView;
    public TextView appNameView;
    public TextView copyrightView;
    public View loadingView;
    public AlphaAnimation alphaAnimation;
    public AppExtendConfig extendConfig;

    @Override
    public void initializeData() {

    }

    // Back is ignored while the loading screen is shown
    @Override
    public void onBackPressed() {


    }
    @Override
    public void initializeComposition() {
        hideNavigationBar();
        setContentView(R.layout.arise_activity_main_loading);

        // The flag is reset before the kill and System.exit, so the reset is the last thing done
        // in this path and the layout just set is never filled in.
        if (MyApplication.getContext() !=null && MyApplication.getContext().getChangeLanguage()){
            MyApplication.getContext().setChangeLanguage(false);
            android.os.Process.killProcess(android.os.Process.myPid());//获取PID
            System.exit(0);//常规java、c#的标准退出法，返回值为0代表正常退出
        }

        initData();
    }

    public void initData() {
        extendConfig = AppExtendDao.getInstance().getAppConfig();
        loadingView = findViewById(R.id.loading_view);
        bgImageView = findViewById(R.id.loading_bg);
        logoView = findViewById(R.id.logo);
        copyrightView = findViewById(R.id.copy_right);
        appNameView = findViewById(R.id.id_app_name);

        // Each text field is applied only when non-empty, so an empty value keeps the layout's own
        // text; e.g. language check true with an empty platformNameZh leaves appNameView
        // unchanged.
        if (extendConfig != null && extendConfig.isExtend){
            if (PhoneUtils.getSystemLanguage(mContext)){
                if (!TextUtils.isEmpty(extendConfig.platformNameZh)){
                    appNameView.setText(extendConfig.platformNameZh);
                }

                if (!TextUtils.isEmpty(extendConfig.copyrightZh)){
                    copyrightView.setText(extendConfig.copyrightZh);
                }
            }else {
                if (!TextUtils.isEmpty(extendConfig.platformNameEn)){
                    appNameView.setText(extendConfig.platformNameEn);
                }

                if (!TextUtils.isEmpty(extendConfig.copyrightEn)){
                    copyrightView.setText(extendConfig.copyrightEn);
                }
            }

            // With a footUrl the picture loads into bgImageView; without one the loading view gets
            // the bundled mipmap background instead, so exactly one of the two is set.
            if (!TextUtils.isEmpty(extendConfig.footUrl)){
                Glide.with(this)
                        .setDefaultRequestOptions(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .load(extendConfig.footUrl)
                        .into(bgImageView);
            }else {
                loadingView.setBackgroundResource(R.mipmap.arise_loading_bg);
            }


            // The small logo is the placeholder while the icon loads; with no iconUrl the logo
            // keeps whatever the layout gives it.
            if (!TextUtils.isEmpty(extendConfig.iconUrl)){
                Glide.with(this)
                        .setDefaultRequestOptions(new RequestOptions()
                                .placeholder(R.drawable.arise_small_logo)
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .load(extendConfig.iconUrl)
                        .into(logoView);
            }
        }else {
            appNameView.setText(getResources().getString(R.string.app_name));
            logoView.setImageDrawable(getResources().getDrawable(R.drawable.arise_small_logo));

        }

        // Opacity goes from 0.1 to 1.0 over 3000 ms; the listener is attached right after start,
        // before any frame is drawn, so its end callback still fires.
        alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(3000);
        loadingView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent(MainLoadingActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
