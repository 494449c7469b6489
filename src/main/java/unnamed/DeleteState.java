/*
 * Each constant holds the integer that LoginHistoryDao uses as the delete_state default and
 * compares against when it filters rows.
 */
package unnamed;

/**
 * 登陆用户的删除状态,和数据库中一致
 * 1代表未删除，0代表已删除
 */
public enum DeleteState {
	DELETED(0), NO_DELETED(1);
	private int value;
	private DeleteState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
