/*
 * Shows a bottom sheet with a customer-service phone entry, an optional online-consulting entry
 * and a cancel button. All three are built by setLayoutView when CommonBottomDialog creates the
 * dialog. The constructors and setContent only store the title, the masking flag, the consulting
 * flag and the number, so they must run before the dialog is shown to affect the layout. Tapping
 * the number hands it to OnCallPhoneListener. Tapping the consulting entry builds a web URL from
 * values kept in SpUtils and routes to the web view page.
 */
package com.torrelix.lib_common.ui.view;

import com.torrelix.common.utils.CompanyIdCodec;
import com.torrelix.common.utils.SpUtils;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.torrelix.lib_common.R;

import app.common.util.RouterHelper;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拨打客服电话
 */
public class CallCustomServiceDialog extends CommonBottomDialog {

    /**
     * Receives the tapped number; while it is null, neither the number tap nor the cancel tap does
     * anything.
     */
    private OnCallPhoneListener onCallPhoneListener;
    private String title;
    /**
     * When true, the number is shown masked, but the listener still receives the full stored
     * content.
     */
    private boolean isHide;
    private String content;
    private boolean onlineonsulting;
    private TextView titleTv;
    private TextView tv_select_onlineonsulting;

    public CallCustomServiceDialog(Context context) {
        // Every constructor ends here, so the dialog is always cancelable and also closes on a
        // touch outside it.
        super(context, true, true);
    }

    public CallCustomServiceDialog(Context context, String title) {
        this(context);
        this.title = title;
    }
    public CallCustomServiceDialog(Context context,boolean onlineonsulting) {
        this(context);
        this.onlineonsulting = onlineonsulting;
    }

    public CallCustomServiceDialog(Context context,String title,boolean isHide) {
        this(context);
        this.title = title;
        this.isHide = isHide;
    }

    /**
     * Called with the inflated layout as v. With masking off, it reads the displayed number back
     * from tv_select_call. With masking on, it passes the content field instead, so the listener
     * gets the full number rather than the asterisks.
     */
    private void notifySelectCall(View v,View view) {
        if (onCallPhoneListener != null) {
            String content;
            if(isHide) {
                content = this.content;
            }else {
                content = ((TextView) v.findViewById(R.id.tv_select_call))
                        .getText().toString();
            }
            onCallPhoneListener.onSelectCall(content, this);
        }
    }
    /**
     * Dismisses only when a call listener has been set; otherwise the cancel tap has no effect.
     */
    private void onCancelClick(View view) {
        if (onCallPhoneListener != null) {
            dismiss();
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();

    }

    public interface OnCallPhoneListener {
        void onSelectCall(String phone, CallCustomServiceDialog dialog);
    }

    public void setCallPhoneListener(OnCallPhoneListener listener) {
        this.onCallPhoneListener = listener;
    }

    public void setContent(String mContent) {
        content = mContent;
    }

    @Override
    public View setLayoutView() {
        View layout = View.inflate(getContext(), R.layout.call_custom_service_dialog, null);
        titleTv = layout.findViewById(R.id.call_dialog_title);
        tv_select_onlineonsulting = layout.findViewById(R.id.tv_select_onlineonsulting);//在线咨询

        // Visibility is decided once, when the layout is built; the click handler below is
        // attached either way.
        if(onlineonsulting){//在线咨询
            tv_select_onlineonsulting.setVisibility(View.VISIBLE);
        }else {
            tv_select_onlineonsulting.setVisibility(View.GONE);
        }

        //点击在线咨询跳转到在线咨询网页
        tv_select_onlineonsulting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no consulting URL is stored, the tap does nothing.
                if (!TextUtils.isEmpty(SpUtils.getString("onlineonsulting_url"))){
                    Bundle bundle = new Bundle();
                    //拼接url参数
                    JSONObject jsonObject = new JSONObject();
                    // A failing put is only logged, so any fields added before it are still sent.
                    try {
                        jsonObject.put("customerId", SpUtils.getString("uac_open_id"));
                        jsonObject.put("customerName", CompanyIdCodec.encode(SpUtils.getString("realName")));
                        jsonObject.put("customerChannel", "android_app");
                        jsonObject.put("mobile", SpUtils.getString("safeMobile"));
                        jsonObject.put("userId", SpUtils.getString("uac_open_id"));
                        jsonObject.put("entId", SpUtils.getString("company_id"));
                        jsonObject.put("ticket", SpUtils.getString("token"));
                        jsonObject.put("inner",SpUtils.getBoolean("inner"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The open id is appended straight after the stored URL, with no separator
                    // added here. The JSON is percent-encoded by Uri.encode so its braces, quotes
                    // and commas travel as a single query value.
                    String replace = SpUtils.getString("onlineonsulting_url") + SpUtils.getString("uac_open_id") + "&addHyExtraDataJson=" +
                            Uri.encode(jsonObject.toString());
                    bundle.putString("loadUrl",replace);
                    //跳转到WEB页面
                    Postcard build = RouterHelper.getRouter().build("/webview/activity");
                    build.with(bundle);
                    build.navigation();

                }


            }
        });


        // The colour span runs from the title's first index to length minus 1, which leaves the
        // trailing space uncoloured. For example, a title of "Ann" gives a 13-character string
        // after the 9-character prefix, so characters 9 to 11 are coloured.
        if (!TextUtils.isEmpty(title)) {
            String target = "联系示例运营经理 " + title + " ";
            SpannableString text = new SpannableString(target);
            text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary)),
                    target.indexOf(title), target.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            titleTv.setText(text);
        } else {
            titleTv.setText("联系客服");
        }

        // With no content, the number view keeps its layout text, and that text is what
        // notifySelectCall reports when masking is off.
        if (!TextUtils.isEmpty(content)) {
            if(isHide && content.length() >= 8) {
                String onlineNum =  content;
                // Masks the four characters that sit before the last four; a content of fewer than
                // 8 characters is shown as it is. For example "12345678901" takes "4567" and shows
                // "123****8901".
                String tempNum = onlineNum.substring(onlineNum.length() - 8, onlineNum.length() - 4);
                String newString = onlineNum.replace(tempNum, "****");
                ((TextView) layout.findViewById(R.id.tv_select_call)).setText(newString);
            }else {
                ((TextView) layout.findViewById(R.id.tv_select_call))
                        .setText(content);
            }
        }
        // Passes the layout root, not the tapped view, as the first argument so that
        // notifySelectCall can find tv_select_call from it.
        layout.findViewById(R.id.tv_select_call).setOnClickListener(v -> notifySelectCall(layout,v));
        layout.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);

        return layout;
    }

    /**
     * Writes plain text without the colour span, and relies on titleTv, which exists only after
     * setLayoutView has run.
     */
    public void setTitle(String title) {
        this.title = title;
        titleTv.setText(title);
    }
}
