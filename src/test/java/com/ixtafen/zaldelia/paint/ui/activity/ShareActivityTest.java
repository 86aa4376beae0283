package com.ixtafen.zaldelia.paint.ui.activity;

import static com.ixtafen.zaldelia.paint.AppTestSupport.idle;
import static com.ixtafen.zaldelia.paint.AppTestSupport.launch;
import static com.ixtafen.zaldelia.paint.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ixtafen.nopaint.FillAnimationDrawable;
import com.ixtafen.zaldelia.paint.database.PlayRepository;
import com.ixtafen.zaldelia.paint.database.obj.PlayInfoBean;
import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean;
import com.ixtafen.zaldelia.paint.model.gameData.SvgPlayBean;
import com.ixtafen.zaldelia.paint.ui.view.AnimationImageView;
import com.magic.paint.pixel.art.color.by.number.R;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.storage.BitmapSaver;
import app.util.PathManager;
import app.util.SvgDownloadHelper;
import data.manager.PlayInfoDbHelper;
import data.manager.SvgInfoDbHelper;

/** The share screen as the paint screen opens it for a finished picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {
    private static final String CODE = "animal_01";

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * A finished work of the bundled picture: its package unpacked as a download leaves it, its
     * play saved as the paint screen saves it (fill order of the four regions, thumbnail).
     */
    private static String finishedPlay() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File zip = new File(PathManager.getGameResZipPath(ctx, CODE));
        zip.getParentFile().mkdirs();
        try (InputStream in = ctx.getAssets().open("game_data/zip/" + CODE + ".zip")) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SvgDownloadHelper.INSTANCE.prepareSvgResources(CODE);
        String playKey = UUID.randomUUID().toString();
        SvgPlayBean play = new SvgPlayBean();
        play.setChangeColorMap(new HashMap<>());
        play.setOperateColor(new ArrayList<>(Arrays.asList(0x100, 0x200, 0x300, 0x400)));
        play.setDoneColor(new ArrayList<>(Arrays.asList(0xFFBDE4F4, 0xFFFF9F43, 0xFF2C3E50)));
        assertTrue(PlayRepository.savePlayBean(playKey, play));
        Bitmap thumb = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        thumb.eraseColor(0xFFFF9F43);
        String thumbPath = PathManager.getPlayImageDir() + File.separator + UUID.randomUUID() + ".png";
        BitmapSaver.save(thumb, Bitmap.CompressFormat.PNG, 100, thumbPath);
        SvgInfoBean svg = SvgInfoDbHelper.getInstance().findByKey(CODE);
        PlayInfoBean info = new PlayInfoBean();
        info.playKey = playKey;
        info.svgKey = CODE;
        info.fileName = svg.fileName;
        info.srcImgPath = svg.srcImgPath;
        info.theme = svg.theme;
        info.showAt = svg.showAt;
        info.upAt = System.currentTimeMillis();
        info.isDone = true;
        info.gameProgress = 1f;
        info.playImgPath = thumbPath;
        PlayInfoDbHelper.getInstance().save(info);
        svg.playKey = playKey;
        svg.playImgPath = thumbPath;
        SvgInfoDbHelper.getInstance().save(svg);
        return playKey;
    }

    /** Starts the app, finishes a picture and opens the share screen as the paint screen does. */
    private static ShareActivity openShare(boolean fromGame) throws Exception {
        MainActivity main = open(launch(), MainActivity.class).get();
        String playKey = finishedPlay();
        PlayInfoBean info = PlayInfoDbHelper.getInstance().findByKey(playKey);
        ShareActivity.Companion.start(main, 1001, CODE, CODE, playKey, info.playImgPath, fromGame);
        Intent started = shadowOf(main).getNextStartedActivity();
        ShareActivity share = open(started, ShareActivity.class).get();
        // The replay loads its bitmaps on a worker thread.
        for (int i = 0; i < 50 && !(((AnimationImageView) share.findViewById(R.id.aiv_anim)).getDrawable() instanceof FillAnimationDrawable
                && ((FillAnimationDrawable) ((AnimationImageView) share.findViewById(R.id.aiv_anim)).getDrawable()).isRunning()); i++) {
            Thread.sleep(50);
            idle(100);
        }
        return share;
    }

    @Test
    public void theFinishedPictureReplaysItsFillsInALoop() throws Exception {
        ShareActivity share = openShare(true);
        Drawable d = ((AnimationImageView) share.findViewById(R.id.aiv_anim)).getDrawable();
        assertTrue(d instanceof FillAnimationDrawable);
        assertTrue(((FillAnimationDrawable) d).isRunning());
    }
}
