package unnamed;

import android.content.Context;
import android.view.View;

public class DownloadProgressBar extends View {
    public DownloadProgressBar(Context context) {
        super(context);
    }
}
