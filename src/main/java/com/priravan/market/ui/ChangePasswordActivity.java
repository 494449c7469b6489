/*
 * Dialog-style screen for changing the account password from old, new and confirmation fields.
 * Every edit in any of the three fields re-runs isValidPassword, and the commit button is enabled
 * only while it passes. Submitting, by the button or by Enter on the confirm field, runs the
 * AccountValidator check first. If that passes, it disables the button, posts EnableButtonRunnable
 * for 3000 ms later and starts ChangePasswordThread with the old and new values. Static getters
 * expose the old-password field and the commit button outside the class.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.azyx.R;

import java.io.UnsupportedEncodingException;

import unnamed.AccountValidator;
import unnamed.BehaviorAnalyzer;
import unnamed.ChangePasswordThread;
import unnamed.EnableButtonRunnable;
import unnamed.FocusInputRunnable2;
import unnamed.Logger;
import unnamed.MarketActivity;

public class ChangePasswordActivity extends MarketActivity implements TextWatcher, View.OnClickListener,
        View.OnKeyListener {

    private EditText newPwdEdit;

    private EditText oldPwdEdit;

    private EditText confirmPwdEdit;

    private TextView commitView;

      public static EditText getOldPwdEdit(ChangePasswordActivity activity) {
         return activity.oldPwdEdit;
      }
      public static TextView getCommitView(ChangePasswordActivity activity) {
         return activity.commitView;
      }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.nothing);
        setContentView(R.layout.activity_dia_change_password);
      
        oldPwdEdit = (EditText) findViewById(R.id.et_old_pwd);
        oldPwdEdit.addTextChangedListener(this);
        postDelayed(new FocusInputRunnable2(this), 400);

        newPwdEdit = (EditText) findViewById(R.id.et_new_pwd);
        newPwdEdit.addTextChangedListener(this);

        confirmPwdEdit = (EditText) findViewById(R.id.et_confirm_pwd);
        confirmPwdEdit.addTextChangedListener(this);
        // With no IME action set, Enter on this field is handled in onKey, which submits from
        // here.
        confirmPwdEdit.setImeOptions(EditorInfo.IME_ACTION_NONE);
        confirmPwdEdit.setOnKeyListener(this);

        commitView = (TextView) findViewById(R.id.tv_commit);
        commitView.setBackgroundDrawable(getThemeDrawable(R.drawable.ic_btn_download));
        // Disabled until afterTextChanged finds acceptable input in all three fields.
        commitView.setEnabled(false);
        BehaviorAnalyzer.getInstance(this).recordEvent("LOGIN_WINDOW", 12);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_commit:
                submitChange();
                break;
        }
    }

    private void submitChange() {
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String confirmPwd = confirmPwdEdit.getText().toString();
        // Only a passing AccountValidator check disables the button and starts the request. A
        // failed check leaves the button as it was.
        if (AccountValidator.validateNewPassword(this, oldPwd, newPwd, confirmPwd)) {
            commitView.setEnabled(false);
            // EnableButtonRunnable is posted 3000 ms later, so taps in that window land on a
            // disabled button and cannot start a second request.
            postDelayed(new EnableButtonRunnable(this), 3000);
            new ChangePasswordThread(this, oldPwd, newPwd).start();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable s) {
        // One handler serves all three fields: it ignores s and reads every field again.
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String confirmPwd = confirmPwdEdit.getText().toString();
        if (isValidPassword(oldPwd, newPwd, confirmPwd)) {
            commitView.setEnabled(true);
        } else {
            commitView.setEnabled(false);
        }
    }

    /**
     * Light check that only toggles the button. The old password must be non-empty and at most 16
     * bytes in GB2312; if that charset is unavailable, the length check is skipped. The new
     * password must be non-empty, contain none of % , < >, and be 6 to 16 bytes in the default
     * charset, so "abc12" at 5 bytes fails. The confirmation must be non-empty and have the same
     * character length as the new password; their contents are not compared here.
     */
    private boolean isValidPassword(String oldPwd, String newPwd, String confirmPwd) {
        if (TextUtils.isEmpty(oldPwd)) {
            Logger.debug(oldPwd);
            return false;
        } else {
            try {
                int length = oldPwd.getBytes("GB2312").length;
                if (length > 16) {
                    return false;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(newPwd)) {
            return false;
        }

        char[] forbiddenChars = "%,<>".toCharArray();
        for (char c : forbiddenChars) {
            if (newPwd.contains("" + c)) {
                return false;
            }
        }

        int newPwd_length = newPwd.getBytes().length;
        if (newPwd_length < 6 || newPwd_length > 16) {
            return false;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            return false;
        }

        if (newPwd.length() != confirmPwd.length()) {
            return false;
        }

        return true;
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isEnter = keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
        // Acts only on key release, and only for the confirm field while the button is enabled.
        // Returning false lets the event continue to default handling.
        if (isEnter && event.getAction() == KeyEvent.ACTION_UP) {
            if (v == confirmPwdEdit) {
                if (commitView.isEnabled()) {
                    submitChange();
                }
            }
        }
        return false;
    }
}
