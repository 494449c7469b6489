/*
 * Single-method contract for types that report a layout resource id.
 */
package unnamed;

public interface LayoutIdProvider {
	int getLayoutId();
}
