/*
 * Checks that resolveIcon reads its first argument as a hexadecimal character code and returns
 * that character, and returns the second argument when the code is empty.
 */
package com.jaltevio.discover.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IconResolverTest {

    @Test
    public void hexCodeBecomesItsGlyphAndNoCodeGivesTheDefault() {
        assertEquals("A", IconResolver.INSTANCE.resolveIcon("41", "?"));
        // The digits "e905" give the same single character as the Java escape with those digits.
        assertEquals("\ue905", IconResolver.INSTANCE.resolveIcon("e905", "?"));
        assertEquals("?", IconResolver.INSTANCE.resolveIcon("", "?"));
    }
}
