/*
 * Runs batch jobs over the SVG files in a folder on external storage, one job per button. onClick
 * reads the folder path (and for some jobs the width, height or flag fields), shows the loading
 * view and starts a thread that walks the folder and handles each .svg file. The converting and
 * checking jobs queue one worker thread per file, capped at four by pendingTasks, with
 * runningWalks marking walks still in progress. The other jobs handle each file on the walking
 * thread itself. Results go into sibling folders such as svg-json, great-svg, bad-svg, svg-count
 * and fix. Every thread ends with postRefresh, which triggers a media scan and hides the loading
 * view only when both counters are zero.
 */
package com.zaldelia.svg.factory.factory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zaldelia.svg.factory.R;
import com.zaldelia.svg.factory.rules.LowPolyRules;
import com.zaldelia.svg.factory.data.model.SvgShape;
import com.zaldelia.svg.factory.core.svg.PathRenderer;
import com.zaldelia.svg.factory.core.svg.FileProcessor;
import com.zaldelia.svg.factory.core.svg.SvgConverter;
import com.zaldelia.svg.factory.core.svg.PointMath;
import com.zaldelia.svg.factory.factory.parser.SvgParser;
import app.storage.BitmapUtils;
import com.zaldelia.utils.PathUtil;
import com.zaldelia.utils.FileUtil;
import app.storage.LogUtils;
import app.storage.MatrixUtils;
import com.zaldelia.utils.PermissionUtil;
import app.storage.ScreenUtils;
import app.storage.BitmapSaver;
import app.storage.PathRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class PolyMaterialActivity  extends AppCompatActivity  implements View.OnClickListener {

    /**
     * Set to the activity itself in onCreate; used for toasts, permission requests and file
     * copies.
     */
    private Context context;

    private EditText pathEdit;
    private EditText flagEdit;
    private EditText widthEdit;
    private EditText heightEdit;
    private View loadingView;
    /**
     * Number of per-file worker threads started and not yet finished. It goes up on the walking
     * thread just before a worker starts, and down when that worker ends.
     */
    private final AtomicInteger pendingTasks = new AtomicInteger();
    /**
     * Number of queuing walks still calling their queue method. It keeps notifyMediaScan from
     * ending the loading state while more workers may still be queued.
     */
    private final AtomicInteger runningWalks = new AtomicInteger();
    /**
     * Most workers waitForSlot lets a walk have running before it blocks.
     */
    private static final int MAX_PENDING_TASKS = 4;

    // Blocks until a worker slot is free; always returns false.
    private boolean waitForSlot() {
        // Polls every 100 ms, so the walking thread stalls here and files are queued in walk order
        // as slots free up.
        while (pendingTasks.get() >= MAX_PENDING_TASKS) {
            SystemClock.sleep(100);
        }
        return false;
    }

    @Override
    protected void onCreate(@Nullable     Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_lowpoly_material);
        // Must run before checkDotSvg, which sizes its preview square from the screen width and
        // height.
        ScreenUtils.init(this);

        initViews();
        initNoop();
        bindClickListeners();
        // Asks for external storage read and write access, which every job here needs, with
        // request code 1000.
        PermissionUtil.requestPermissions(context, 1000,
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private void initViews() {
        loadingView = findViewById(R.id.view);
        pathEdit = findViewById(R.id.ed);
        widthEdit = findViewById(R.id.et_width);
        heightEdit = findViewById(R.id.et_height);
        flagEdit = findViewById(R.id.et_flag);
    }

    private void initNoop() {
        // no extra init required
    }

    private void bindClickListeners() {
        findViewById(R.id.tv_svg_paint).setOnClickListener(this);
        findViewById(R.id.tv_stu).setOnClickListener(this);
        findViewById(R.id.tv_svg_json).setOnClickListener(this);
        findViewById(R.id.tv_svg_lopoly).setOnClickListener(this);
        findViewById(R.id.tv_svg_overlap).setOnClickListener(this);
        findViewById(R.id.tv_svg_stream).setOnClickListener(this);
        findViewById(R.id.tv_svg_inpoly).setOnClickListener(this);
        findViewById(R.id.tv_dot_json).setOnClickListener(this);
        findViewById(R.id.tv_dot_check).setOnClickListener(this);
        findViewById(R.id.tv_fix_no_paint).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Renders a preview PNG for each file. It needs the path plus an integer width and height;
        // the flag field is optional and becomes a file-name prefix.
        if (viewId == R.id.tv_stu) {
            String uiValue = pathEdit.getText().toString();
            if (TextUtils.isEmpty(uiValue)) {
                // An empty path returns without any message, unlike the other buttons.
                return;
            }
            String toNumABC = widthEdit.getText().toString();
            String toNumABC2 = heightEdit.getText().toString();
            if (TextUtils.isEmpty(toNumABC) || TextUtils.isEmpty(toNumABC2)) {
                Toast.makeText(context, "请输入正确的宽高", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // A non-numeric width or height throws here and is reported with the same toast as
                // an empty field.
                int width = Integer.valueOf(toNumABC.trim());
                int height = Integer.valueOf(toNumABC2.trim());
                String normalized = normalizePath(uiValue);
                setLoading(true);
                startStuImages(normalized, flagEdit.getText().toString(), width, height);
            } catch (Exception ignored) {
                Toast.makeText(context, "请输入正确的宽高", Toast.LENGTH_LONG).show();
            }
        } else if (viewId == R.id.tv_svg_json) {
            String uiValue = pathEdit.getText().toString();
            if (TextUtils.isEmpty(uiValue)) {
                Toast.makeText(context, "请输入文件夹路径", Toast.LENGTH_LONG).show();
                return;
            }
            String normalized = normalizePath(uiValue);
            setLoading(true);
            // The first argument is the flag passed through to the converter; these buttons use 2.
            startSvgJson(2, normalized);
        } else if (viewId == R.id.tv_dot_json) {
            String uiValue = pathEdit.getText().toString();
            if (TextUtils.isEmpty(uiValue)) {
                Toast.makeText(context, "请输入文件夹路径", Toast.LENGTH_LONG).show();
                return;
            }
            String normalized = normalizePath(uiValue);
            setLoading(true);
            startDotJson(2, normalized);
        } else if (viewId == R.id.tv_dot_check) {
            String uiValue = pathEdit.getText().toString();
            if (TextUtils.isEmpty(uiValue)) {
                Toast.makeText(context, "请输入文件夹路径", Toast.LENGTH_LONG).show();
                return;
            }
            String normalized = normalizePath(uiValue);
            setLoading(true);
            startDotCheck(2, normalized);
        } else if (viewId == R.id.tv_svg_inpoly) {
            String uiValue = pathEdit.getText().toString();
            if (TextUtils.isEmpty(uiValue)) {
                Toast.makeText(context, "请输入文件夹路径", Toast.LENGTH_LONG).show();
                return;
            }
            String normalized = normalizePath(uiValue);
            setLoading(true);
            // Both low-poly buttons run the same job and differ only in the flag they pass: 2
            // here, 1 for tv_svg_lopoly.
            startLowPoly(2, normalized);
        } else if (viewId == R.id.tv_svg_lopoly) {
            String uiValue = pathEdit.getText().toString();
            if (TextUtils.isEmpty(uiValue)) {
                Toast.makeText(context, "请输入文件夹路径", Toast.LENGTH_LONG).show();
                return;
            }
            String normalized = normalizePath(uiValue);
            setLoading(true);
            startLowPoly(1, normalized);
        } else if (viewId == R.id.tv_svg_paint) {
            String uiValue = pathEdit.getText().toString();
            String uiFlagABC = flagEdit.getText().toString();
            if (TextUtils.isEmpty(uiValue) || TextUtils.isEmpty(uiFlagABC)) {
                Toast.makeText(context, "请输入文件夹路径", Toast.LENGTH_LONG).show();
                return;
            }
            String normalized = normalizePath(uiValue);
            int maxCount;
            try {
                maxCount = Integer.valueOf(uiFlagABC);
            } catch (NumberFormatException e) {
                Toast.makeText(context, "请输入文件夹路径", Toast.LENGTH_LONG).show();
                return;
            }
            setLoading(true);
            startPaint(maxCount, normalized);
        } else if (viewId == R.id.tv_svg_stream) {
            String uiValue = pathEdit.getText().toString();
            if (TextUtils.isEmpty(uiValue)) {
                Toast.makeText(context, "请输入文件夹路径", Toast.LENGTH_LONG).show();
                return;
            }
            String normalized = normalizePath(uiValue);
            setLoading(true);
            startSvgCount(normalized);
        } else if (viewId == R.id.tv_svg_overlap) {
            String uiValue = pathEdit.getText().toString();
            if (TextUtils.isEmpty(uiValue)) {
                Toast.makeText(context, "请输入文件夹路径", Toast.LENGTH_LONG).show();
                return;
            }
            String normalized = normalizePath(uiValue);
            setLoading(true);
            startOverlap(normalized);
        } else if (viewId == R.id.tv_fix_no_paint) {
            String uiValue = pathEdit.getText().toString();
            if (TextUtils.isEmpty(uiValue)) {
                Toast.makeText(context, "请输入文件夹路径", Toast.LENGTH_LONG).show();
                return;
            }
            String normalized = normalizePath(uiValue);
            setLoading(true);
            startFixNoPaint(normalized);
        }
    }

    /**
     * Turns the typed folder path into a storage path. Every job resolves its input folder through
     * this.
     */
    private String   normalizePath(String uiValue) {
        return PathUtil.toStoragePath(uiValue);
    }

    /**
     * The loading view also blocks key events in onKeyDown, so setting it visible locks navigation
     * until the job ends.
     */
    private void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void startStuImages(final String dir, final String tag, final int width, final int height) {
        new Thread(() -> runStuImages(dir, width, height, tag)).start();
    }

    private void runStuImages(String dir, int width, int height, String tag) {
        // Runs every file on this one thread with no slot counting. The final postRefresh ends the
        // loading state as long as no queuing job is still running.
        FileUtil.walkFilesInDirs(dir, (it) -> createStuImageFile(width, height, tag, it), "svg-json");
        postRefresh(dir);
    }

    private void createStuImageFile(int width, int height, String uiFlag, File f) {
        // Hidden files and non-.svg names are skipped. Every per-file method here starts with the
        // same two checks.
        if (f.getName().startsWith(".")) {
            return;
        }

        if (!f.getName().endsWith(".svg")) {
            return;
        }
        try {
            // Output goes to sat_image_<width>-<height> next to the file's parent folder. For
            // example, width 512 and height 512 gives sat_image_512-512.
            String dir = relativeStoragePath(f.getParent());
            String saveDir = PathUtil.toStoragePath(dir + File.separator + "sat_image_" + width + "-" + height);
            // The .svg file is read as JSON with boxSize, version and svg fields. A plain SVG
            // document fails here and is only logged.
            String str = PathRegistry.readFile(f.getPath());
            JSONObject jsonSvg = new JSONObject(str);
            float[] boxSize = SvgConverter.parseBoxSize(jsonSvg.getString("boxSize"), width, height);
            Matrix matrix = new Matrix();
            // Fits the source box into the requested output size; the same matrix is used to parse
            // the shapes and to render them.
            MatrixUtils.fit(matrix, boxSize, width, height);

            int version = jsonSvg.getInt("version");
            String svg = jsonSvg.getString("svg");
            Map<Integer, SvgShape> shapeMap = SvgConverter.parseShapes(version, svg, matrix);


            // A flag of "v2" turns a.svg into v2_a.png; with an empty flag the output is a.png.
            String picName = !TextUtils.isEmpty(uiFlag) ? uiFlag + "_" : "";
            String outPath = saveDir + File.separator + picName + f.getName().replace(".svg", ".png");
            // A fresh list is passed because drawPathsToPng clears the list it receives.
            drawPathsToPng(new ArrayList<>(shapeMap.values()), matrix, width, height, outPath);

        } catch (Exception e) {
            LogUtils.log("modeCreateStuImage", e.getMessage());
        }
    }

    private void startSvgJson(final int flag, final String path) {
        new Thread(() -> runSvgJsonAll(path, flag)).start();
    }

    private void startDotJson(final int flag, final String path) {
        new Thread(() -> runDotJsonAll(path, flag)).start();
    }

    private void startDotCheck(final int flag, final String path) {
        new Thread(() -> runDotCheckAll(path, flag)).start();
    }

    private void runDotCheckAll(String dir, int flag) {
        runningWalks.incrementAndGet();
        // Walks the folder and queues a check per file. The names after the callback are the
        // folders these jobs write into.
        FileUtil.walkFiles(dir, (f) -> queueDotCheck(flag, dir, f), "svg-json", "great-svg", "bad-svg", " overlap-svg");
        runningWalks.decrementAndGet();
        postRefresh(dir);
    }

    private void queueDotCheck(final int flag, final String dir, File f) {
        if (f.getName().startsWith(".")) {
            return;
        }

        if (!f.getName().endsWith(".svg")) {
            return;
        }

        // Blocks until fewer than four workers are running. It returns false, so the early return
        // never fires.
        if (waitForSlot()) {
            return;
        }
        // Both output paths are sibling folders of the file's parent. Relativizing against the
        // storage root and resolving again gives an absolute path inside svg-json or bad-svg.
        String jsonDirPath = relativeStoragePath(f.getParent()) + File.separator + "svg-json";
        String jsonSaveFilePath = PathUtil.toStoragePath(jsonDirPath) + File.separator + f.getName();

        String checkDirPath = relativeStoragePath(f.getParent()) + File.separator + "bad-svg";
        String checkSaveFilePath = PathUtil.toStoragePath(checkDirPath) + File.separator + f.getName().replace(".svg", ".png");

        // Skips files that already have a JSON file or a bad-svg preview, so a rerun picks up only
        // unprocessed files.
        if (new File(jsonSaveFilePath).exists() || new File(checkSaveFilePath).exists()) {
            return;
        }
        // Incremented before the thread starts, so a notifyMediaScan posted in the meantime cannot
        // see zero and end the loading state early.
        pendingTasks.incrementAndGet();
        new Thread(() -> runDotCheck(flag, dir, f)).start();
    }

    private void runDotCheck(final int flag, final String dir, File f) {
        checkDotSvg(flag, dir, f);
        // Decremented only after the check returns; checkDotSvg catches its own exceptions, so a
        // failing file still frees its slot.
        pendingTasks.decrementAndGet();
        postRefresh(dir);
    }

    // Marks points that lie closer together than the stroke threshold and saves a preview image of them.
    private void checkDotSvg(final int flag, final String dir, File f) {
        // Converts the SVG into a temporary dot JSON, gathers the points from the relevant shapes
        // and maps them into a square the size of the screen's shorter side. It then flags every
        // pair of points closer than a width derived from the point count. A PNG with flagged
        // points in red and the rest in blue is written to bad-svg only when at least one pair is
        // flagged.
        try {
            String jsonDirPath = relativeStoragePath(f.getParent()) + File.separator + "svg-json";
            String jsonSaveFilePath = PathUtil.toStoragePath(jsonDirPath) + File.separator + f.getName();

            String checkDirPath = relativeStoragePath(f.getParent()) + File.separator + "bad-svg";
            String checkSaveFilePath = PathUtil.toStoragePath(checkDirPath) + File.separator + f.getName().replace(".svg", ".png");

            // The same check as in queueDotCheck, repeated here because the worker runs later.
            if (new File(jsonSaveFilePath).exists() || new File(checkSaveFilePath).exists()) {
                return;
            }

            List<String> errorList = new ArrayList<>();


            // The last argument is true here and false in createDotJson.
            SvgConverter.toDotJson(flag, f.getPath(), jsonSaveFilePath, errorList, true);

            Map<Integer, SvgShape> shapeMap = SvgConverter.readShapes(jsonSaveFilePath);

            String str = PathRegistry.readFile(jsonSaveFilePath);
            JSONObject jsonSvg = new JSONObject(str);

            String boxSizeStr = jsonSvg.getString("boxSize");
            // Box size read with a 2048 by 2048 default.
            float jsonWidth = 2048;
            float jsonHeight = 2048;
            float[] boxSize = SvgConverter.parseBoxSize(boxSizeStr, jsonWidth, jsonHeight);
            // The JSON is only a scratch file and is deleted once read. Files with no close points
            // therefore leave nothing behind and are checked again on the next run.
            new File(jsonSaveFilePath).delete();


            List<Float> pointList = new ArrayList<>();

            for (SvgShape bean : shapeMap.values()) {
                // Points are flat x,y pairs, so a length of 2 or less means at most one point.
                // Such shapes are skipped, as are the shape with id "xc" and the two style types
                // LowPolyRules reports.
                if (bean.getPoints().length <= 2) {
                    continue;
                }

                if ("xc".equals(bean.getId())) {
                    continue;
                }

                if      (  bean.getStyle().getType() == LowPolyRules.INSTANCE.firstSkippedType() || bean.getStyle().getType() == LowPolyRules.INSTANCE.secondSkippedType()) {
                    continue;
                }

                float[] points = bean.getPoints().clone();
                for (float i : points) {
                    pointList.add(i);
                }
            }

            float toWidth = ScreenUtils.getScreenWidth();
            float toHeight = ScreenUtils.getScreenHeight();
            float bound = Math.min(toWidth, toHeight);


            // pointList holds two floats per point, so size / 2 is the point count that the scale
            // and stroke level are looked up with.
            float scale = LowPolyRules.INSTANCE.getScale(pointList.size() / 2);
            Matrix matrixScale = new Matrix();
            MatrixUtils.fit(matrixScale, boxSize, bound, bound);
            // The value at index 0 of the fitted matrix is taken before the extra zoom is added,
            // so only the box-to-square fit is in it.
            float initScaleBoxSize = MatrixUtils.getValue(matrixScale, 0);

            // The stroke shrinks by a factor of 0.75 per level. For example, level 2 gives 24 ×
            // 0.5625 = 13.5.
            float initStrokeWidth = (float) (24 * Math.pow(0.75f, LowPolyRules.INSTANCE.getStrokeLevel(pointList.size() / 2)));


            float[] resultPoints = new float[pointList.size()];
            for (int i = 0; i < pointList.size(); i++) {
                resultPoints[i] = pointList.get(i);
            }
            // Zooms by the looked-up scale around the centre of the square after fitting; mapping
            // the points applies both steps.
            matrixScale.postScale(scale, scale, bound / 2, bound / 2);
            matrixScale.mapPoints(resultPoints);

            List<PointF> pointFList = new ArrayList<>();
            for (int i = 0; i < resultPoints.length; i += 2) {
                pointFList.add(new PointF(resultPoints[i], resultPoints[i + 1]));
            }


            float rate = 0.1f;
            // The distance threshold is one tenth of the scaled stroke. For example, a fit value
            // of 0.5, stroke 13.5 and scale 1 give 0.5 × 13.5 × 1 × 0.1 = 0.675 px.
            float strokeWidth = initScaleBoxSize * initStrokeWidth * scale * rate;
            List<PointF> errorPoints = new ArrayList<>();
            // Compares every pair once (j starts after i). With the contains checks this grows
            // faster than quadratically, so large files take noticeably longer.
            for (int i = 0; i < pointFList.size(); i++) {
                for (int j = i + 1; j < pointFList.size(); j++) {
                    float distance = PointMath.INSTANCE.distance(pointFList.get(i), pointFList.get(j));
                    if (distance < strokeWidth) {
                        // PointF compares by x and y, so two separate points at the same place
                        // count as one entry.
                        if (!errorPoints.contains(pointFList.get(i))) {
                            errorPoints.add(pointFList.get(i));
                        }
                        if (!errorPoints.contains(pointFList.get(j))) {
                            errorPoints.add(pointFList.get(j));
                        }
                    }
                }
            }
            if (errorPoints.size() > 0) {
                Bitmap bitmap = Bitmap.createBitmap((int) bound, (int) bound, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);

                Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                // A width of 50 makes each point a large round dot.
                mPaint.setStrokeWidth(5 * 10);

                // setScale replaces the whole matrix with the inverse zoom around the centre. The
                // mapped points are drawn back at their fitted, unzoomed positions in the square.
                matrixScale.setScale(1.0f / scale, 1.0f / scale, bound / 2, bound / 2);
                canvas.concat(matrixScale);

                for (PointF pointF : pointFList) {
                    if (errorPoints.contains(pointF)) {
                        mPaint.setColor(Color.RED);
                    } else {
                        mPaint.setColor(Color.BLUE);
                    }
                    canvas.drawPoint(pointF.x, pointF.y, mPaint);
                }

                // The output is written only when something is flagged, so a bad-svg PNG exists
                // only for files with close points.
                BitmapSaver.save(bitmap, Bitmap.CompressFormat.PNG, 100, checkSaveFilePath);
                BitmapUtils.recycle(bitmap);
                LogUtils.log("错误日志输出结果:", errorPoints.size(), f.getName(), pointList.size() / 2);
            }

        } catch (Exception e) {
            // Any failure, including a file the converter rejects, is logged and produces no
            // output.
            LogUtils.log("checkDotSvg", flag, f.getName(), e.getMessage());
        }
    }

    private void runDotJsonAll(String dir, int flag) {
        runningWalks.incrementAndGet();
        // Same walk and slot handling as the check job, but each worker writes a dot JSON into
        // svg-json.
        FileUtil.walkFiles(dir, (f) -> queueDotJson(flag, dir, f), "svg-json", "great-svg", "bad-svg", " overlap-svg");
        runningWalks.decrementAndGet();
        postRefresh(dir);
    }

    private void runSvgJsonAll(String dir, int flag) {
        runningWalks.incrementAndGet();
        // Same walk pattern, but each worker writes the plain JSON conversion instead of the dot
        // form.
        FileUtil.walkFiles(dir, (f) -> queueSvgJson(flag, dir, f), "svg-json", "great-svg", "bad-svg", " overlap-svg");
        runningWalks.decrementAndGet();
        postRefresh(dir);
    }

    private void queueSvgJson(final int flag, final String dir, File f) {
        if (f.getName().startsWith(".")) {
            return;
        }

        if (!f.getName().endsWith(".svg")) {
            return;
        }

        if (waitForSlot()) {
            return;
        }
        String dirPath = relativeStoragePath(f.getParent()) + File.separator + "svg-json";
        String jsonDir = PathUtil.toStoragePath(dirPath);
        String saveFilePath = jsonDir + File.separator + f.getName();
        // replace changes every "svg" in the name, not just the extension. For example, a.svg
        // becomes a.log and svgcat.svg becomes logcat.log.
        String errorPath = jsonDir + File.separator + f.getName().replace("svg", "log");
        // A file counts as done if it has either a JSON result or an error log, so failed files
        // are also skipped on later runs.
        if (new File(saveFilePath).exists() || new File(errorPath).exists()) {
            return;
        }
        pendingTasks.incrementAndGet();
        new Thread(() -> processSvgJson(flag, dir, f)).start();
    }

    private void processSvgJson(final int flag, final String dir, File f) {
        createJsonSvg(flag, dir, f);
        pendingTasks.decrementAndGet();
        postRefresh(dir);
    }

    private void queueDotJson(final int flag, final String dir, File f) {
        if (f.getName().startsWith(".")) {
            return;
        }

        if (!f.getName().endsWith(".svg")) {
            return;
        }

        if (waitForSlot()) {
            return;
        }
        String dirPath = relativeStoragePath(f.getParent()) + File.separator + "svg-json";
        String jsonDir = PathUtil.toStoragePath(dirPath);
        String saveFilePath = jsonDir + File.separator + f.getName();
        String errorPath = jsonDir + File.separator + f.getName().replace("svg", "log");
        if (new File(saveFilePath).exists() || new File(errorPath).exists()) {
            return;
        }
        pendingTasks.incrementAndGet();
        new Thread(() -> processDotJson(flag, dir, f)).start();
    }

    private void processDotJson(final int flag, final String dir, File f) {
        createDotJson(flag, dir, f);
        pendingTasks.decrementAndGet();
        postRefresh(dir);
    }

    /**
     * Writes the dot form of the SVG as JSON into svg-json. When the converter returns false, its
     * collected messages go to the .log file beside it instead.
     */
    private void createDotJson(int flag, final String dir, File f) {
        try {
            String jsonDirPath = PathUtil.toStoragePath(relativeStoragePath(f.getParent()) + File.separator + "svg-json");
            String jsonSaveFilePath = jsonDirPath + File.separator + f.getName();
            String errorPath = jsonDirPath + File.separator + f.getName().replace("svg", "log");
            if (new File(jsonSaveFilePath).exists() || new File(errorPath).exists()) {
                return;
            }
            List<String> errorList = new ArrayList<>();

            boolean result;
            result = SvgConverter.toDotJson(flag, f.getPath(), jsonSaveFilePath, errorList, false);
            if (result) {
                LogUtils.log("result", flag, f.getName());
            } else {
                // The true argument is passed to writeText along with the joined messages; its
                // return value is only logged.
                LogUtils.log("错误日志输出结果:", FileUtil.writeText(true, errorPath, joinLines(errorList)), f.getName());
            }
        } catch (Exception e) {
            LogUtils.log("createJsonSvg", flag, f.getName(), e.getMessage());
        }
    }

    /**
     * Same flow as createDotJson, but uses the plain JSON converter.
     */
    private void createJsonSvg(int flag, final String dir, File f) {
        try {
            String jsonDirPath = PathUtil.toStoragePath(relativeStoragePath(f.getParent()) + File.separator + "svg-json");
            String jsonSaveFilePath = jsonDirPath + File.separator + f.getName();
            String errorPath = jsonDirPath + File.separator + f.getName().replace("svg", "log");
            if (new File(jsonSaveFilePath).exists() || new File(errorPath).exists()) {
                return;
            }
            List<String> errorList = new ArrayList<>();

            boolean result;
            result = SvgConverter.toJson(flag, f.getPath(), jsonSaveFilePath, errorList);
            if (result) {
                LogUtils.log("result", flag, f.getName());
            } else {
                LogUtils.log("错误日志输出结果:", FileUtil.writeText(true, errorPath, joinLines(errorList)), f.getName());
            }
        } catch (Exception e) {
            LogUtils.log("createJsonSvg", flag, f.getName(), e.getMessage());
        }
    }

    /**
     * Each message is followed by a blank line. An empty list gives an empty string.
     */
    private String joinLines(List<String> list) {
        StringBuilder builder = new StringBuilder();
        for (String errorMsg : list) {
            builder.append(errorMsg).append("\n\n");
        }
        return builder.toString();
    }

    private void startLowPoly(final int flag, final String path) {
        new Thread(() -> runLowPolyAll(path, flag)).start();
    }

    private void runLowPolyAll(String dir, int flag) {
        runningWalks.incrementAndGet();
        // This walk gets no overlap-svg name, unlike the other queuing jobs.
        FileUtil.walkFiles(dir, (f) -> queueLowPoly(flag, dir, f), "svg-json", "bad-svg", "great-svg");
        runningWalks.decrementAndGet();
        postRefresh(dir);
    }

    private void queueLowPoly(final int flag, final String dir, File f) {
        if (f.getName().startsWith(".")) {
            return;
        }

        if (!f.getName().endsWith(".svg")) {
            return;
        }

        if (waitForSlot()) {
            return;
        }
        // Success is judged by presence in great-svg or bad-svg, not svg-json.
        String greatDirPath = relativeStoragePath(f.getParent()) + File.separator + "great-svg";
        String greatSaveFilePath = PathUtil.toStoragePath(greatDirPath) + File.separator + f.getName();

        String badDirPath = relativeStoragePath(f.getParent()) + File.separator + "bad-svg";
        String badSaveFilePath = PathUtil.toStoragePath(badDirPath) + File.separator + f.getName();

        if (new File(greatSaveFilePath).exists() || new File(badSaveFilePath).exists()) {
            return;
        }
        pendingTasks.incrementAndGet();
        new Thread(() -> processLowPoly(flag, dir, f)).start();
    }

    private void processLowPoly(final int flag, final String dir, File f) {
        createLowPolySvg(flag, dir, f);
        pendingTasks.decrementAndGet();
        postRefresh(dir);
    }

    private void createLowPolySvg(int flag, final String dir, File f) {
        String greatDirPath = relativeStoragePath(f.getParent()) + File.separator + "great-svg";
        String greatSaveFilePath = PathUtil.toStoragePath(greatDirPath) + File.separator + f.getName();

        String badDirPath = relativeStoragePath(f.getParent()) + File.separator + "bad-svg";
        String badSaveFilePath = PathUtil.toStoragePath(badDirPath) + File.separator + f.getName();

        if (new File(greatSaveFilePath).exists() || new File(badSaveFilePath).exists()) {
            return;
        }

        boolean result;
        // The converter writes straight to the great-svg path. On failure that file is copied to
        // bad-svg and then deleted, so each file ends up in exactly one of the two folders.
        result = SvgConverter.toIosSvg(flag, f.getPath(), greatSaveFilePath);
        if (!result) {
            FileUtil.copyFile(context, greatSaveFilePath, badSaveFilePath, true, false);
            new File(greatSaveFilePath).delete();
        }
        LogUtils.log("createIosSvgToFile result", result, greatSaveFilePath);

    }

    private void startOverlap(final String path) {
        new Thread(() -> runOverlapAll(path)).start();
    }

    private void runOverlapAll(String dir) {
        runningWalks.incrementAndGet();
        // Uses the same queuing pattern and the same svg-json done-check as the JSON jobs, so a
        // file already converted by them is skipped here too.
        FileUtil.walkFiles(dir, (f) -> queueOverlap(dir, f), "svg-json", "great-svg", "bad-svg", " overlap-svg");
        runningWalks.decrementAndGet();
        postRefresh(dir);
    }

    private void queueOverlap(final String dir, File f) {
        if (f.getName().startsWith(".")) {
            return;
        }

        if (!f.getName().endsWith(".svg")) {
            return;
        }

        if (waitForSlot()) {
            return;
        }
        String dirPath = relativeStoragePath(f.getParent()) + File.separator + "svg-json";
        String jsonDir = PathUtil.toStoragePath(dirPath);
        String saveFilePath = jsonDir + File.separator + f.getName();
        String errorPath = jsonDir + File.separator + f.getName().replace("svg", "log");
        if (new File(saveFilePath).exists() || new File(errorPath).exists()) {
            return;
        }
        pendingTasks.incrementAndGet();
        new Thread(() -> processOverlap(dir, f)).start();
    }

    private void processOverlap(final String dir, File f) {
        // The flag is fixed at 2 for this job.
        createRotaJson(2, dir, f);
        pendingTasks.decrementAndGet();
        postRefresh(dir);
    }

    private void createRotaJson(int flag, final String dir, File f) {
        try {
            String jsonDirPath = PathUtil.toStoragePath(relativeStoragePath(f.getParent()) + File.separator + "svg-json");
            String jsonSaveFilePath = jsonDirPath + File.separator + f.getName();
            String errorPath = jsonDirPath + File.separator + f.getName().replace("svg", "log");
            if (new File(jsonSaveFilePath).exists() || new File(errorPath).exists()) {
                return;
            }
            List<String> errorList = new ArrayList<>();

            boolean result;
            result = SvgConverter.toRotaJson(flag, f.getPath(), jsonSaveFilePath, errorList);
            if (result) {
                LogUtils.log("result", flag, f.getName());
            } else {
                LogUtils.log("错误日志输出结果:", FileUtil.writeText(true, errorPath, joinLines(errorList)), f.getName());
            }
        } catch (Exception e) {
            LogUtils.log("createRotaJsonSvg", flag, f.getName(), e.getMessage());
        }
    }

    private void startFixNoPaint(final String dir) {
        // The counter is reset on the UI thread before the walking thread starts using it.
        paintCount = 0;
        String fixDir = dir + File.separator + "fix";
        String unZipDir = dir + File.separator + "un_zip";

        // Both work folders are registered before the walk so the per-file steps can write into
        // them.
        PathRegistry.register(fixDir);
        PathRegistry.register(unZipDir);

        new Thread(() -> runFixAll(dir, unZipDir, fixDir)).start();
    }

    private void runFixAll(String dir, String unZipDir, String fixDir) {
        // Runs each file on this thread in turn and deletes the whole un_zip scratch folder once
        // the walk returns.
        FileUtil.walkFiles(dir, (f) -> fixSvgFile(unZipDir, fixDir, f), "fix", "un_zip");
        kotlin.io.FilesKt.deleteRecursively(new File(unZipDir));
        postRefresh(dir);
    }

    private void fixSvgFile(String unZipDir, final String fixDir, File f) {
        // Each file is unpacked into its own subfolder of un_zip, rebuilt from there into fix
        // under the same name, and its scratch folder is then removed.
        String unZipFilePath = unZipDir + File.separator + f.getName();
        PathRegistry.register(unZipFilePath);
        try {
            FileProcessor.extract(f.getName(), f.getPath(), unZipFilePath);

            FileProcessor.rebuild(f.getName(), unZipFilePath, fixDir + File.separator + f.getName());

            kotlin.io.FilesKt.deleteRecursively(new File(unZipFilePath));

        } catch (Exception e) {
            LogUtils.log("Exception", f.getName(), e.getMessage());
        }
        // Counted whether or not the rebuild succeeded, so the log shows how many files were
        // attempted.
        paintCount += 1;
        LogUtils.log("paintCount", paintCount);


    }

    int paintCount = 0;

    private void startSvgCount(final String dir) {
        new Thread(() -> runSvgCountAll(dir)).start();
    }

    private void runSvgCountAll(String dir) {
        // Copies each SVG into svg-count under a name that carries its shape count. svg-count is
        // among the names passed to the walk.
        FileUtil.walkFiles(dir, (f) -> copyByPathCount(dir, f), "svg-json", "great-svg", "bad-svg", " overlap-svg", "svg-count");
        postRefresh(dir);
    }

    private void copyByPathCount(String dir, File it) {
        if (it.getName().startsWith(".")) {
            return;
        }
        if (!it.getName().endsWith(".svg")) {
            return;
        }

        try (InputStream is = new FileInputStream(new File(it.getPath()))) {
            String copyDir = dir + File.separator + "svg-count";
            // The file is parsed with 500 by 500 as the target size; only the number of shapes
            // returned is used.
            List<SvgShape> shapeList = SvgParser.INSTANCE.parse(is, 500, 500);
            int i = 0;
            // Finds the first free name. For example, the third file with 12 shapes becomes
            // Poly_12_2.svg, after Poly_12_.svg and Poly_12_1.svg. If all 1000 names are taken,
            // the file is not copied.
            while (i < 1000) {
                String flag = (i == 0) ? "" : i + "";
                String moveCopyPath = copyDir + File.separator + "Poly_" + shapeList.size() + "_" + flag + ".svg";
                if (!new File(moveCopyPath).exists()) {
                    FileUtil.copyFile(context, it.getPath(), moveCopyPath, true, false);
                    break;
                } else {
                    i++;
                }
            }
            // The try-with-resources also closes the stream, so this earlier close is followed by
            // a second one.
            is.close();
        } catch (Exception e) {
            LogUtils.log("setPathCountToFileName", it.getName(), e.getMessage());
        }
    }

    private void startPaint(final int flag, final String dir) {
        new Thread(() -> runPaintAll(dir, flag)).start();
    }

    private void runPaintAll(String dir, int flag) {
        // Runs every file on this thread, then logs the files parsed, the files deleted and the
        // files kept.
        FileUtil.walkAllFiles(dir, (f) -> deleteIfMoreThan(flag, f));
        LogUtils.log("count", totalCount, deletedCount, totalCount - deletedCount);
        postRefresh(dir);
    }

    /**
     * Written only from the walking thread, and read on it after the walk.
     */
    private int totalCount = 0;
    private int deletedCount = 0;

    private void deleteIfMoreThan(final int mCount, File f) {
        if (f.getName().startsWith(".")) {
            return;
        }

        if (!f.getName().endsWith(".svg")) {
            return;
        }
        try (InputStream is = new FileInputStream(new File(f.getPath()))) {
            List<SvgShape> shapeList = SvgParser.INSTANCE.parse(is, 500, 500);
            totalCount++;
            // Deletes the source file in place when it has more shapes than the limit. For
            // example, with a limit of 40, a file with 41 shapes is deleted and one with 40 is
            // kept. Files with no shapes are only logged.
            if (shapeList.size() > mCount) {
                deletedCount++;
                boolean result;
                result = new File(f.getPath()).delete();
                LogUtils.log("result", result, shapeList.size(), f.getName());
            } else if (shapeList.size() == 0) {
                LogUtils.log("result == 0 ", f.getName());
            }
        } catch (Exception e) {
            // A file that cannot be opened or parsed is deleted as well. It is not added to
            // totalCount.
            boolean result = new File(f.getPath()).delete();
            LogUtils.log("deleteMoreThan", result, f.getName(), e.getMessage());
        }
    }

    /**
     * Draws every shape as a 3 px black outline and, on a regular subset of shapes, first draws a
     * grayscale fill. The image is saved as a PNG, then the bitmap is recycled and the list is
     * emptied.
     */
    private void drawPathsToPng(List<SvgShape> shapes, Matrix matrix, int width, int height, String outPath) {
        Bitmap bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);


        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        paint.setFilterBitmap( true);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3f);

        ColorMatrix mColorMatrix = new ColorMatrix();
        // Saturation 0 makes the colour filter turn any fill colour into gray.
        mColorMatrix.setSaturation( 0f);

        int count = 0;
        int interval = 0;
        // The size cancels out, leaving about 1/0.4, 1/0.3 or 1/0.2, truncated. For example, 30
        // shapes give 30 / 12.0 = 2.5, so 2 (every second shape filled); 60 shapes give 60 / 18.0
        // ≈ 3.33, so 3; 100 shapes give 100 / 20.0 = 5.
        if(shapes.size() < 50){
            interval = (int) (shapes.size()/(shapes.size()*0.4f));
        }else if(shapes.size() < 100){
            interval = (int) (shapes.size()/(shapes.size()*0.3f));
        }else {
            interval = (int) (shapes.size()/(shapes.size()*0.2f));
        }
   
        for (SvgShape svgShape : shapes) {
            if (count % interval == 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
                // Sets the paint from the shape's style through the matrix, with 0x5b passed as
                // the alpha.
                PathRenderer.applyFill(matrix, paint, svgShape.getStyle(), 0x5b );


                canvas.drawPath(svgShape.getPath(), paint);

            }


            count++;
            // The filter and shader left by the fill are cleared so the outline is drawn plain
            // black.
            paint.setColorFilter( null);
            paint.setShader( null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawPath(svgShape.getPath(), paint);

        }

        BitmapSaver.save(bitmap, Bitmap.CompressFormat.PNG, 100, outPath);
        bitmap.recycle();
        // Empties the list the caller passed in; createStuImageFile passes a copy, so its shape
        // map stays intact.
        shapes.clear();
    }

    /**
     * Callable from any worker or walking thread; the check runs on the UI thread, where the
     * loading view can be changed.
     */
    private void postRefresh(final String dir) {
        runOnUiThread(() -> notifyMediaScan(dir));
    }

    private void notifyMediaScan(final String dir) {
        // Workers and walkers both post here. The scan and hiding the loading view happen only
        // once the pending count is zero and no queuing walk is still running. For modes that never
        // queue jobs, the walker's final post is enough.
        if (pendingTasks.get() == 0 && runningWalks.get() == 0) {
            // The scan is requested for the input folder as a whole, not for each output file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(dir)));
            sendBroadcast(intent);
            setLoading(false);
        }
    }

    /**
     * Strips the external storage root and one leading separator. For example, a root of
     * /storage/emulated/0 turns /storage/emulated/0/svg/set1 into svg/set1. A path outside the
     * root comes back unchanged.
     */
    private String relativeStoragePath(String path) {
        String root = Environment.getExternalStorageDirectory().getPath();
        String relative = path.replace(root, "");
        String prefix = File.separator;
        return relative.startsWith(prefix) ? relative.replaceFirst(prefix, "") : relative;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a job is running every key, including Back, is consumed, so the activity cannot be
        // left before the loading view is hidden.
        if (loadingView.getVisibility() == View.VISIBLE) {
            // 判断是否加载
            return true; // 拦截事件
        }
        return super.onKeyDown(keyCode, event);
    }
}
