/*
 * Abstract base that runs BaseBackActivity's setup and then repeats the same steps. It reapplies
 * ImmersionBar, adds the activity to MainApplication again and fetches the input method service
 * into its own inputMethodManager field, which is the one its hideSoftKeyboard reads. onDestroy
 * likewise removes the activity after the parent's removal.
 */
package com.tordatia.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.gyf.barlibrary.ImmersionBar;
import com.tordatia.MainApplication;

public abstract class BaseActivity extends BaseBackActivity {
    protected InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .init();
        MainApplication.addActivity(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void hideSoftKeyboard() {
        // Skips the call when the window asks for the keyboard hidden, and needs a focused view
        // for the window token. HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.removeActivity(this);
    }
}
