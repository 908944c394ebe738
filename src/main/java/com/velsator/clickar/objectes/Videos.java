/*
 * Describes one video: its URL, its wrap mode, autoplay and loop flags kept as strings, and
 * per-axis rotation, scale and translation strings. getRotationMatrix, getTranslation and getScale
 * parse the transform strings again on each call. Callers must interpret the autoplay and loop
 * strings themselves.
 */
package com.velsator.clickar.objectes;

import android.opengl.Matrix;
import android.util.Log;

public class Videos {
    private String video_url;
    private String video_wrap_mode;
    /**
     * Autoplay and loop are strings, not booleans, and nothing in this class parses them.
     */
    private String video_autoplay;
    private String video_loop;
    private String rotation_x;
    private String rotation_y;
    private String rotation_z;
    private String scale_x;
    private String scale_y;
    private String scale_z;
    private String translation_x;
    private String translation_y;
    private String translation_z;

    /**
     * Null in any axis gives the identity matrix. Otherwise each value is multiplied by -180 and
     * passed on as degrees; for example, "1" becomes -180, a half turn. Unparsable text throws a
     * NumberFormatException out of the method.
     */
    public float[] getRotationMatrix(){
        float[] rotationMatrix = new float[16];
        float eulrx = 0;
        float eulry = 0;
        float eulrz = 0;

        if(rotation_x!=null && rotation_y!=null && rotation_z!=null) {
            // Each rotation value is scaled by -180 degrees
            eulrx = (-180)*Float.parseFloat(rotation_x);
            eulry = (-180)*Float.parseFloat(rotation_y);
            eulrz = (-180)*Float.parseFloat(rotation_z);
        }
        Matrix.setRotateEulerM(rotationMatrix, 0, eulrx, eulry, eulrz);

        return rotationMatrix;
    }
    /**
     * Starts from a zero-filled {x, y, z} and stops parsing at the first failure. The failure is
     * logged at debug level, and that axis and the later ones stay 0.
     */
    public float[] getTranslation(){
        float[] translation = new float[]{0.0f,0.0f,0.0f};
        try{
            translation[0] = Float.parseFloat(translation_x);
            translation[1] = Float.parseFloat(translation_y);
            translation[2] = Float.parseFloat(translation_z);
        }catch (Exception e){
            Log.d("Videos.getTranslation","Exception: "+e.getMessage());
        }
        return translation;
    }
    public float[] getScale(){
        // The scale defaults to 1, so a missing value leaves that axis at the video's own size.
        float[] scale = new float[]{1.0f,1.0f,1.0f};
        try{
            // Example: scale_x "1.5" with scale_y "abc" gives {1.5, 1, 1}, because the
            // NumberFormatException on y skips z as well.
            scale[0] = Float.parseFloat(this.scale_x);
            scale[1] = Float.parseFloat(this.scale_y);
            scale[2] = Float.parseFloat(this.scale_z);
        }catch (Exception e){
            Log.d("Videos.getScale","Exception: "+e.getMessage());

        }
        return scale;
    }

    public Videos() {

    }

    public String getScale_x() {
        return scale_x;
    }

    public void setScale_x(String scale_x) {
        this.scale_x = scale_x;
    }

    public String getScale_y() {
        return scale_y;
    }

    public void setScale_y(String scale_y) {
        this.scale_y = scale_y;
    }

    public String getScale_z() {
        return scale_z;
    }

    public void setScale_z(String scale_z) {
        this.scale_z = scale_z;
    }

    public String getTranslation_x() {
        return translation_x;
    }

    public void setTranslation_x(String translation_x) {
        this.translation_x = translation_x;
    }

    public String getTranslation_y() {
        return translation_y;
    }

    public void setTranslation_y(String translation_y) {
        this.translation_y = translation_y;
    }

    public String getTranslation_z() {
        return translation_z;
    }

    public void setTranslation_z(String translation_z) {
        this.translation_z = translation_z;
    }


    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_wrap_mode() {
        return video_wrap_mode;
    }

    public void setVideo_wrap_mode(String video_wrap_mode) {
        this.video_wrap_mode = video_wrap_mode;
    }

    public String getVideo_autoplay() {
        return video_autoplay;
    }

    public void setVideo_autoplay(String video_autoplay) {
        this.video_autoplay = video_autoplay;
    }

    public String getVideo_loop() {
        return video_loop;
    }

    public void setVideo_loop(String video_loop) {
        this.video_loop = video_loop;
    }

    public String getRotation_x() {
        return rotation_x;
    }

    public void setRotation_x(String rotation_x) {
        this.rotation_x = rotation_x;
    }

    public String getRotation_y() {
        return rotation_y;
    }

    public void setRotation_y(String rotation_y) {
        this.rotation_y = rotation_y;
    }

    public String getRotation_z() {
        return rotation_z;
    }

    public void setRotation_z(String rotation_z) {
        this.rotation_z = rotation_z;
    }



}
