/*
 * Vetoes the text selection mode on the password field, so the copy, cut and paste bar never
 * appears; the remaining callbacks return false or do nothing.
 */
package unnamed;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.priravan.market.ui.AccountTransactionsActivity;

/**
 * Selection mode of the password field: no copy, cut or paste menu is offered, so the password
 * cannot be copied out of the field.
 */
public class PasswordActionModeCallback implements ActionMode.Callback {
    final AccountTransactionsActivity activity;

    public PasswordActionModeCallback(AccountTransactionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false stops the selection mode from starting.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // No menu changes are made here; this callback and the click handler both report nothing
        // handled.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
