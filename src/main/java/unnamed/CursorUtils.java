/*
 * Sets an EditText's cursor drawable resource by reflecting into TextView's private field; below
 * HONEYCOMB_MR2 it does nothing.
 */
package unnamed;

import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

public class CursorUtils
{
    public static void setCursorDrawableRes( EditText editText, int resId )
    {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 )
            ReflectUtil.setFieldValue( Integer.TYPE, TextView.class, "mCursorDrawableRes", editText, Integer.valueOf( resId ), true );
    }
}
