/*
 * Builds a javascript: URL that calls a named function with the given arguments and loads it in
 * the owner's WebView. It is posted by callJs and runs later on the view's queue.
 */
package unnamed;

class JsCallRunnable implements Runnable {

	final Object[] args;
	final String script;
	final WebPageLayout owner;

	JsCallRunnable(WebPageLayout owner, Object[] callArgs, String functionName) {
		this.owner = owner;
		args = callArgs;
		script = functionName;
	}

	@Override
	public void run() {
		String argJoin = "";
		int index = 0;
		
		if (args != null && args.length > 0) {
			for (; index < args.length; index++) {
				Object arg = args[index];
				// Strings are wrapped in single quotes and integers or longs are appended as they
				// are, so args {"a", 3} give javascript:fn('a',3).
				if (arg instanceof CharSequence) {
					// string
					argJoin += "'" + arg + "'";
				} else if (arg instanceof Integer || arg instanceof Long) {
					// number
					argJoin += arg;
				} else {
					Logger.e("Unsupport datatype " + arg);
					continue;
				}
				if (index != args.length - 1) {
					argJoin += ",";
				}
			}
		}
		// With no usable arguments the function is called with empty parentheses.
		if (argJoin.equals("") || argJoin.equals(",")) {
			// Clearing the flag lets the progress client reveal content again once this load
			// passes 50 percent.
			owner.isLoaded = false;
			owner.webView.loadUrl(String.format("javascript:%s()", script));
		} else {
			owner.isLoaded = false;
			Logger.e("loadUrl " + String.format("javascript:%s(%s)", script, argJoin));
			owner.webView.loadUrl(String.format("javascript:%s(%s)", script,
					argJoin));
		}
	}
}
