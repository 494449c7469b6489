package unnamed;

import android.view.View;

class ToggleClickListener2 implements View.OnClickListener {
    final AppDetailIntroPage host;

    ToggleClickListener2(AppDetailIntroPage host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // Flips the expanded state; togglePermissions must run afterwards to apply it.
        host.permissionExpanded = !host.permissionExpanded;
        host.togglePermissions();
    }
}
