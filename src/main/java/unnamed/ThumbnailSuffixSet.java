/*
 * HashSet filled in its constructor with six image extensions. Lookups are exact and
 * case-sensitive, so "JPG" does not match.
 */
package unnamed;

import java.util.HashSet;

/**
 * Extensions, lower-cased and without the dot, of the image files the system keeps in
 * ".thumbnails" folders; the scanner counts only these as thumbnails.
 */
class ThumbnailSuffixSet extends HashSet {

    final CacheScanner scanner;

    ThumbnailSuffixSet(CacheScanner scanner) {
        this.scanner = scanner;
        add("jpg");
        add("jpeg");
        add("png");
        add("bmp");
        add("gif");
        add("webp");
    }
}
