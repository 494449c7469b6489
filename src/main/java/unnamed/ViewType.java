/*
 * Names the layout's state views; showStateView acts only on the offline type.
 */
package unnamed;

public enum ViewType {
	TypeUnloadedView,
	
	TypeLoadingView,
	
	TypeLoadedView,
	
	TypeOfflineView,
	
	TypeNoContentView;
}
