/*
 * Binds a RecyclerView list of TaskRecordInfo.MarkInfo rows, drawing rows whose stepType is -1 or
 * -2 as section titles and all other rows as mark cards. For a card, bindData first hides every
 * optional sub-layout. It then reveals the one chosen by the mark's type string, and for "text"
 * marks by stepType: 1 picks the image-type section, 2 the text-type section and 3 the check-type
 * section. "picture", "qrcode" and "bluetooth" marks use the content layouts instead. The
 * isSupportEdit flag, set at construction, decides whether the attachment and photo buttons
 * appear, and taps are forwarded to the MarkClickListener with the row position captured at bind
 * time.
 */
package com.selvovel.recordservice_app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selvovel.android.library.common.utils.DateUtil;
import com.selvovel.android.library.ui.util.LLDisplayHelper;
import com.selvovel.android.library.ui.view.recyclerview.BaseRecyclerAdapter;
import com.selvovel.android.library.ui.view.recyclerview.RecyclerViewHolder;
import com.selvovel.recordservice.http.bean.TaskRecordInfo;
import com.selvovel.recordservice_app.R;
import com.selvovel.recordservice_app.constant.StringConstant;
import com.selvovel.recordservice_app.utils.Util;

import java.util.List;

public class RecordActivityMarkAdapter extends BaseRecyclerAdapter<TaskRecordInfo.MarkInfo> {

    /**
     * Used for drawables, strings and colours, and as the Glide request context.
     */
    public Context context;
    /**
     * May be null; every click handler below checks it before calling.
     */
    public MarkClickListener markClickListener;
    /**
     * When false, the attachment, confirm-photo, take-photo and check-photo buttons stay hidden;
     * the edit button of picture marks does not depend on it.
     */
    public boolean isSupportEdit;

    public RecordActivityMarkAdapter(Context context, List<TaskRecordInfo.MarkInfo> list,boolean isSupportEdit, MarkClickListener markClickListener) {
        super(context, list);
        this.context = context;
        this.isSupportEdit = isSupportEdit;
        this.markClickListener = markClickListener;
    }

    // stepType -1 and -2 mark section title rows
    @Override
    public int getItemLayoutId(int position) {
        // The argument is compared with the same -1 and -2 values that getItemViewType returns for
        // title rows; any other value, such as 1, 2 or 3, selects the mark card layout.
        return position == -1||position == -2 ? R.layout.record_mark_item_title : R.layout.record_item_mark2;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's stepType is returned as its view type, so title rows and each stepType of mark
        // get their own view type.
        return getItem(position).stepType;
    }

