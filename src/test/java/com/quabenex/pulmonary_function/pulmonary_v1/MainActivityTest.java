/*
 * Robolectric tests of MainActivity: on launch it requests the camera permission with request code
 * 1. Its start button empties the whole "pref" store before opening StartActivity, and its help
 * button opens HelpActivity showing help_text. Screens opened by a click are checked and launched
 * through MeasurementTest.next.
 */
package com.quabenex.pulmonary_function.pulmonary_v1;

import android.Manifest;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabenex.pulmonary_function.help.HelpActivity;
import com.quabenex.pulmonary_function.start.MeasurementTest;
import com.quabenex.pulmonary_function.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance per test, so each test gets a freshly created, started and
     * resumed activity.
     */
    private final MainActivity main = Robolectric.setupActivity(MainActivity.class);

    @Test
    public void startAsksForPermissionsWithRequestCode1() {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
    }

    @Test
    public void startButtonClearsPreviousMeasurementAndOpensStartScreen() {
        SharedPreferences pref = main.getSharedPreferences("pref", 0);
        // Seeds a previous measurement so the test can see the click remove it.
        pref.edit().putString("before", "3.1").putString("bitmap_be", "").putString("result_be", "(1초율 80%)").apply();

        main.findViewById(R.id.btn_start).performClick();

        // Every key must be gone, not only the three written.
        assertTrue(pref.getAll().isEmpty());
        StartActivity start = MeasurementTest.next(main, StartActivity.class);
        // With "before" absent, StartActivity leaves tv_before as the layout sets it, which must
        // be empty.
        assertEquals("", ((TextView) start.findViewById(R.id.tv_before)).getText().toString());
    }

    @Test
    public void helpButtonOpensHelpText() {
        main.findViewById(R.id.btn_help).performClick();

        HelpActivity help = MeasurementTest.next(main, HelpActivity.class);
        // The help layout's root is expected to be a TextView directly under the content frame.
        TextView text = (TextView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(help.getString(R.string.help_text), text.getText().toString());
    }
}
