package com.dallero.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the Unity example's game activity as ExampleRun runs the example app (README, "Run the Unity
 * example"). Not a test: its name matches none of surefire's patterns, so it runs only when named by -Dtest.
 * System properties: example.token, example.unit, example.testMode.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExampleRun {
    @Test
    public void run() throws Exception {
        ExampleRun.run(UnityExampleActivity.class);
    }
}
