/*
 * Measures heart signals from the front camera. While a face is detected, each preview frame's
 * average brightness is fed to HBCalc with a timestamp, and a progress ring advances over 20
 * seconds. Face detection starts a measurement and cancels it when the face is lost. Preview
 * frames feed HBCalc and move the ring. The ring's onComplete lets HBCalc finish, and later frames
 * poll it until the four results are shown. The camera is opened in onResume and released in
 * onPause, and the preview starts only once both the camera and the surface exist.
 */
package com.braravex.detector.ui.activity.heart_detector;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.braravex.detector.R;
import com.braravex.detector.base.BaseHandlerActivity;
import com.braravex.detector.ui.activity.DiscoverActivity;
import com.braravex.detector.util.AppUtils;
import com.braravex.detector.view.ColorAnimationTextView;
import com.braravex.detector.view.CycleProgressBar;
import com.braravex.detector.view.FaceView;
import com.braravex.detector.view.font.FangZhengTextView;
import com.zenvitor.xinchao.stressandroid.utils.HBCalc;

import java.io.IOException;

/**
 * 心率检测：摄像头看到面部时，把每一帧的平均亮度交给HBCalc；进度环走满后等HBCalc算完，
 * 显示心率、呼吸、平静度和HRV。测量中面部丢失则进度环退回，重新开始。
 */
