package ar.gob.fentatix.app;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * Prepares what the screens need before any of them starts: the settings storage and the image
 * loader behind SimpleDraweeView.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs in Application.onCreate, before any activity starts, so every screen finds
        // AppSettings ready; its members throw NullPointerException before this line.
        AppSettings.init(this);
        // The app bundles Fresco's Java memory module only, so images are pooled in Java buffers.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build());
    }
}
