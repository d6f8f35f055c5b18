/*
 * Extends the prompt view with an image, a row of up to three text buttons and a single-selection
 * model over that row. loadLayout runs from the base constructor, adds the dialog layout, finds
 * the image and buttons and resets the selection state. init then reads margins, button labels and
 * a theme from XML. The theme chooses between a hidden row and two or three visible buttons,
 * applies the default title and content styling for all but THEME_NONE, and moves the selection.
 * Selection only changes while the row is flagged as shown, so showDialogBtn raises that flag
 * before selecting.
 */
package com.selvovel.android.library.ui.glass;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.selvovel.android.library.ui.R;

public class DialogGlassView extends PromptGlassView {

    /**
     * THEME_SELECT and THEME_SELECT_THREE equal the number of buttons they show, and showDialogBtn
     * stores them directly in mButtonCount.
     */
    public static final int THEME_NONE = 0;
    public static final int THEME_DEFAULT = 1;
    public static final int THEME_SELECT = 2;
    public static final int THEME_SELECT_THREE = 3;

    public ImageView mDialogImageView;
    public LinearLayout mDialogBtnLayout;
    public TextView mDialogLeftBtn;
    public TextView mDialogRightBtn;
    public TextView mDialogCenterBtn;

    /**
     * These fields have no initializer, since initializers run only after the superclass
     * constructor returns and would replace values loadLayout or init set during construction.
     * Their defaults -1, 0 and true are assigned in loadLayout. The view
     * fields above have no initializer, so they keep what loadLayout assigned.
     */
    public int mSelectedPosition;//按钮的选择位置
    public int mButtonCount;//按钮组一共的按钮个数
    /**
     * When false, setDialogBtnSelected leaves the selection unchanged.
     */
    public boolean isShowMenu;

    public DialogGlassView(@NonNull Context context) {
        super(context);
    }

    public DialogGlassView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Text sizes use COMPLEX_UNIT_PX, so they are raw pixels that do not scale with screen density
     * or the user's font size.
     */
    private void setDialogDefaultStyle() {
        //弹窗头部样式
        setTitleTextColor(getResources().getColor(R.color.white));
        setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, 30f);
        setTitleGravity(Gravity.CENTER_VERTICAL);
        setTitleTextPadding(37, 9, 37, 9);
        setTitleCompoundDrawablesPadding(26);
        setTitleTextMarginTop(59);
        setTitleMaxLines(1);
        setTitleBackgroundResource(R.drawable.glass_dialog_top_bg);