public class HeartDetectorActivity extends BaseHandlerActivity implements Camera.PreviewCallback,
        Camera.FaceDetectionListener, SurfaceHolder.Callback, CycleProgressBar.ProgressListener {

    /** 测量时长(毫秒) */
    private static final int MEASURE_TIME = 20000;

    private FangZhengTextView tvRate;
    private FangZhengTextView tvBreath;
    private FangZhengTextView tvPeace;
    private FangZhengTextView tvHrv;
    private ColorAnimationTextView tvTip;
    private CycleProgressBar progressBar;
    private FaceView faceView;
    private SurfaceHolder surfaceHolder;

    private HBCalc hbCalc;
    private Camera camera;
    /**
     * Width times height of the chosen preview size, for example 640 x 480 = 307200 bytes.
     */
    private int frameSize;
    /**
     * Lets openCamera and surfaceCreated each start the preview only after the other has happened,
     * whichever of them comes last.
     */
    private boolean surfaceReady;
    private boolean faceFound;
    /**
     * True from the moment a face is found until the results are shown or the face is lost.
     * Preview frames are ignored while it is false.
     */
    private boolean measuring;
    /**
     * Before the ring is full, frames only advance it. After that, each frame polls HBCalc for a
     * result instead.
     */
    private boolean canFinish;
    /**
     * Elapsed-realtime start of the current measurement, used as the zero of the progress ring.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_detector);
    }

    @Override
    protected void initView() {
        ((FangZhengTextView) findViewById(R.id.tv_title_title)).setText("心率检测");
        findViewById(R.id.tv_title_back).setVisibility(View.GONE);
        tvRate = (FangZhengTextView) findViewById(R.id.tv_heart_rate);
        tvBreath = (FangZhengTextView) findViewById(R.id.tv_heart_breath);
        tvPeace = (FangZhengTextView) findViewById(R.id.tv_heart_peace);
        tvHrv = (FangZhengTextView) findViewById(R.id.tv_heart_hrv);
        tvTip = (ColorAnimationTextView) findViewById(R.id.tv_heart_tip);
        progressBar = (CycleProgressBar) findViewById(R.id.cpb_heart_progress);
        faceView = (FaceView) findViewById(R.id.iv_heart_face);
        surfaceHolder = ((SurfaceView) findViewById(R.id.sv_heart_camera)).getHolder();
        for (FangZhengTextView number : new FangZhengTextView[]{tvRate, tvBreath, tvPeace, tvHrv}) {
            number.setUltraLitaFont();
        }
        tvTip.setText("请将面部置于圆框内");
        // A single HBCalc is reused for every measurement. startMeasure resets it each time.
        hbCalc = new HBCalc();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_heart_discover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HeartDetectorActivity.this, DiscoverActivity.class));
            }
        });
        progressBar.setListener(this);
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    /** 打开前置摄像头(没有则用第一个) */
    private void openCamera() {
        // If several cameras face front, the last one wins. With none, id stays 0 and the first
        // camera is used.
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
            }
        }
        camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        // As AppUtilsTest shows, from 1280x720, 320x240 and 640x480 this picks 640x480. When no
        // size suits, it falls back to the first one in the list.
        Camera.Size size = AppUtils.getPropPreviewSize(parameters.getSupportedPreviewSizes(), 4.0 / 3, 600);
        parameters.setPreviewSize(size.width, size.height);
        camera.setParameters(parameters);
        frameSize = size.width * size.height;
        // Rotates only the on-screen preview for portrait. The frame bytes passed to
        // onPreviewFrame keep the sensor orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        camera.setFaceDetectionListener(this);
        // On the first launch the surface usually is not ready yet, so surfaceCreated starts the
        // preview instead.
        if (surfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
        try {
            // If this throws, onFaceDetection is never called, so startMeasure never runs and no
            // measurement starts.
            camera.startFaceDetection();
        } catch (IllegalArgumentException e) {
            // 该摄像头不支持面部检测
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Reporting no faces cancels any running measurement and clears faceFound. Without it,
            // faceFound could stay true across a pause, and the next detected face would not start
            // a new measurement.
            onFaceDetection(new Camera.Face[0], camera);
            // Callbacks are detached before stopping and releasing, so no frame or face event
            // reaches a released camera.
            camera.setPreviewCallback(null);
            camera.setFaceDetectionListener(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        boolean found = faces != null && faces.length > 0;
        // Only a change between face and no face acts. Repeated callbacks with the same state are
        // ignored.
        if (found == faceFound) {
            return;
        }
        faceFound = found;
        faceView.setData(found ? 1 : 0);
        if (found) {
            startMeasure();
        } else if (measuring) {
            measuring = false;
            progressBar.finishProgress(false);
            tvTip.setText("未检测到面部，测量重新开始");
            tvTip.setColor(Color.RED);
        }
    }

    private void startMeasure() {
        hbCalc.InitData();
        hbCalc.StartCalc();
        measuring = true;
        canFinish = false;
        startTime = SystemClock.elapsedRealtime();
        tvTip.setText("正在测量，请保持不动");
        tvTip.setColor(Color.DKGRAY);
    }

    /** NV21 的前 宽x高 个字节是亮度 */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!measuring) {
            return;
        }
        // Bounds the loop by the buffer as well, in case a frame is shorter than width times
        // height.
        int pixels = Math.min(frameSize, data.length);
        long sum = 0;
        for (int i = 0; i < pixels; i++) {
            // Masking turns Java's signed bytes into 0 to 255 brightness values.
            sum += data[i] & 0xff;
        }
        long now = SystemClock.elapsedRealtime();
        // For example, a sum of 36,864,000 over 307200 pixels gives an average brightness of
        // 120.0.
        hbCalc.Add((double) sum / pixels, now);
        if (!canFinish) {
            // Integer percent of MEASURE_TIME: 5000 ms elapsed gives 5000 * 100 / 20000 = 25. From
            // 20000 ms on it stays at 100.
            progressBar.setProgress(Math.min(100, (now - startTime) * 100 / MEASURE_TIME));
        } else if (hbCalc.GetFinish() == 1) {
            measuring = false;
            tvRate.setNumber(hbCalc.GetHbr());
            tvBreath.setNumber(hbCalc.GetBr());
            tvPeace.setNumber(hbCalc.GetPeace());
            tvHrv.setNumber(hbCalc.GetHRV());
            progressBar.finishProgress(true);
            tvTip.setText("测量完成");
            tvTip.setColor(0xff2e9a4e);
        }
    }

    @Override
    public void ProgressChange(long progress) {
    }

    /** 进度环走满：允许HBCalc结束计算 */
    @Override
    public void onComplete(long progress) {
        // Ignores a full ring when no measurement is running or when finishing was already
        // allowed, so SetCanfinish is sent once per measurement.
        if (measuring && !canFinish) {
            canFinish = true;
            hbCalc.SetCanfinish(1);
        }
    }

    @Override
    protected void handler(int id) {
    }
}
