/*
 * Shows a centred message dialog whose single dismiss button can be locked for a five-second
 * countdown before it can be tapped. setDialogLayout inflates the layout and caches the views.
 * While isInvalid is true, it also starts an RxJava countdown that disables the button, rewrites
 * its label each second and re-enables it at the end. Taps go only to OnSettingListener.onCancel.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrelix.lib_common.R;

import com.torrelix.common.utils.ToastUtils2;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 提示信息可以消失也可以不消失
 */
public class CheckMessageAlertDialog extends CommonDialog {

    private OnSettingListener mOnSettingListener;

    private TextView tvTitle;
    private TextView contentView;
    private TextView tvCancel;
    /**
     * Defaults to true, so the countdown runs unless isInvalid(false) is called before
     * setDialogLayout runs.
     */
    private boolean isInvalid =  true;

    public CheckMessageAlertDialog(@NonNull Context context) {
        super(context);
    }

    public CheckMessageAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CheckMessageAlertDialog(Context context, boolean isCancelable, boolean isBackCancelable) {
        super(context, isCancelable, isBackCancelable);
    }

    /**
     * Takes effect only before setDialogLayout; changing it afterwards neither starts nor stops a
     * countdown.
     */
    public void isInvalid(boolean isInvalid){
        this.isInvalid = isInvalid;
    }
    @Override
    public View setDialogLayout() {
        View dialogView = View.inflate(getContext(), R.layout.dialog_common_check_message, null);
        contentView = dialogView.findViewById(R.id.tv_content);
        tvTitle = dialogView.findViewById(R.id.tv_title);
        tvCancel = dialogView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this::onCancelClick);
        if (isInvalid) {
            getInvalidCode();
        }
        return dialogView;
    }

    private void onCancelClick(View v) {
        if (mOnSettingListener != null) {
            mOnSettingListener.onCancel();
        }
    }

    private void getInvalidCode() {
        // intervalRange(0, 6, 0, 1 s) emits 0 at once and then one value a second up to 5, and 5 -
        // value turns that into 5, 4, 3, 2, 1, 0. The label therefore counts from 知道了(5s) to
        // 知道了(0s), and the button unlocks about five seconds after subscription.
        Observable.intervalRange(0L, 6L,0L,1L, TimeUnit.SECONDS)
                .map(value -> 5L-value)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs on the subscribing thread before the first tick, so the
                        // button is disabled and greyed before any countdown text appears.
                        // RxBinding's consumers declare Exception, which is why each call is
                        // wrapped and only logged.
                        try {
                            RxView.enabled(tvCancel).accept(false);
                            tvCancel.setTextColor(Color.parseColor("#999999"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onNext(Long aLong) {
                        try {
                            RxTextView.text(tvCancel).accept("知道了("+aLong+"s)");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils2.show(e.toString());
                    }
                    @Override
                    public void onComplete() {
                        // Restores the tappable state, the plain label and the blue colour once
                        // the value 0 has been shown.
                        try {
                            RxView.enabled(tvCancel).accept(true);
                            RxTextView.text(tvCancel).accept("知道了");
                            tvCancel.setTextColor(Color.parseColor("#0780ED"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void setOnSettingListener(OnSettingListener listener) {
        this.mOnSettingListener = listener;
    }

    public interface OnSettingListener {
        void onCancel();
    }


    public TextView getContentView() {
        return contentView;
    }

    public void setContentView(String content) {
        this.contentView.setText(content);
    }

    public void setContentViewWithTitle(String content,String title) {
        this.contentView.setText(content);
        this.tvTitle.setText(title);
    }

    public void setCancelGone() {
        this.tvCancel.setVisibility(View.GONE);
    }
}
