/*
 * Under Robolectric, checks that the manifest's application is AdjustApplication and that its
 * start-up configures Adjust with that application as context and the production environment.
 */
package com.jalnetor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdjustApplicationTest {

    @Test
    public void manifestApplicationStartsAdjustInProduction() {
        assertEquals(AdjustApplication.class, RuntimeEnvironment.getApplication().getClass());
        AdjustConfig config = Adjust.getConfig();
        assertSame(RuntimeEnvironment.getApplication(), config.context);
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, config.environment);
    }
}