        //弹窗内容样式
        setContentTextColor(getResources().getColor(R.color.white));
        setContentTextSize(TypedValue.COMPLEX_UNIT_PX, 36f);
        setContentTextPadding(44, 16, 44, 16);
        setContentTextMarginBottom(59);
        setContentMaxLines(3);
        setContentBackgroundResource(R.drawable.glass_dialog_bottom_bg);
    }

    /**
     * Passes res as the title's left drawable and 0 for the other three positions.
     */
    private void setTitleImageResource(@DrawableRes int res) {
        setTitleCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    }

    @Override
    public ViewGroup loadLayout(ViewGroup parent) {
        // The dialog layout is inflated after super.loadLayout, so its children are added after
        // the earlier ones and this FrameLayout draws them on top.
        parent = super.loadLayout(parent);
        setSubTitleVisibility(GONE);

        // inflate with a root returns that root, so view is this view and the lookups search its
        // whole tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.l_glass_dialog, this);

        mDialogImageView = view.findViewById(R.id.id_glass_dialog_image);

        mDialogBtnLayout = view.findViewById(R.id.id_glass_dialog_btn_layout);
        mDialogLeftBtn = view.findViewById(R.id.id_glass_dialog_left_btn);
        mDialogRightBtn = view.findViewById(R.id.id_glass_dialog_right_btn);
        mDialogCenterBtn = view.findViewById(R.id.id_glass_dialog_center_btn);

        mSelectedPosition = -1;
        mButtonCount = 0;
        isShowMenu = true;

        return parent;
    }

    //获取按钮组一共的按钮个数
    public int getButtonCount() {
        return mButtonCount;
    }

    public TextView getCenterBtn() {
        return mDialogCenterBtn;
    }

    //获取按钮的选择位置
    public int getDialogBtnPosition() {
        // -1 means nothing is selected, as after loadLayout or hideDialogBtn.
        return mSelectedPosition;
    }

    public TextView getLeftBtn() {
        return mDialogLeftBtn;
    }

    public TextView getRightBtn() {
        return mDialogRightBtn;
    }

    //隐藏弹窗的按钮组
    public void hideDialogBtn() {
        isShowMenu = false;
        // INVISIBLE keeps the row's space in the layout, unlike GONE, and the index resets to -1
        // so getDialogBtnPosition reports no selection.
        mDialogBtnLayout.setVisibility(INVISIBLE);
        mSelectedPosition = -1;
    }

    @Override
    public void init(AttributeSet attrs) {
        super.init(attrs);
        // super.init has already applied the bar and overlay attributes; with no attributes this
        // method applies no theme, so isShowMenu stays true.
        if (attrs == null) return;

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DialogGlassView);
        // As in the base class, 0 and null mean unset, so margins of exactly 0 are not applied.
        int iconRes = typedArray.getResourceId(R.styleable.DialogGlassView_imageIconSrc, 0);
        if (iconRes != 0) {
            setTitleImageResource(iconRes);
        }

        float imageTop = typedArray.getDimension(R.styleable.DialogGlassView_imageMarginTop, 0);
        if (imageTop != 0) {
            setImageMarginTop((int) imageTop);
        }
        float imageBottom = typedArray.getDimension(R.styleable.DialogGlassView_imageMarginBottom, 0);
        if (imageBottom != 0) {
            setImageMarginBottom((int) imageBottom);
        }
        float imageStart = typedArray.getDimension(R.styleable.DialogGlassView_imageMarginStart, 0);
        if (imageStart != 0) {
            setImageMarginStart((int) imageStart);
        }
        float imageEnd = typedArray.getDimension(R.styleable.DialogGlassView_imageMarginEnd, 0);
        if (imageEnd != 0) {
            setImageMarginEnd((int) imageEnd);
        }

        String leftText = typedArray.getString(R.styleable.DialogGlassView_btnLeftText);
        if (leftText != null) {
            setLeftBtnText(leftText);
        }
        String rightText = typedArray.getString(R.styleable.DialogGlassView_btnRightText);
        if (rightText != null) {
            setRightBtnText(rightText);
        }
        String centerText = typedArray.getString(R.styleable.DialogGlassView_btnCenterText);
        if (centerText != null) {
            setCenterBtnText(centerText);
        }

        float btnTop = typedArray.getDimension(R.styleable.DialogGlassView_btnLayoutMarginTop, 0);
        if (btnTop != 0) {
            setBtnLayoutMarginTop((int) btnTop);
        }
        float btnBottom = typedArray.getDimension(R.styleable.DialogGlassView_btnLayoutMarginBottom, 0);
        if (btnBottom != 0) {
            setBtnLayoutMarginBottom((int) btnBottom);
        }
        float btnStart = typedArray.getDimension(R.styleable.DialogGlassView_btnLayoutMarginStart, 0);
        if (btnStart != 0) {
            setBtnLayoutMarginStart((int) btnStart);
        }
        float btnEnd = typedArray.getDimension(R.styleable.DialogGlassView_btnLayoutMarginEnd, 0);
        if (btnEnd != 0) {
            setBtnLayoutMarginEnd((int) btnEnd);
        }

        // Without a glassDialogTheme attribute THEME_DEFAULT is used, giving the default styling
        // with the row hidden.
        int dialogTheme = typedArray.getInt(R.styleable.DialogGlassView_glassDialogTheme, THEME_DEFAULT);
        selectDialogTheme(dialogTheme);

        typedArray.recycle();
    }

    //判断是否显示了弹窗的按钮组
    public boolean isShowDialogBtn() {
        return isShowMenu;
    }

    public void selectDialogTheme(int theme) {
        // Trace for THEME_SELECT_THREE: showDialogBtn shows all three buttons, sets mButtonCount
        // to 3 and selects position 0, then position 2 is selected here if the row has a visible
        // child at index 2. An unlisted value such as 7 falls to the last branch and only hides
        // the row.
        if (theme == THEME_DEFAULT) {
            setDialogDefaultStyle();
            hideDialogBtn();
        } else if (theme == THEME_SELECT) {
            setDialogDefaultStyle();
            showDialogBtn(THEME_SELECT);
            // This later call replaces the selection made inside showDialogBtn whenever child 1 is
            // visible; otherwise the earlier selection stays.
            setDialogBtnSelected(1);
        } else if (theme == THEME_SELECT_THREE) {
            setDialogDefaultStyle();
            showDialogBtn(THEME_SELECT_THREE);
            setDialogBtnSelected(2);
        } else {
            // THEME_NONE
            hideDialogBtn();
        }
    }

    public void setBtnLayoutMarginBottom(int bottomMargin) {
        MarginLayoutParams layoutParams =
                (MarginLayoutParams) mBottomContainer.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;
        mBottomContainer.setLayoutParams(layoutParams);
    }

    public void setBtnLayoutMarginEnd(int endMargin) {
        // The cast needs the row's parent to supply MarginLayoutParams; setLayoutParams re-applies
        // the edited params so a new layout is requested.
        MarginLayoutParams layoutParams =
                (MarginLayoutParams) mDialogBtnLayout.getLayoutParams();
        layoutParams.setMarginEnd(endMargin);
        mDialogBtnLayout.setLayoutParams(layoutParams);
    }

    public void setBtnLayoutMarginStart(int startMargin) {
        MarginLayoutParams layoutParams =
                (MarginLayoutParams) mDialogBtnLayout.getLayoutParams();
        layoutParams.setMarginStart(startMargin);
        mDialogBtnLayout.setLayoutParams(layoutParams);
    }

    public void setBtnLayoutMarginTop(int topMargin) {
        MarginLayoutParams layoutParams =
                (MarginLayoutParams) mBottomContainer.getLayoutParams();
        layoutParams.topMargin = topMargin;
        mBottomContainer.setLayoutParams(layoutParams);
    }

    public void setCenterBtnText(CharSequence text) {
        mDialogCenterBtn.setText(text);
    }

    //设置按钮的选择位置
    public void setDialogBtnSelected(int position) {
        // position is a child index of the row. The call is ignored when the row is null or
        // hidden, when position lies outside 0 to childCount - 1, or when that child is not
        // VISIBLE, keeping the previous selection. Example: with three visible children, position
        // 1 marks child 1 selected, clears 0 and 2, and stores 1.
        if (mDialogBtnLayout != null && isShowDialogBtn()) {
            int childCount = mDialogBtnLayout.getChildCount();
            if (0 <= position && position < childCount) {
                if (mDialogBtnLayout.getChildAt(
                        position).getVisibility() != View.VISIBLE) {
                    return;
                }

                for (int i = 0; i < mDialogBtnLayout.getChildCount(); ++i) {
                    mDialogBtnLayout.getChildAt(i).setSelected(i == position);
                }
                mSelectedPosition = position;
            }
        }
    }

    public void setImageMarginBottom(int bottomMargin) {
        // Same in-place edit and re-apply as the row margins; the image's parent must supply
        // MarginLayoutParams.
        MarginLayoutParams layoutParams =
                (MarginLayoutParams) mDialogImageView.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;
        mDialogImageView.setLayoutParams(layoutParams);
    }

    public void setImageMarginEnd(int endMargin) {
        MarginLayoutParams layoutParams =
                (MarginLayoutParams) mDialogImageView.getLayoutParams();
        layoutParams.setMarginEnd(endMargin);
        mDialogImageView.setLayoutParams(layoutParams);
    }

    public void setImageMarginStart(int startMargin) {
        MarginLayoutParams layoutParams =
                (MarginLayoutParams) mDialogImageView.getLayoutParams();
        layoutParams.setMarginStart(startMargin);
        mDialogImageView.setLayoutParams(layoutParams);
    }

    public void setImageMarginTop(int topMargin) {
        MarginLayoutParams layoutParams =
                (MarginLayoutParams) mDialogImageView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        mDialogImageView.setLayoutParams(layoutParams);
    }

    public void setLeftBtnText(CharSequence text) {
        mDialogLeftBtn.setText(text);
    }

    public void setRightBtnText(CharSequence text) {
        mDialogRightBtn.setText(text);
    }

    //显示弹窗的按钮组
    public void showDialogBtn(@IntRange(from = THEME_DEFAULT, to = THEME_SELECT_THREE) int theme) {

        // The flag is raised before any setDialogBtnSelected call, because after hideDialogBtn it
        // is false and the selection would be refused.
        isShowMenu = true;
        mDialogBtnLayout.setVisibility(VISIBLE);

        if (theme == THEME_SELECT_THREE) {
            mButtonCount = theme;
            mDialogLeftBtn.setVisibility(VISIBLE);
            mDialogCenterBtn.setVisibility(VISIBLE);
            mDialogRightBtn.setVisibility(VISIBLE);
            setDialogBtnSelected(0);
        } else if (theme == THEME_SELECT) {
            mButtonCount = theme;
            mDialogLeftBtn.setVisibility(VISIBLE);
            mDialogCenterBtn.setVisibility(GONE);
            mDialogRightBtn.setVisibility(VISIBLE);
            // With the center button GONE, index 2 is selected only if the child there is visible;
            // otherwise the earlier selection is kept.
            setDialogBtnSelected(2);
        } else {
            // Any other value, THEME_DEFAULT included, clears the count and hides the row.
            mButtonCount = THEME_NONE;
            hideDialogBtn();
        }
    }

    /**
     * This overload takes a string resource id, which TextView.setText resolves to text.
     */
    public void setCenterBtnText(@StringRes int resId) {
        mDialogCenterBtn.setText(resId);
    }

    public void setLeftBtnText(@StringRes int resId) {
        mDialogLeftBtn.setText(resId);
    }

    public void setRightBtnText(@StringRes int resId) {
        mDialogRightBtn.setText(resId);
    }
}
