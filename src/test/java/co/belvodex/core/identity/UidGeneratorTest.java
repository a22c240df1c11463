/*
 * Runs UidGenerator.createUid under Robolectric and checks that the id it keeps lands in AppPrefs
 * under PrefKeys.uidKey as 16 lowercase hex digits.
 */
package co.belvodex.core.identity;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import co.belvodex.core.constants.PrefKeys;
import co.belvodex.core.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UidGeneratorTest {

    @Test
    public void theGeneratedIdGoesToTheServicePrefs() {
        Application app = RuntimeEnvironment.getApplication();
        UidGenerator.createUid(app);
        // no android id or serial passes the id check, so an id is generated and kept
        assertTrue(AppPrefs.getInstance(app).get(PrefKeys.uidKey, (String) null).matches("[0-9a-f]{16}"));
    }
}
