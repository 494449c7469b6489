package unnamed;

// Maps TaskState ordinals to switch case indices
class TaskStatusSwitchMap {

	/**
	 * Case numbers are indexed by TaskState ordinal, and 0 means no case. A constant missing at
	 * run time leaves its slot at 0.
	 */
	static final int[] $SwitchMap$unnamed$TaskStatus = new int[TaskState.values().length];

	static {
		try {
			$SwitchMap$unnamed$TaskStatus[TaskState.RUNNING.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$unnamed$TaskStatus[TaskState.FINISHED.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$unnamed$TaskStatus[TaskState.PENDING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$unnamed$TaskStatus[TaskState.CANCELLED.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
	}
}
