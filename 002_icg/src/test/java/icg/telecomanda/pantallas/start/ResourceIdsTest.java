/*
 * Reads every static field of each class nested in R by reflection, asks the app's resources for
 * that id's type and entry name, and checks both match the class and field names. A final count
 * guards the set of fields itself.
 */
package icg.telecomanda.pantallas.start;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import icg.telecomanda1.R;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The packaged resource table keeps every id of the committed R class under its own type and name. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void everyCommittedFieldResolvesToItsOwnResource() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getFields()) {
                // The null receiver works because the fields are static.
                int id = field.getInt(null);
                String where = type.getSimpleName() + "." + field.getName();
                assertEquals(where, type.getSimpleName(), resources.getResourceTypeName(id));
                assertEquals(where, field.getName(), resources.getResourceEntryName(id));
                checked++;
            }
        }
        // Catches fields added or removed, which the per-field checks alone would not notice.
        assertEquals(918, checked);
    }
}
