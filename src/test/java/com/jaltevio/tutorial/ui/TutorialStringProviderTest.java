package com.jaltevio.tutorial.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TutorialStringProviderTest {

    /** The view-model factory finds TutorialViewModel only under its own class name. */
    @Test
    public void keyIsTheViewModelClassName() {
        assertEquals(TutorialViewModel.class.getName(), new TutorialStringProvider().get());
    }
}
