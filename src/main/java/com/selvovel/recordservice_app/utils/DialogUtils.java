/*
 * Builds the app's dialogs from layout resources, taking texts from a DialogPromptModel. A field
 * that is empty leaves the layout's own text in place. Where a button takes a caller's
 * View.OnClickListener, it carries the Dialog as its tag, so the listener can reach and dismiss
 * the dialog through getTag(). The two input dialogs raise the soft keyboard with a short timer,
 * reject blank input with a toast, and pass the text to a MyOnclick. Only createNormalDialog shows
 * its dialog; the others return it for the caller to show.
 */
package com.selvovel.recordservice_app.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvovel.android.library.ui.util.LLDisplayHelper;
import com.selvovel.recordservice_app.R;
import com.selvovel.recordservice_app.model.DialogPromptModel;

import java.util.Timer;
import java.util.TimerTask;

public class DialogUtils {
    /**
     * Gets the dialog and the entered text, and is called only after the text passes the blank
     * check.
     */
    public interface MyOnclick{
        public void myOnclick(Dialog v, String content);
    }
    // 创建项目Dialog
    public static  Dialog createDatabaseDialog(final Context context, boolean isShowContent, DialogPromptModel dialogPromptModel,final MyOnclick myOnclick){

        // Fetched first so that the timer can show the keyboard and either button can hide it.
        // getSystemService may return null, so every use checks it.
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //创建dialog对象
        final Dialog dialog = new Dialog(context, R.style.RecordDialog);
        //填充布局 获取自定义布局的View
        LayoutInflater inflater = LayoutInflater.from(context);
        //加载自定义的布局文件
        View inflate = inflater.inflate(R.layout.record_dialog_create_project, null);
        dialog.setContentView(inflate);
        // Not cancelable: back and outside touches do nothing, so the two buttons are the only way
        // to close it.
        dialog.setCancelable(false);
        TextView title = inflate.findViewById(R.id.create_project_title);
        if(!TextUtils.isEmpty(dialogPromptModel.title)){
            title.setText(dialogPromptModel.title);
        }

        // Final so that the timer task and both click listeners can use it.
        final EditText content = inflate.findViewById(R.id.create_project_content);
        if(!TextUtils.isEmpty(dialogPromptModel.content)){
            // isShowContent decides between prefilling the field for editing, with the cursor at
            // the end, and showing the text only as a hint, which leaves the field empty.
            if(isShowContent){
                content.setText(dialogPromptModel.content);
                content.setSelection(dialogPromptModel.content.length());
            }else{
                content.setHint(dialogPromptModel.content);
            }
        }

        //显示输入法
        final Timer timer = new Timer();

        // Runs once, 100 ms later, on the Timer's own thread rather than the UI thread. Cancelling
        // the timer from a button stops it only if it has not fired yet.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (imm != null) {
                    imm.showSoftInput(content, 0);
                }
            }
        }, 100);
        // 取消按钮
        TextView btnCancel = inflate.findViewById(R.id.create_project_cancel);
        if(!TextUtils.isEmpty(dialogPromptModel.cancel)){
            btnCancel.setText(dialogPromptModel.cancel);
            // A custom label also turns the button green; without one, the layout's color stays.
            btnCancel.setTextColor(context.getResources().getColor(R.color.l_green_20bd88));
        }

        // 确认按钮
        TextView btnOk = inflate.findViewById(R.id.create_project_ok);
        if(!TextUtils.isEmpty(dialogPromptModel.ok)){
            btnOk.setText(dialogPromptModel.ok);
            btnOk.setTextColor(context.getResources().getColor(R.color.l_green_20bd88));
        }


        // The tags are set even though this method's own listeners use the dialog variable
        // directly.
        btnCancel.setTag(dialog);
        btnOk.setTag(dialog);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without calling myOnclick, so the caller is not told about a cancel.
                dialog.dismiss();
                if (imm != null) {
                    imm.hideSoftInputFromWindow(content.getWindowToken(), 0); //强制隐藏键盘
                }
                if(timer != null){
                    timer.cancel();
                }

            }
        });


        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //输入为空
                String name = content.getText().toString();
                // trim catches space-only input: "   " has length 3 but trims to 0, so the
                // record_point_name toast shows and the dialog stays open.
                if (name.length() == 0 || name.trim().length() == 0) {
                    Toast.makeText(context, context.getString(R.string.record_point_name), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (imm != null) {
                    imm.hideSoftInputFromWindow(content.getWindowToken(), 0); //强制隐藏键盘
                }
                // Stopping the timer before dismissing keeps a pending showSoftInput from running
                // after the dialog closes.
                if(timer != null){
                    timer.cancel();
                }
                // Dismissed before the callback, so myOnclick receives a closed dialog, and name
                // keeps any leading or trailing spaces.
                dialog.dismiss();
                myOnclick.myOnclick(dialog, name);
            }
        });


        return dialog;
    }


    /**
     * 自定义布局View
     */
    public static Dialog createNoCancelDialog(final Context context, DialogPromptModel dialogPromptModel, View.OnClickListener listener) {

            // A null model returns null instead of a dialog, so callers must check before calling
            // show().
            if(dialogPromptModel == null){
                return null;
            }
            // Uses the default dialog theme, not the RecordDialog style most builders here use.
            final Dialog dialog = new Dialog(context);
            dialog.setCancelable(false);

            View v = LayoutInflater.from(context).inflate(R.layout.record_dialog_record_is_end, null);
            // 标题
            TextView title = v.findViewById(R.id.title);
            if(!TextUtils.isEmpty(dialogPromptModel.title)) {
                title.setText(dialogPromptModel.title);
            }


            // 消失按钮
            TextView cancel = v.findViewById(R.id.cancel);
            cancel.setTextColor(context.getResources().getColor(R.color.l_green_20bd88));
            // With cancel hidden, ok is the only button, and the dialog closes only if the
            // caller's listener dismisses it through the tag.
            cancel.setVisibility(View.GONE);

            // ok 按钮
            TextView ok = v.findViewById(R.id.ok);
            ok.setTextColor(context.getResources().getColor(R.color.l_green_20bd88));
            if(!TextUtils.isEmpty(dialogPromptModel.ok)){
                ok.setText(dialogPromptModel.ok);
            }
            ok.setTag(dialog);
            ok.setOnClickListener(listener);

            // 设置参数
            dialog.setContentView(v, new ViewGroup.LayoutParams(LLDisplayHelper.getScreenWidth(context) * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT));

        return dialog;
    }

    /**
     * Unlike the others, it sets title and content even when empty, stays cancelable, leaves its
     * buttons untagged, and shows itself before returning.
     */
    public static  Dialog createNormalDialog(final Context context,String title,String content,View.OnClickListener confirmClick) {
        //创建dialog对象
        final Dialog dialog = new Dialog(context);
        //填充布局 获取自定义布局的View
        LayoutInflater inflater = LayoutInflater.from(context);
        //加载自定义的布局文件
        View view = inflater.inflate(R.layout.record_stop_dialog, null);
        TextView tv_title = view.findViewById(R.id.title);
        TextView tv_con = view.findViewById(R.id.tv_con);
        tv_title.setText(title);
        tv_con.setText(content);
        //取消按钮
        View tv_close = view.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so any OnCancelListener the caller adds also
                // fires.
                dialog.cancel();

            }
        });
        View tv_true = view.findViewById(R.id.tv_retry);
        tv_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes before confirmClick runs, and confirmClick receives the
                // clicked button, not the dialog.
                dialog.cancel();
                confirmClick.onClick(v);
            }
        });
        dialog.setContentView(view,new ViewGroup.LayoutParams(LLDisplayHelper.getScreenWidth(context)*3/4, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();

        return dialog;
    }



    /**
     * 自定义布局View
     */
    public static Dialog createOrStopDialog(final Context context, DialogPromptModel dialogPromptModel, View.OnClickListener listener) {
        if(dialogPromptModel == null){
            return null;
        }
        // 1.创建dialog
        final Dialog dialog = new Dialog(context, R.style.RecordDialog);
        dialog.setCancelable(false);

        // 2.初始化View
        View v = LayoutInflater.from(context).inflate(R.layout.record_dialog_record_is_end, null);
        // Uses the same layout as createNoCancelDialog, but with the RecordDialog style, no width
        // params, and a visible cancel button.
        dialog.setContentView(v);

        // 3. 填充控件内容
        // 标题
        TextView title = v.findViewById(R.id.title);
        if(!TextUtils.isEmpty(dialogPromptModel.title)) {
            title.setText(dialogPromptModel.title);
        }


        // cancel 按钮
        TextView cancel = v.findViewById(R.id.cancel);
        cancel.setTextColor(context.getResources().getColor(R.color.l_green_20bd88));
        if(!TextUtils.isEmpty(dialogPromptModel.cancel)){
            cancel.setText(dialogPromptModel.cancel);
        }

        // ok 按钮
        TextView ok = v.findViewById(R.id.ok);
        ok.setTextColor(context.getResources().getColor(R.color.l_green_20bd88));
        if(!TextUtils.isEmpty(dialogPromptModel.ok)){
            ok.setText(dialogPromptModel.ok);
        }
        cancel.setTag(dialog);
        ok.setTag(dialog);
        // Both buttons share one listener, so it must tell them apart by the clicked view and
        // reach the dialog through getTag().
        cancel.setOnClickListener(listener);
        ok.setOnClickListener(listener);


        return dialog;
    }


    /**
     * Wired the same way as createOrStopDialog, but built on the record_zxing_dialog layout.
     */
    public static Dialog createScanResultDialog(final Context context, DialogPromptModel dialogPromptModel, View.OnClickListener listener) {
        if(dialogPromptModel == null){
            return null;
        }
        // 1.创建dialog
        final Dialog dialog = new Dialog(context, R.style.RecordDialog);
        dialog.setCancelable(false);

        // 2.初始化View
        View v = LayoutInflater.from(context).inflate(R.layout.record_zxing_dialog, null);
        dialog.setContentView(v);

        // 3. 填充控件内容
        // 标题
        TextView title = v.findViewById(R.id.title);
        if(!TextUtils.isEmpty(dialogPromptModel.title)) {
            title.setText(dialogPromptModel.title);
        }


        // cancel 按钮
        TextView cancel = v.findViewById(R.id.cancel);
        cancel.setTextColor(context.getResources().getColor(R.color.l_green_20bd88));
        if(!TextUtils.isEmpty(dialogPromptModel.cancel)){
            cancel.setText(dialogPromptModel.cancel);
        }

        // ok 按钮
        TextView ok = v.findViewById(R.id.ok);
        ok.setTextColor(context.getResources().getColor(R.color.l_green_20bd88));
        if(!TextUtils.isEmpty(dialogPromptModel.ok)){
            ok.setText(dialogPromptModel.ok);
        }
        cancel.setTag(dialog);
        ok.setTag(dialog);
        cancel.setOnClickListener(listener);
        ok.setOnClickListener(listener);


        return dialog;
    }



    public static Dialog liveTimeDialog(Context context, String time, final View.OnClickListener listener) {
        Dialog dialog ;
        // 1.创建dialog
        dialog = new Dialog(context, R.style.RecordDialog);
        dialog.setCancelable(false);

        // 2 初始化view
        View inflate = LayoutInflater.from(context).inflate(R.layout.record_time_dialog, null);
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        //确认按钮
        TextView btn = inflate.findViewById(R.id.tv_true);
        TextView con = inflate.findViewById(R.id.con);
        // The time string is shown as given, and the caller formats it.
        con.setText(time);
        btn.setTag(dialog);
        // This is the dialog's only button and it is not cancelable, so the caller's listener must
        // dismiss it through the tag.
        btn.setOnClickListener(listener);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                // Three quarters of the display width in pixels, e.g. 1080 gives 810. lp is
                // changed in place on the window's own attributes object.
                lp.width = metrics.widthPixels * 3 / 4;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
            }
        }

        return dialog;
    }



    // 文件描述Dialog
    public static  Dialog setFileDescribe(final Context context, DialogPromptModel dialogPromptModel, String describe,final MyOnclick myOnclick){

        final Dialog dialog = new Dialog(context, R.style.RecordDialog);
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(context);
        //加载自定义的布局文件
        View inflate = inflater.inflate(R.layout.record_dialog_file_descreation, null);
        dialog.setContentView(inflate);
        dialog.setCancelable(false);
        TextView title = inflate.findViewById(R.id.create_project_title);
        if(!TextUtils.isEmpty(dialogPromptModel.title)){
            title.setText(dialogPromptModel.title);
        }

        final EditText content = inflate.findViewById(R.id.create_project_content);
        // An existing describe is prefilled with the cursor at its end. The model's content is
        // used only as a hint when describe is null or empty.
        if(describe!=null&&!describe.isEmpty()){
            content.setText(describe);
            content.setSelection(describe.length());
        }else{ //获取内容为空
            if(!TextUtils.isEmpty(dialogPromptModel.content)){
                content.setHint(dialogPromptModel.content);
            }
        }
        //显示输入法
        final Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (imm != null) {
                    imm.showSoftInput(content, 0);
                }
            }
        }, 100);
        // 取消按钮
        TextView btnCancel = inflate.findViewById(R.id.create_project_cancel);
        // Unlike createDatabaseDialog, custom labels here keep the layout's text color.
        if(!TextUtils.isEmpty(dialogPromptModel.cancel)){
            btnCancel.setText(dialogPromptModel.cancel);
        }

        // 确认按钮
        TextView btnOk = inflate.findViewById(R.id.create_project_ok);
        if(!TextUtils.isEmpty(dialogPromptModel.ok)){
            btnOk.setText(dialogPromptModel.ok);
        }
        btnCancel.setTag(dialog);
        btnOk.setTag(dialog);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(content.getWindowToken(), 0); //强制隐藏键盘
                }
                if(timer != null){
                    timer.cancel();
                }
                dialog.dismiss();
            }
        });


        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //输入为空
                String name = content.getText().toString();
                if (name.length() == 0 || name.trim().length() == 0) {
                    // Blank or space-only input shows the record_write_scan toast and keeps the
                    // dialog open.
                    Toast.makeText(context, R.string.record_write_scan, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (imm != null) {
                    imm.hideSoftInputFromWindow(content.getWindowToken(), 0); //强制隐藏键盘
                }
                if(timer != null){
                    timer.cancel();
                }
                // The ok path does not dismiss the dialog, so it stays open until myOnclick or the
                // caller closes it.
                myOnclick.myOnclick(dialog, name);
            }
        });


        return dialog;
    }
}
