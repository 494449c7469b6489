/*
 * set() overwrites all three fields at once, and the constructor goes through it too, so one
 * instance can be reused for each lookup.
 */
package unnamed;

/**
 * A located list position: the flat position, its section and its row in the section (0 is the
 * section header). A section of -1 means the position is no row.
 */
class SectionPosition {
	int cachedPosition;
	int section;
	int row;

	SectionPosition(int cachedPosition, int section, int row) {
		set(cachedPosition, section, row);
	}

	void set(int cachedPosition, int section, int row) {
		this.cachedPosition = cachedPosition;
		this.section = section;
		this.row = row;
	}
}