    /**
     * Counts only mark rows, skipping titles: for stepTypes [-1, 1, 2, -2, 3] it returns 3. The
     * whole list is walked on each call.
     */
    public int getMarkItemCount(){
        int size = 0;
        for (TaskRecordInfo.MarkInfo markInfo : getData()) {
                if (markInfo.stepType != -1 && markInfo.stepType != -2)
                {
                    size++;
                }
        }
        return size;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, final TaskRecordInfo.MarkInfo markInfo) {
        if (markInfo.stepType != -1&&markInfo.stepType != -2) {
            RelativeLayout markItemLayout = (RelativeLayout) holder.getView(R.id.mark_item_layout);
            ImageView markImage = holder.getImageView(R.id.mark_img);
            RelativeLayout bluetoothContentLayout = (RelativeLayout) holder.getView(R.id.bluetooth_content_layout);
            RelativeLayout markContentLayout = (RelativeLayout) holder.getView(R.id.mark_content_layout);
            View markContentEdit = holder.getView(R.id.mark_content_edit);
            View scanContentCheck = holder.getView(R.id.scan_content_check);
            TextView markTime = holder.getTextView(R.id.mark_time);
            TextView markContent = holder.getTextView(R.id.mark_content);
            ImageView markTypeImage = holder.getImageView(R.id.mark_type_image);
            TextView bluetoothCon = holder.getTextView(R.id.bluetooth_con);

            LinearLayout textTypeLayout = (LinearLayout) holder.getView(R.id.text_type_layout);
            RelativeLayout imageTypeLayout = (RelativeLayout) holder.getView(R.id.image_type_layout);
            LinearLayout checkTypeLayout = (LinearLayout) holder.getView(R.id.check_type_layout);
            LinearLayout iscompleteLayout = (LinearLayout) holder.getView(R.id.iscomplete_layout);

            // Holders are reused, so every optional section is hidden first and only the one
            // chosen below is shown again; without this a recycled row could show two sections at
            // once.
            iscompleteLayout.setVisibility(View.GONE);
            textTypeLayout.setVisibility(View.GONE);
            imageTypeLayout.setVisibility(View.GONE);
            checkTypeLayout.setVisibility(View.GONE);
            markContentLayout.setVisibility(View.GONE);

            TextView check_content;
            TextView check_title;

            ImageView check_att_iv;
            ImageView pic_confirm_iv;
            ImageView image_type_image;
            ImageView iv_take_pic;
            ImageView checktype_pic;

            TextView image_title = (TextView) holder.getView(R.id.image_title);
            TextView image_content = (TextView) holder.getView(R.id.image_content);
            TextView text_title = (TextView) holder.getView(R.id.text_title);
            TextView text_content = (TextView) holder.getView(R.id.text_content);
            check_content = (TextView) holder.getView(R.id.check_content);
            check_title = (TextView) holder.getView(R.id.check_title);
            check_att_iv = (ImageView) holder.getView(R.id.check_att_iv);
            pic_confirm_iv = (ImageView) holder.getView(R.id.pic_confirm_iv);
            image_type_image = (ImageView) holder.getView(R.id.image_type_image);
            iv_take_pic = (ImageView) holder.getView(R.id.iv_take_pic);
            checktype_pic = (ImageView) holder.getView(R.id.checktype_pic);
            // A "text" mark is split further by stepType; a stepType other than 1, 2 or 3 leaves
            // all three sections hidden.
            if ("text".equals(markInfo.getType())) {
                if(markInfo.stepType == 1){
                    imageTypeLayout.setVisibility(View.VISIBLE);
                    image_title.setText(markInfo.getName());
                    image_content.setText(markInfo.getStepInfo());

                    // The attachment button needs both a non-empty stepFile and edit mode.
                    if(!TextUtils.isEmpty(markInfo.getStepFile())&&isSupportEdit){
                        check_att_iv.setVisibility(View.VISIBLE);
                    }else {
                        check_att_iv.setVisibility(View.GONE);
                    }

                    // With completeConfirm 1 the confirm-photo button appears in edit mode, and
                    // the row's photo state comes from url: an empty url hides the thumbnail and
                    // uses the _nor icon, a non-empty one loads the photo.
                    if(markInfo.completeConfirm == 1){
                        if(isSupportEdit){
                            pic_confirm_iv.setVisibility(View.VISIBLE);
                        }else {
                            pic_confirm_iv.setVisibility(View.GONE);
                        }

                        if(TextUtils.isEmpty(markInfo.url)){
                            image_type_image.setVisibility(View.GONE);
                            markTypeImage.setImageDrawable(context.getDrawable(R.drawable.record_icon_mark_image_nor));
                        }else{
                            image_type_image.setVisibility(View.VISIBLE);
                            // The full image address is markPicPath followed by url; a failed load
                            // shows record_icon_pic_nor.
                            Glide.with(context).setDefaultRequestOptions(
                                    new RequestOptions()
                                            .error(R.drawable.record_icon_pic_nor))
                                    .load(markInfo.markPicPath+markInfo.url).into(image_type_image);
                            markTypeImage.setImageDrawable(context.getDrawable(R.drawable.record_icon_mark_image));
                        }
                    }else {
                        markTypeImage.setImageDrawable(context.getDrawable(R.drawable.record_icon_mark_image));
                        pic_confirm_iv.setVisibility(View.GONE);
                    }

                }else if(markInfo.stepType == 2){
                    // A required step with an empty description shows the incomplete marker and
                    // the _nor write icon.
                    if(markInfo.isRequired == 1&&TextUtils.isEmpty(markInfo.description)){
                        iscompleteLayout.setVisibility(View.VISIBLE);

                        markTypeImage.setImageDrawable(context.getDrawable(R.drawable.record_icon_mark_write_nor));
                    }else {
                        iscompleteLayout.setVisibility(View.GONE);
                        markTypeImage.setImageDrawable(context.getDrawable(R.drawable.record_icon_mark_write));
                    }
                    textTypeLayout.setVisibility(View.VISIBLE);
                    text_title.setText(markInfo.getName());
                    text_content.setText(markInfo.getStepInfo());


                    TextView descTv = holder.getTextView(R.id.desc_tv);
                    if(!TextUtils.isEmpty(markInfo.description)){
                        descTv.setText(markInfo.description);
                    }else {
                        descTv.setText("");
                    }
                    // The height is reset to WRAP_CONTENT on each bind because the photo branch
                    // below switches it to MATCH_PARENT, and a reused view would otherwise keep
                    // the taller size.
                    LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) descTv.getLayoutParams();
                    textParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    descTv.setLayoutParams(textParams);
                    descTv.setText(markInfo.description);

                    if(markInfo.completeConfirm == 1){
                        // With a photo present, the take-photo button hides, the photo loads, and
                        // the description stretches to the parent's height; without one, the
                        // take-photo button appears only in edit mode.
                        if(!TextUtils.isEmpty(markInfo.url)){
                            iv_take_pic.setVisibility(View.GONE);
                            holder.getImageView(R.id.iv_texttype_img).setVisibility(View.VISIBLE);
                            Glide.with(context).setDefaultRequestOptions(
                                    new RequestOptions()
                                            .error(R.drawable.record_icon_pic_nor))
                                    .load(markInfo.markPicPath+markInfo.url).into(holder.getImageView(R.id.iv_texttype_img));

                            textParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            descTv.setLayoutParams(textParams);
                            descTv.setText(markInfo.description);
                        }else {
                            if(isSupportEdit){
                                iv_take_pic.setVisibility(View.VISIBLE);
                            }else {
                                iv_take_pic.setVisibility(View.GONE);
                            }
                            holder.getImageView(R.id.iv_texttype_img).setVisibility(View.GONE);
                        }
                    }else {
                        iv_take_pic.setVisibility(View.GONE);
                        holder.getImageView(R.id.iv_texttype_img).setVisibility(View.GONE);
                    }
                }else if(markInfo.stepType == 3){
                    // A required check step counts as incomplete until url holds a photo; the
                    // checkbox state plays no part in this test.
                    if(markInfo.isRequired == 1&&TextUtils.isEmpty(markInfo.url)){
                        iscompleteLayout.setVisibility(View.VISIBLE);
                    }else {
                        iscompleteLayout.setVisibility(View.GONE);
                    }
                    CheckBox checkBox = (CheckBox) holder.getView(R.id.check);
                    ImageView checkImage = (ImageView) holder.getView(R.id.check_image);
                    checkTypeLayout.setVisibility(View.VISIBLE);
                    check_content.setText(markInfo.getStepInfo());
                    check_title.setText(markInfo.getName());

                    if(markInfo.completeConfirm == 1){
                        // The checkbox reflects url alone: a set url gives the checked text, the
                        // style colour and the check icon, while an empty one gives the unchecked
                        // text in gray and the _nor icon.
                        if(!TextUtils.isEmpty(markInfo.url)){
                            checkImage.setVisibility(View.VISIBLE);
                            Glide.with(context).setDefaultRequestOptions(
                                    new RequestOptions()
                                            .error(R.drawable.record_icon_pic_nor))
                                    .load(markInfo.markPicPath+markInfo.url).into(checkImage);
                            checkBox.setText(context.getString(R.string.record_checked));
                            checkBox.setTextColor(context.getResources().getColor(R.color.record_style_color));
                            checkBox.setChecked(true);
                            markTypeImage.setImageDrawable(context.getDrawable(R.drawable.record_icon_mark_check));
                        }else {
                            checkImage.setVisibility(View.GONE);
                            checkBox.setText(context.getResources().getString(R.string.record_not_check));
                            checkBox.setChecked(false);
                            checkBox.setTextColor(context.getResources().getColor(R.color.gray_666666));
                            markTypeImage.setImageDrawable(context.getDrawable(R.drawable.record_icon_mark_check_nor));
                        }

                        // The check-step photo button shows only when completeConfirm is 1 and
                        // edit mode is on.
                        if(isSupportEdit){
                            checktype_pic.setVisibility(View.VISIBLE);
                        }else  {
                            checktype_pic.setVisibility(View.GONE);
                        }
                    }else {
                        markTypeImage.setImageDrawable(context.getDrawable(R.drawable.record_icon_mark_check));
                        checktype_pic.setVisibility(View.GONE);
                    }

                }
            } else {
                // Picture and qrcode marks use markContentLayout and hide the Bluetooth block;
                // Bluetooth marks show the Bluetooth block, since markContentLayout was already
                // hidden above.
                if ("picture".equals(markInfo.getType()) || "qrcode".equals(markInfo.getType())) {
                    markContentLayout.setVisibility(View.VISIBLE);
                    bluetoothContentLayout.setVisibility(View.GONE);
                } else if ("bluetooth".equals(markInfo.getType())) {
                    bluetoothContentLayout.setVisibility(View.VISIBLE);
                }

                if("picture".equals(markInfo.getType())){
                    markTypeImage.setImageDrawable(context.getDrawable(R.drawable.record_icon_mark));
                }else if("qrcode".equals(markInfo.getType())){
                    markTypeImage.setImageDrawable(context.getDrawable(R.drawable.record_icon_mark_scan));
                }else if("bluetooth".equals(markInfo.getType())){
                    markTypeImage.setImageDrawable(context.getDrawable(R.drawable.record_icon_mark_bluetooth));
                }
            }

            // The thumbnail address is StringConstant.VIDEO_FILE_PATH followed by getImage().
            if(markInfo.getImage()!=null){
                Glide.with(context).setDefaultRequestOptions(
                        new RequestOptions()
                                .error(R.drawable.record_icon_pic_nor))
                        .load(StringConstant.VIDEO_FILE_PATH+markInfo.getImage()).into(markImage);
            }else {
                // Clearing cancels any load still pending for this reused ImageView, so an earlier
                // row's image cannot arrive here after the drawable is emptied.
                Glide.with(context).clear(markImage);
                markImage.setImageDrawable(null);
            }

            // markTime goes through DateUtil.stringForTime; zero shows "00:00" directly.
            if (markInfo.getMarkTime() != 0) {
                markTime.setText(DateUtil.stringForTime(markInfo.getMarkTime()));
            } else {
                markTime.setText("00:00");
            }

            // One description fills both the mark text and the Bluetooth text, so whichever
            // section is visible shows it; a null description blanks both.
            if (markInfo.getDescription() != null && markInfo.getDescription() != "") {
                markContent.setText(markInfo.getDescription());
                bluetoothCon.setText(markInfo.getDescription());
            } else {
                markContent.setText("");
                bluetoothCon.setText("");
            }


            // A qrcode mark gets the scan button only when its qrContent matches Patterns.WEB_URL;
            // picture marks get the edit button; every other row hides both.
            if (markInfo.getType().equals("qrcode") && Patterns.WEB_URL.matcher(markInfo.getQrContent()).matches()) {
                scanContentCheck.setVisibility(View.VISIBLE);
                markContentEdit.setVisibility(View.GONE);
            } else if (markInfo.getType().equals("picture")) {
                scanContentCheck.setVisibility(View.GONE);
                markContentEdit.setVisibility(View.VISIBLE);
            } else {
                scanContentCheck.setVisibility(View.GONE);
                markContentEdit.setVisibility(View.GONE);
            }

            // Handlers are attached on every bind and capture this bind's position and markInfo;
            // each click is dropped when no listener is set or Util.isFastDoubleClick() returns
            // true.
            markContentEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markClickListener != null && !Util.isFastDoubleClick()) {
                        // The edit button passes the current description, while the scan button
                        // below passes null; that argument is the only difference the listener
                        // sees between them.
                        markClickListener.onEditClick(position, markInfo.getDescription());
                    }
                }
            });

            scanContentCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markClickListener != null && !Util.isFastDoubleClick()) {
                        markClickListener.onEditClick(position, null);
                    }
                }
            });

            // A tap anywhere in the text-type section asks the listener to add content for this
            // position.
            textTypeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markClickListener != null && !Util.isFastDoubleClick()) {
                        markClickListener.onAddContentClick(position);
                    }
                }
            });

            // The confirm, check-photo and take-photo buttons all report through ontakePicConfirm
            // with only the position, so the callback does not say which button was tapped.
            pic_confirm_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (markClickListener != null && !Util.isFastDoubleClick()) {
                        markClickListener.ontakePicConfirm(position);
                    }
                }
            });

            checktype_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (markClickListener != null && !Util.isFastDoubleClick()) {
                        markClickListener.ontakePicConfirm(position);
                    }
                }
            });

            iv_take_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (markClickListener != null && !Util.isFastDoubleClick()) {
                        markClickListener.ontakePicConfirm(position);
                    }
                }
            });

            check_att_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (markClickListener != null && !Util.isFastDoubleClick()) {
                        // The attachment button sends stepFile with isStepFile true; the thumbnail
                        // handler below sends markPicPath + url with false.
                        markClickListener.onCheckImage(position,markInfo.stepFile,true);
                    }
                }
            });

            image_type_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (markClickListener != null && !Util.isFastDoubleClick()) {
                        markClickListener.onCheckImage(position,markInfo.markPicPath+markInfo.url,false);
                    }
                }
            });
        }else {
            // Title rows: a -1 title is sized from sp2px(context, 7) and a -2 title from
            // sp2px(context, 5). An empty name clears the text.
            TextView textView = holder.getTextView(R.id.tv_parent_title);
            if(!TextUtils.isEmpty(markInfo.name)){
                textView.setText(markInfo.name );
            }else {
                textView.setText("");
            }

            if(markInfo.stepType == -1){
                textView.setTextSize(LLDisplayHelper.sp2px(context,7));
            }else {
                textView.setTextSize(LLDisplayHelper.sp2px(context,5));
            }
        }
    }

    /**
     * Receives the row taps; every callback gets the adapter position that was captured when the
     * row was bound.
     */
    public interface MarkClickListener {

        public void onEditClick(int position, String textCon);

        public void onAddContentClick(int position);

        public void ontakePicConfirm(int position);

        /**
         * path is either stepFile, when isStepFile is true, or markPicPath + url, when it is
         * false.
         */
        public void onCheckImage(int position,String path,boolean isStepFile);

    }

}
