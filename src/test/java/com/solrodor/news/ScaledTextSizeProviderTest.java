/*
 * Checks that the text-size provider adds the extra size saved in the shared preferences to each
 * style's dimension resource. The extra is saved only after the provider has been built, so a
 * value read once at construction would not pass. The paragraph, caption and H5 sizes are each
 * compared exactly with their base dimension plus 3.
 */
package com.solrodor.news;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import com.jaltevio.corkbeo.R;
import com.solrodor.library.utils.CommonPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScaledTextSizeProviderTest {

    @Test
    public void extraSizeSavedLaterIsAddedToEveryStyle() {
        Application app = RuntimeEnvironment.getApplication();
        Resources resources = app.getResources();
        CommonPrefs prefs = new CommonPrefs(app);
        ScaledTextSizeProvider provider = new ScaledTextSizeProvider(resources, prefs);

        // Saved after construction: the provider must read this value when a size is asked for.
        prefs.setTextExtraSize(3);

        // The delta is zero, so the sum must match exactly; a base of 16 must come back as 19.
        assertEquals(resources.getDimension(R.dimen.textSizeParagraph) + 3, provider.getParagraphTextSize(), 0f);
        assertEquals(resources.getDimension(R.dimen.textSizeCaption) + 3, provider.getCaptionTextSize(), 0f);
        assertEquals(resources.getDimension(R.dimen.textSizeH5) + 3, provider.getH5TextSize(), 0f);
    }
}
