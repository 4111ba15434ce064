/*
 * Finds local minima and maxima in the last 70 samples of a series and takes a floor value and a
 * nearby peak. It turns the peak height, and the rise 10 samples after a minimum, into PEF, fev
 * and fvc values through formulas chosen by StartActivity.sex, and leaves the results in package
 * fields for the caller. Peakdetection is a plain void method, not a constructor. The lists are
 * never cleared, so a second call on the same object adds to the earlier entries.
 */
package com.quabenex.pulmonary_function.start;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Peakdetection {
    List<Double> starth = new ArrayList<>();
    List<Double> starth_up = new ArrayList<>();

    private List<Double> pef = new ArrayList<>();
    private List<Double> fev_1h = new ArrayList<>();
    private List<Double> fev_2h = new ArrayList<>();
    private List<Double> fev_3h = new ArrayList<>();


    double fev_1_value = 0.0d;
    double fev_2_value = 0.0d;
    double fev_3_value = 0.0d;
    double fvc_value = 0.0d;
    double pef_value = 0.0d;

    double fev_1h_r = 0;

    Double min = 0.0d;
    Double min_2 = 0.0d;
    Double min_3 = 0.0d;
    Double min_4 = 0.0d;

    int i = 0;
    int j = 0;
    double max = 0.0d;

    /**
     * x needs at least 71 samples, since the first index read is x.size() - 71.
     */
    public void Peakdetection(List<Double> x) {
        min = x.get(0);
        int j;

        // Minima are searched from size-70 to size-36, so j + 30 stays inside the series.
        for (j = x.size() - 70; j < x.size() - 35; j++) {
            if (x.get(j - 1) > x.get(j) && x.get(j) < x.get(j + 1)) {
                starth.add(x.get(j));
                fev_1h.add(x.get(j + 10));
                fev_2h.add(x.get(j + 20));
                fev_3h.add(x.get(j + 30));
            }
        }

        for (j = x.size() - 70; j < x.size() - 3; j++) {
            if (x.get(j - 1) < x.get(j) && x.get(j) > x.get(j + 1)) {
                starth_up.add(x.get(j));
            }
        }

        // Leaves i at starth.size() - 1, and that index is reused below. At least one minimum and
        // one peak are needed.
        for (i = 0; i < starth.size() - 1; i++) {
            // The comparison starts from x.get(0), and the last minimum is left out of it.
            if (starth.get(i) < min) {
                min = starth.get(i);
            }
        }

        // Peaks i - 1 and i, kept inside starth_up, which may hold fewer. Takes the larger of the
        // two peaks unless it exceeds 2.0, in which case it takes the other one.
        int up = Math.min(Math.max(i, 1), starth_up.size() - 1);
        // With i = 3 and two stored peaks, up = min(3, 1) = 1 and up_1 = 0.
        int up_1 = Math.max(up - 1, 0);
        if (starth_up.get(up_1) > starth_up.get(up)) {
            max = starth_up.get(up_1);
            if (max > 2.0) {
                max = starth_up.get(up);
            }
        } else {
            max = starth_up.get(up);
            if (max > 2.0) {
                max = starth_up.get(up_1);
            }
        }
        // Example: max 0.8 and min -0.3 give min 0.3 and pef_h 0.5.
        if (max < 0 && min < 0) {
            max = Math.abs(max);
        } else if (max > 0 && min < 0) {
            min = Math.abs(min);
        }

        double pef_h = max - min;
        if (pef_h < 0) {
            pef_h = Math.abs(pef_h);
        }

        // Keeps the fraction: 2.7 becomes 1.7, and 0.05 becomes 1.05.
        if (pef_h > 2) {
            pef_h = (pef_h - (int) pef_h) + 1;
        } else if (pef_h < 0.1) {
            pef_h = pef_h + 1;
        }
        // These are the samples after the minimum at index i, not necessarily after the lowest
        // one.
        min_2 = fev_1h.get(i);
        min_3 = fev_2h.get(i);
        min_4 = fev_3h.get(i);

        fev_1h_r = min_2 - min;
        if (fev_1h_r < 0.0) {
            fev_1h_r = Math.abs(fev_1h_r);
        }
        if (fev_1h_r > 2.0) {
            fev_1h_r = (fev_1h_r - (int) fev_1h_r) + 1;
        }

         Log.e("","min : " + min);
         Log.e("","min_2 : " + min_2);
         Log.e("","min_3 : " + min_3);
         Log.e("","min_4 : " + min_4);

        // A null sex throws; any other value leaves the five values unchanged.
        switch (StartActivity.sex) {
            case "남":
                fev_1_value = 1.7812 * fev_1h_r * fev_1h_r - 3.1046 * fev_1h_r + 5.1471;
                // The other two are fixed multiples of fev_1_value: 1.175 and 1.2125 times.
                fev_2_value = fev_1_value * 94 / 80;
                fev_3_value = fev_1_value * 97 / 80;

                pef_value = -202.8 * (pef_h) * (pef_h) + 486.77 * (pef_h) + 216.81;     // PEF값 공식 적용

                break;

            case "여":

                // Folds the value into 0..0.5: 1.8 becomes 0.8, then 0.3.
                if (fev_1h_r > 1.0) {
                    fev_1h_r = fev_1h_r - (int) fev_1h_r;
                }
                if (fev_1h_r > 0.5) {
                    fev_1h_r = fev_1h_r - 0.5;
                }// 여성값 보정

                fev_1_value = 0.7260 * fev_1h_r * fev_1h_r + 3.6667 * fev_1h_r + 1.5644;
                fev_2_value = fev_1_value * 94 / 80;
                fev_3_value = fev_1_value * 97 / 80;

                pef_value = -19.61 * pef_h * pef_h + 144.72 * pef_h + 211.87;
                break;
        }

        // Equals e^-0.04 · f1^-0.416 · f2^-1.612 · f3^2.991. Since f2 and f3 are fixed multiples
        // of f1, fvc grows as fev_1_value to the power 0.963.
        fvc_value = Math.pow(Math.E, -0.04d - 0.416d * Math.log(fev_1_value) - 1.612d * (Math.log(fev_2_value)) + 2.991d * Math.log(fev_3_value));
    }
}
