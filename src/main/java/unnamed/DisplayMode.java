/*
 * Chooses how PointListAdapter binds task rows: detail fields or default binding.
 */
package unnamed;

public enum DisplayMode
{
    PointDetail,
    PointTask;
}
