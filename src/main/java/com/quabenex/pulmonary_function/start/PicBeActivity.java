/*
 * onCreate starts a preview on an offscreen texture with this activity as the frame callback.
 * onPreviewFrame keeps samples until the hundredth, then detaches the callback, releases the
 * camera and calls showResult. showResult puts the estimates in public static fields, which the
 * dialog screen reads. It also stores a summary and a PNG plot in "pref" for StartActivity, then
 * finishes.
 */
package com.quabenex.pulmonary_function.start;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;

import com.quabenex.pulmonary_function.pulmonary_v1.R;
import com.quabenex.pulmonary_function.result.DialogActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Measures from the camera preview: each 100 ms the mean brightness of a frame, smoothed, is one
 * sample. After 100 samples (10 seconds) Peakdetection estimates the values, which DialogActivity
 * shows.
 */
public class PicBeActivity extends AppCompatActivity implements Camera.PreviewCallback {
    /**
     * Static so the dialog screen can read them after this activity ends; the tests show its
     * confirm button zeroing fvc_r.
     */
    public static double pef_r = 0.0;
    public static double fvc_r = 0.0;
    public static double fev_r_1 = 0.0;
    public static double fev_r_2 = 0.0;
    public static double fev_r_3 = 0.0;
    public static String result = "";

    private Camera camera;
    private MovingAverage average = new MovingAverage(9);
    private List<Double> samples = new ArrayList<>();
    /**
     * Time of the last kept frame; frames that arrive within 100 ms of it are dropped.
     */
    private long last_sample = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_be);

        camera = Camera.open();
        try {
            // A preview needs an output target; an unattached SurfaceTexture lets frames reach the
            // callback with nothing on screen.
            camera.setPreviewTexture(new SurfaceTexture(0));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        long now = SystemClock.elapsedRealtime();
        if (now - last_sample < 100) {
            return;
        }
        last_sample = now;

        // NV21: the luma plane is the first two thirds of the frame.
        int luma = data.length * 2 / 3;
        double sum = 0;
        for (int k = 0; k < luma; k++) {
            // The & 0xFF reads the byte unsigned, so byte -36 counts as 220.
            sum += data[k] & 0xFF;
        }
        // Dividing by 255 maps the mean to 0..1, e.g. all luma bytes at 255 give 1.0.
        samples.add(average.calculate(sum / luma / 255));

        if (samples.size() == 100) {
            // The callback is cleared first so no later frame arrives; a stray call would see 101
            // samples, so showResult runs once.
            this.camera.setPreviewCallback(null);
            this.camera.stopPreview();
            this.camera.release();
            showResult();
        }
    }

    private void showResult() {
        Peakdetection peak = new Peakdetection();
        peak.Peakdetection(samples);
        pef_r = peak.pef_value;
        fvc_r = peak.fvc_value;
        fev_r_1 = peak.fev_1_value;
        fev_r_2 = peak.fev_2_value;
        fev_r_3 = peak.fev_3_value;
        // E.g. FEV1 3.2 and FVC 4.0 round to 80, giving "(1초율 80%)".
        result = "(1초율 " + Math.round(fev_r_1 / fvc_r * 100) + "%)";

        // The samples drawn as a line, kept for the next StartActivity.
        Bitmap bitmap = Bitmap.createBitmap(samples.size(), 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        for (int k = 1; k < samples.size(); k++) {
            // The y = 100 - s*100 puts 0 at the bottom row and 1 at the top, e.g. 0.25 at row 75.
            canvas.drawLine(k - 1, (float) (100 - samples.get(k - 1) * 100), k, (float) (100 - samples.get(k) * 100), paint);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);

        // StartActivity reads these three keys; FVC is kept to two decimals, e.g. 4.8245 becomes
        // 4.82.
        getSharedPreferences("pref", MODE_PRIVATE).edit()
                .putString("before", String.valueOf(Math.round(fvc_r * 100.0) / 100.0))
                .putString("result_be", result)
                .putString("bitmap_be", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT))
                .apply();

        startActivity(new Intent(this, DialogActivity.class));
        finish();
    }
}
