package unnamed;

// Maps TaskStatus ordinals to switch case indices
class TaskStatusSwitchMap {

	/**
	 * Case numbers are indexed by TaskStatus ordinal, and 0 means no case. A constant missing at
	 * run time leaves its slot at 0.
	 */
	static final int[] $SwitchMap$unnamed$TaskStatus = new int[TaskStatus.values().length];

	static {
		try {
			$SwitchMap$unnamed$TaskStatus[TaskStatus.RUNNING.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$unnamed$TaskStatus[TaskStatus.FINISHED.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$unnamed$TaskStatus[TaskStatus.PENDING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$unnamed$TaskStatus[TaskStatus.CANCELLED.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
	}
}
