package com.priravan.market.model;

import android.os.Parcelable;

/**
 * Update record. forceUpdate and ignored both start false.
 */
public class MarketUpdateInfo extends AppInfo implements Parcelable {

    /**
     * 强制升级标记
     */
    private boolean forceUpdate = false;

    /**
     * 升级描述
     */
    private String updateNote;

    /**
     * 用户是否忽略
     */
    private boolean ignored = false;

    private String downloadUrl;

    /**
     * Constructor.
     */
    public MarketUpdateInfo() {
        super();
    }

    /**
     * Gets the force update.
     * 
     * @return the force update
     */
    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * Gets the app description.
     * 
     * @return the app description
     */
    @Override
    public String getAppDescription() {
        // In this class the app description accessors read and write the downloadUrl field instead
        // of the AppInfo one.
        return downloadUrl;
    }


    /**
     * Whether the update is ignored.
     * 
     * @return the ignored
     */
    public boolean isIgnored() {
        return ignored;
    }

    /**
     * Gets the update note.
     * 
     * @return the update note
     */
    public String getUpdateNote() {
        return updateNote;
    }

    /**
     * Sets the force update.
     * 
     * @param forceUpdate the new force update
     */
    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * Sets the app description.
     * 
     * @param clientSignatures the new app description
     */
    @Override
    public void setAppDescription(String clientSignatures) {
        // Whatever is passed in here is exactly what getAppDescription returns later.
        this.downloadUrl = clientSignatures;
    }

    /**
     * Sets the update note.
     * 
     * @param updateNote the new update note
     */
    public void setUpdateNote(String updateNote) {
        this.updateNote = updateNote;
    }

    /**
     * Sets the ignored.
     * 
     * @param ignored the ignored
     */
    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }


}
