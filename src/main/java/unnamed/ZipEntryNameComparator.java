/*
 * Orders ZIP entries by name while ignoring letter case.
 */
package unnamed;

import java.util.Comparator;
import java.util.zip.ZipEntry;

/**
 * comparator used for ZIP entries
 */
class ZipEntryNameComparator implements Comparator {

    @Override
    public int compare(Object zipEntryOne, Object zipEntryTwo) {
        return compareNames((ZipEntry) zipEntryOne, (ZipEntry) zipEntryTwo);
    }

    /**
     * compare the names of two zipEntries
     */
    public int compareNames(ZipEntry zipEntryOne, ZipEntry zipEntryTwo) {
        // A null entry compares equal to anything; otherwise "b.txt" against "A.TXT" compares
        // "B.TXT" with "A.TXT" and gives a positive result.
        if ((zipEntryOne != null) && (zipEntryTwo != null)) {
            return zipEntryOne.getName().toUpperCase().compareTo(zipEntryTwo.getName().toUpperCase());
        } else {
            return 0;
        }
    }
}
