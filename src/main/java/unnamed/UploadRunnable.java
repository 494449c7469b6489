/*
 * Queue task that uploads and deletes every stored day except the analyzer's current date.
 */
package unnamed;

class UploadRunnable implements Runnable
{
    final BehaviorAnalyzer owner;

    UploadRunnable(BehaviorAnalyzer owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.uploadData(owner.date);//上传当前日期以外的数据
    }
}
