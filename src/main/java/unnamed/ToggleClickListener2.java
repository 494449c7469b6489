package unnamed;

import android.view.View;

class ToggleClickListener2 implements View.OnClickListener {
    final AppDetailIntroPage host;

    ToggleClickListener2(AppDetailIntroPage host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // Flips the expanded state; updateExpandState must run afterwards to apply it.
        host.expanded = !host.expanded;
        host.updateExpandState();
    }
}
