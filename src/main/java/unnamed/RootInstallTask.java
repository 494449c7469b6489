/*
 * Builds a PmInstallCommand and applies the install location from AppSettings. It runs the command
 * with a timeout, then reports success and the error message to InstallManager.onRootInstallDone.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

/**
 * Installs one package through "pm install" in the root shell, at the install location chosen in
 * the settings.
 */
class RootInstallTask implements Runnable {

    final InstallManager manager;
    final DownloadInfo info;

    RootInstallTask(InstallManager manager, DownloadInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {
        PmInstallCommand command = new PmInstallCommand(info.getIconUrl());
        command.setInstallMode(AppSettings.getInstance(manager.context).getInstallLocation());
        // The shell is given two minutes for one package.
        command.executeWithTimeout(120000L);
        // Reported once executeWithTimeout returns, whatever the outcome, so the manager always
        // hears back about this package.
        manager.onRootInstallDone(info, command.isSucceeded(), command.getErrorMessage());
    }
}
