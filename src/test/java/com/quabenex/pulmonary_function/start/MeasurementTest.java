/*
 * Robolectric tests that drive the measurement path and pin Peakdetection and MovingAverage
 * numbers. The long test clicks through to PicBeActivity and feeds 100 synthetic frames while
 * advancing the clock. It then compares the static results, the "pref" entries and the dialog text
 * with a Peakdetection run on the same samples. Other tests cover the dialog's buttons and back
 * key, fixed estimates for hand-built lists and the moving average's warm-up. State passes between
 * screens through static fields, so tests set the ones they depend on.
 */
package com.quabenex.pulmonary_function.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenex.pulmonary_function.pulmonary_v1.MainActivity;
import com.quabenex.pulmonary_function.pulmonary_v1.R;
import com.quabenex.pulmonary_function.result.DialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {
    /** Asserts that from opened a screen of type, and starts that screen. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // launch; with none launched it returns null and the test fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent passes its extras on; setup runs create, start and
        // resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** An NV21 frame of four luma bytes, read unsigned, and two chroma bytes, which don't count. */
    private static byte[] frame(int luma) {
        // Six bytes make 6*2/3 = 4 luma bytes in PicBeActivity's sum; the last two stay 0.
        byte[] frame = new byte[6];
        // The cast wraps values above 127, e.g. 220 becomes -36, which PicBeActivity reads back as
        // 220.
        Arrays.fill(frame, 0, 4, (byte) luma);
        return frame;
    }

    @Test
    public void measurementFromMainScreenShowsAndKeepsResult() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_start).performClick();
        StartActivity start = next(main, StartActivity.class);
        start.findViewById(R.id.rb_female).performClick();
        start.findViewById(R.id.btn_measure).performClick();
        // The female button was chosen, so Peakdetection here and in the expected run below uses
        // "여".
        assertEquals("여", StartActivity.sex);
        PicBeActivity picBe = next(start, PicBeActivity.class);

        MovingAverage average = new MovingAverage(9);
        List<Double> samples = new ArrayList<>();
        for (int k = 0; k < 100; k++) {
            // Luma follows 120 + 100 sin(0.7k), so it stays within 20..220 and fits a byte.
            int luma = (int) (120 + 100 * Math.sin(k * 0.7));
            picBe.onPreviewFrame(frame(luma), null);
            picBe.onPreviewFrame(frame(0), null); // sooner than 100 ms: no sample
            // All four luma bytes are equal, so PicBeActivity's mean over 255 equals luma/255.0,
            // and a second MovingAverage(9) reproduces its samples.
            samples.add(average.calculate(luma / 255.0));
            // Robolectric's sleep advances the fake clock by 100 ms, so the next frame passes the
            // throttle; the hundredth frame has already triggered showResult.
            SystemClock.sleep(100);
        }
        Peakdetection expected = new Peakdetection();
        expected.Peakdetection(samples);
        assertEquals(expected.fvc_value, PicBeActivity.fvc_r, 1e-9);
        assertEquals(expected.pef_value, PicBeActivity.pef_r, 1e-9);
        String result = "(1초율 " + Math.round(expected.fev_1_value / expected.fvc_value * 100) + "%)";
        assertEquals(result, PicBeActivity.result);
        SharedPreferences pref = main.getSharedPreferences("pref", 0);
        String fvc = String.valueOf(Math.round(expected.fvc_value * 100) / 100.0);
        assertEquals(fvc, pref.getString("before", null));
        assertEquals(result, pref.getString("result_be", null));
        // Only checks that some bytes were stored; the plot itself is not compared.
        assertTrue(Base64.decode(pref.getString("bitmap_be", ""), Base64.DEFAULT).length > 0);

        DialogActivity dialogActivity = next(picBe, DialogActivity.class);
        // showResult calls finish after starting the dialog screen.
        assertTrue(picBe.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String pef = Math.round(expected.pef_value * 100) / 100.0 + "(L/min)";
        // The dialog shows FVC in litres and PEF in L/min, both rounded to two decimals, with the
        // ratio summary.
        assertEquals("폐활량 : " + fvc + "(L) " + result + "\n최대호기유속 : " + pef, shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 재측정
        // Idling the main looper runs the work the click posted before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Re-measure clears the static summary and opens StartActivity, which now shows the values
        // stored above.
        assertEquals("", PicBeActivity.result);
        StartActivity again = next(dialogActivity, StartActivity.class);
        assertEquals("이전 폐활량 : " + fvc + "(L) " + result, ((TextView) again.findViewById(R.id.tv_before)).getText().toString());
        assertNotNull(((ImageView) again.findViewById(R.id.iv_before)).getDrawable());
    }

    @Test
    public void dialogConfirmZeroesValuesAndBackKeyCloses() {
        // A nonzero value, so zeroing by the confirm button can be observed.
        PicBeActivity.fvc_r = 3.0;
        DialogActivity dialogActivity = Robolectric.setupActivity(DialogActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 확인
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.0, PicBeActivity.fvc_r, 0.0);
        // Confirm opens MainActivity.
        next(dialogActivity, MainActivity.class);

        dialogActivity = Robolectric.setupActivity(DialogActivity.class);
        // Back pressed on the dialog finishes its activity.
        ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialogActivity.isFinishing());
    }

    /** 100 samples at 0.5 with dips at 40 and 50 and peaks at 60 (also the FEV1 sample) and 70. */
    private static Peakdetection detect(String sex, double dip40, double dip50, double peak60, double peak70) {
        List<Double> x = new ArrayList<>(Collections.nCopies(100, 0.5));
        x.set(40, dip40);
        x.set(50, dip50);
        x.set(60, peak60);
        x.set(70, peak70);
        // Set before detection since the estimates depend on sex; the field stays set after the
        // call.
        StartActivity.sex = sex;
        Peakdetection peak = new Peakdetection();
        peak.Peakdetection(x);
        return peak;
    }

    @Test
    public void peakdetectionEstimatesBySexAndHeight() {
        Peakdetection male = detect("남", 0.2, 0.1, 0.9, 0.8); // heights 0.7
        assertEquals(3.846668, male.fev_1_value, 1e-6);
        assertEquals(458.177, male.pef_value, 1e-6);
        assertEquals(4.824539388, male.fvc_value, 1e-6);
        male = detect("남", 0.45, 0.44, 0.52, 0.51); // height 0.07 becomes 1.07
        assertEquals(505.46818, male.pef_value, 1e-6);

        Peakdetection female = detect("여", 0.2, 0.1, 0.9, 0.8); // FEV1 height 0.7 corrected to 0.2
        assertEquals(2.32678, female.fev_1_value, 1e-6);
        assertEquals(303.5651, female.pef_value, 1e-6);
        female = detect("여", 0.2, 0.1, 0.6, 0.9); // the later peak is higher; FEV1 height 0.4
        assertEquals(3.14724, female.fev_1_value, 1e-6);
        assertEquals(303.5651, female.pef_value, 1e-6);

        // An empty sex gives an FEV1 of 0.
        assertEquals(0.0, detect("", 0.2, 0.1, 0.9, 0.8).fev_1_value, 0.0);
        // Fewer peaks than minima: one minimum and one peak, then two minima and one peak.
        assertEquals(379.07, detect("남", 0.5, 0.1, 0.9, 0.5).pef_value, 1e-6); // height 0.4
        assertEquals(458.177, detect("남", 0.2, 0.1, 0.9, 0.5).pef_value, 1e-6);
    }

    @Test
    public void movingAverageIsZeroUntilNumPeriodsValues() {
        MovingAverage average = new MovingAverage(9);
        // The first eight calls, k from 1 to 8, return 0.
        for (int k = 1; k < 9; k++) {
            assertEquals(0.0, average.calculate(1.0), 0.0);
        }
        // The ninth call with all inputs at 1 gives 1 - 0.8^9, about 0.8658.
        assertEquals(1 - Math.pow(0.8, 9), average.calculate(1.0), 1e-12);
    }
}
