/*
 * Declares an empty class in the file package, with no members.
 */
package file;

public class MapArchive {
}
