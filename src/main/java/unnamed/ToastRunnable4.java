/*
 * Shows a toast on the given activity, resolving messageId through getThemeString and passing
 * duration on unchanged.
 */
package unnamed;

class ToastRunnable4 implements Runnable
{
	final BaseThemeActivity context;
	private final int messageId;
	private final int duration;

	ToastRunnable4(BaseThemeActivity context, int messageId, int duration)
	{
		this.context = context;
		this.messageId = messageId;
		this.duration = duration;
	}

	@Override
	public void run()
	{
		context.showToast(context, context.getThemeString(messageId), duration);
	}
}
