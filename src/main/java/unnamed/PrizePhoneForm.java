/*
 * Builds a phone-number form in code: a vertical layout holding a title, a subtitle, a row with a
 * label and a phone-type input over a shared background, a footer and, by default, a submit
 * button. Callers place getRootView() in their own layout, fill the texts through the setters and
 * register listeners afterwards. Submit clicks reach submitListener through SubmitClickListener2,
 * and focus changes on the input go to a PrizePhoneFocusListener built with this form.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.azyx.R;

public class PrizePhoneForm {

    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView subtitleView;
    private EditText phoneInput;
    private TextView footerView;
    private TextView submitButton;
    /**
     * Package access so SubmitClickListener2 and PrizePhoneFocusListener can read these. Null means no
     * callback.
     */
    OnSubmitListener submitListener;
    FocusLostListener focusListener;
    private MarketActivity context;
    private LinearLayout phoneRow;
    /**
     * A scratch field reassigned before each addView, so every child gets its own params object
     * and only the last one stays referenced.
     */
    private LayoutParams layoutParams;

    public PrizePhoneForm(MarketActivity context) {
        this.context = context;
        // This runs before the focus listener is attached because it creates phoneInput, the view
        // the listener is set on.
        buildViews();

        // 手机输入框添加焦点监听
        PrizePhoneFocusListener phoneFocusListener = new PrizePhoneFocusListener(this);
        phoneInput.setOnFocusChangeListener(phoneFocusListener);
    }

    private void buildViews() {
        rootLayout = new LinearLayout(context);

        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // The same dimension pads all four sides; setContentPadding can replace it later.
        rootLayout.setPadding(context.getThemeDimensionPixel(R.dimen.prize_content_pading),
                context.getThemeDimensionPixel(R.dimen.prize_content_pading),
                context.getThemeDimensionPixel(R.dimen.prize_content_pading),
                context.getThemeDimensionPixel(R.dimen.prize_content_pading));

        // 提示title
        titleView = new TextView(context);

        // Sizes are given in pixels taken from dimension resources, so TextView does not scale
        // them again.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getDimensionPixel(R.dimen.text_size_20_pt));
        titleView.setTextColor(context.getThemeColor(R.color.dlg_point_redeem_confirm_second_line));
        // Single line, so a long title stays on one line instead of wrapping.
        titleView.setSingleLine();
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        rootLayout.addView(titleView, layoutParams);

        // 提示子标题
        subtitleView = new TextView(context);
        subtitleView.setLineSpacing(0, 1.2f);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getDimensionPixel(R.dimen.text_size_16_pt));
        subtitleView.setTextColor(context.getThemeColor(R.color.login_account_input_lable));
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.topMargin = context.getDimensionPixel(R.dimen.prize_phone_button_margin_top);
        rootLayout.addView(subtitleView, layoutParams);

        // 手机号输入框
        phoneRow = new LinearLayout(context);
        phoneRow.setOrientation(LinearLayout.HORIZONTAL);
        phoneRow.setGravity(Gravity.CENTER_VERTICAL);

        Drawable bg = context.getThemeDrawable(R.drawable.bg_phone_edit);
        // The themed background goes on the whole row, so the label and the input read as one
        // field.
        phoneRow.setBackgroundDrawable(DrawableUtils.newDrawable(bg));

        // 手机提示text
        TextView t = new TextView(context);
        t.setText(context.getThemeString(R.string.dlg_prize_phone_telephone_text));
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getDimensionPixel(R.dimen.text_size_18_pt));
        t.setTextColor(context.getThemeColor(R.color.action_to_start_txt));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = context.getDimensionPixel(R.dimen.prize_phone_text_margin_left);
        phoneRow.addView(t, layoutParams);

        // 手机号
        phoneInput = new EditText(context);
        // A null background lets the row's background serve as the input's frame.
        phoneInput.setBackgroundDrawable(null);
        phoneInput.setSingleLine();
        // The phone input type asks for a phone keyboard; it does not check the text.
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Four dp of side padding, converted to pixels by dip2px.
        phoneInput.setPadding(context.dip2px(4.0f), 0, context.dip2px(4.0f), 0);
        phoneInput.setHint(context.getThemeString(R.string.dlg_prize_phone_telephone_hint));
        phoneInput.setHintTextColor(context.getThemeColor(R.color.login_account_input_hint));
        phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getDimensionPixel(R.dimen.text_size_18_pt));
        phoneInput.setTextColor(context.getThemeColor(R.color.action_to_start_txt));
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The right margin reuses the label's left-margin dimension, so the row's inner spacing is
        // symmetric.
        layoutParams.rightMargin = context.getDimensionPixel(R.dimen.prize_phone_text_margin_left);
        phoneRow.addView(phoneInput, layoutParams);

        // The row gets a fixed height from a dimension rather than wrap_content.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                context.getDimensionPixel(R.dimen.dlg_prize_phone_telephone_height));
        layoutParams.topMargin = context.getDimensionPixel(R.dimen.prize_phone_button_margin_top);
        rootLayout.addView(phoneRow, layoutParams);

        // 提示footer
        footerView = new TextView(context);
        footerView.setLineSpacing(0, 1.2f);
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getDimensionPixel(R.dimen.text_size_16_pt));
        footerView.setTextColor(context.getThemeColor(R.color.login_account_input_lable));
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.topMargin = context.getDimensionPixel(R.dimen.prize_phone_button_margin_top);
        // The same gap above and below the footer separates it from the row and from the button.
        layoutParams.bottomMargin = context.getDimensionPixel(R.dimen.prize_phone_button_margin_top);
        rootLayout.addView(footerView, layoutParams);

        // 确认按钮
        if (hasSubmitButton()) {
            addSubmitButton();
        }
    }

    public void setFocusListener(FocusLostListener focusListener) {
        this.focusListener = focusListener;
    }

    /**
     * Replaces the uniform padding set in buildViews.
     */
    public void setContentPadding(int left, int top, int right, int bottom) {
        rootLayout.setPadding(left, top, right, bottom);
    }

    /**
     * A hook for subclasses; the base form always shows the button. It is called from the
     * constructor through buildViews, so an override runs before the subclass's own fields are
     * set, and returning false leaves submitButton null.
     */
    protected boolean hasSubmitButton() {
        return true;
    }

    private void addSubmitButton() {
        submitButton = new TextView(context);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getDimensionPixel(R.dimen.text_size_19_pt));
        submitButton.setTextColor(context.getThemeColor(R.color.white));
        Drawable btnDraw = context.getThemeDrawable(R.drawable.ic_btn_download);
        submitButton.setBackgroundDrawable(DrawableUtils.newDrawable(btnDraw));
        // The click listener reads submitListener at click time, so setSubmitListener may be
        // called after construction.
        submitButton.setOnClickListener(new SubmitClickListener2(this));
        submitButton.setText(context.getThemeString(R.string.commit));
        // Full width, with a fixed height from a dimension and no margins.
        layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, context.getDimensionPixel(R.dimen.dlg_button_height));
        rootLayout.addView(submitButton, layoutParams);
    }

    /**
     * The form does not attach itself; the caller adds this layout to a parent.
     */
    public LinearLayout getRootView() {
        return rootLayout;
    }

    public void setSubmitListener(OnSubmitListener listener) {
        submitListener = listener;
    }

    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setSubtitle(CharSequence subtitle) {
        if (subtitleView != null) {
            subtitleView.setText(subtitle);
        }
    }

    public void setPhoneText(CharSequence text) {
        if (phoneInput != null) {
            phoneInput.setText(text);
        }
    }

    public String getPhoneText() {
        // Returns the typed text as a String; the null branch applies only if phoneInput was never
        // built.
        return phoneInput != null ? phoneInput.getText().toString() : null;
    }

    public void setFooter(CharSequence footer) {
        if (footerView != null) {
            footerView.setText(footer);
        }
    }
}
