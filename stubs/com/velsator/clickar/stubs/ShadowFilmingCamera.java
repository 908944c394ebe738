/*
 * Feeds preview callbacks NV21 frames made from the image file named by the clickar.camera.picture
 * property, reloaded when it changes. A daemon thread from startPreview fills queued buffers until
 * stopPreview or release clears feeder, or a read fails.
 */
package com.velsator.clickar.stubs;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Stand-in for the device's camera: while previewing, it delivers as NV21 preview frames, about
 * ten a second, the picture whose file the system property clickar.camera.picture names (the
 * scene in front of the camera), each in a buffer the app has given it.
 */
@Implements(Camera.class)
public class ShadowFilmingCamera extends ShadowCamera {

    public static final String PICTURE_PROPERTY = "clickar.camera.picture";
    private final LinkedBlockingQueue<byte[]> buffers = new LinkedBlockingQueue<>();
    private volatile Thread feeder;

    @Implementation
    protected void addCallbackBuffer(byte[] buffer) {
        super.addCallbackBuffer(buffer);
        buffers.offer(buffer);
    }

    @Implementation
    protected void startPreview() {
        super.startPreview();
        final Camera.Size size = getParameters().getPreviewSize();
        feeder = new Thread("FilmingCamera") {
            @Override
            public void run() {
                String filmed = null;
                byte[] frame = null;
                while (feeder == this) {
                    try {
                        String picture = System.getProperty(PICTURE_PROPERTY);
                        if (picture != null && !picture.equals(filmed)) {
                            frame = nv21(new File(picture), size.width, size.height);
                            filmed = picture;
                        }
                        byte[] buffer = buffers.poll(100, TimeUnit.MILLISECONDS);
                        if (buffer != null && frame != null && feeder == this) {
                            // A buffer shorter than the frame still gets the frame's first bytes
                            // and the callback. Android's Camera instead passes null and removes
                            // such a buffer from its queue.
                            System.arraycopy(frame, 0, buffer, 0, Math.min(frame.length, buffer.length));
                            invokePreviewCallback(buffer);
                        } else if (buffer != null) {
                            buffers.offer(buffer);
                        }
                        Thread.sleep(100);
                    } catch (InterruptedException | IOException e) {
                        return;
                    }
                }
            }
        };
        feeder.setDaemon(true);
        feeder.start();
    }

    @Implementation
    protected void stopPreview() {
        feeder = null;
        super.stopPreview();
    }

    @Implementation
    protected void release() {
        feeder = null;
        super.release();
    }

    /** The picture scaled to the preview size, as NV21 (BT.601 video range). */
    static byte[] nv21(File picture, int width, int height) throws IOException {
        BufferedImage image = ImageIO.read(picture);
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        byte[] out = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = scaled.getRGB(x, y);
                int r = (rgb >> 16) & 0xff, gr = (rgb >> 8) & 0xff, b = rgb & 0xff;
                out[y * width + x] = (byte) (((66 * r + 129 * gr + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int uv = width * height + (y / 2) * width + x;
                    out[uv] = (byte) (((112 * r - 94 * gr - 18 * b + 128) >> 8) + 128);
                    out[uv + 1] = (byte) (((-38 * r - 74 * gr + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }
}
