/*
 * Describes one photo-taking element: two image URLs (url_img_up and url_img_down), an image URL
 * string, a share text, a wrap mode, and per-axis rotation, scale and translation strings.
 * getRotationMatrix, getTranslation and getScale parse those transform strings on every call into
 * a rotation matrix and into translation and scale arrays, caching nothing. The other members are
 * plain accessors.
 */
package com.velsator.clickar.objectes;

import android.opengl.Matrix;
import android.util.Log;

public class TakeAPhoto {
    private String button_wrap_mode;
    private String url_img_up;
    private String url_img_down;
    private String string_url_img;
    private String rotation_x;
    private String rotation_y;
    private String rotation_z;
    private String scale_x;
    private String scale_y;
    private String scale_z;
    private String translation_x;
    private String translation_y;
    private String translation_z;
    private String text_to_share;

    /**
     * Null in any axis gives the identity matrix. Otherwise each value times -180 becomes an Euler
     * angle in degrees. Unparsable text throws a NumberFormatException to the caller.
     */
    public float[] getRotationMatrix(){
        float[] rotationMatrix = new float[16];
        float eulrx = 0;
        float eulry = 0;
        float eulrz = 0;

        if(rotation_x!=null && rotation_y!=null && rotation_z!=null) {
            // Each rotation value is scaled by -180 degrees
            eulrx = (-180)*Float.parseFloat(rotation_x);
            // For example, a rotation_z of "0.25" becomes -45 degrees.
            eulry = (-180)*Float.parseFloat(rotation_y);
            eulrz = (-180)*Float.parseFloat(rotation_z);
        }
        Matrix.setRotateEulerM(rotationMatrix, 0, eulrx, eulry, eulrz);

        return rotationMatrix;
    }
    /**
     * Parses x, y and z in that order into a zero-filled array. A failure is logged at debug level
     * and leaves the failing axis and those after it at 0.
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
    /**
     * Falls back to 1 per axis, so an unset scale keeps the natural size. For example, scale_x "2"
     * with scale_y null gives {2, 1, 1}, because parsing stops at y.
     */
    public float[] getScale(){
        float[] scale = new float[]{1.0f,1.0f,1.0f};
        try{
            scale[0] = Float.parseFloat(this.scale_x);
            scale[1] = Float.parseFloat(this.scale_y);
            scale[2] = Float.parseFloat(this.scale_z);
        }catch (Exception e){
            Log.d("Botons.getScale","Exception: "+e.getMessage());

        }
        return scale;
    }

    public TakeAPhoto() {

    }

    /**
     * The getter and setter names differ (getButton_text_to_share versus setText_to_share), but
     * both use the text_to_share field.
     */
    public String getButton_text_to_share() {
        return text_to_share;
    }
    public void setText_to_share(String text_to_share) {
        this.text_to_share = text_to_share;
    }

    public String getButton_wrap_mode() {
        return button_wrap_mode;
    }

    public void setButton_wrap_mode(String button_wrap_mode) {
        this.button_wrap_mode = button_wrap_mode;
    }


    public String getString_url_img() {
        return string_url_img;
    }

    public void setString_url_img(String string_url_img) {
        this.string_url_img = string_url_img;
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

    public String getUrl_img_down() {
        return url_img_down;
    }

    public void setUrl_img_down(String url_img_down) {
        this.url_img_down = url_img_down;
    }

    public String getUrl_img_up() {
        return url_img_up;
    }

    public void setUrl_img_up(String url_img_up) {
        this.url_img_up = url_img_up;
    }

    public String getRotation_x() {
        return rotation_x;
    }

    public void setRotation_x(String rotation_x) {
        this.rotation_x = rotation_x;
    }

    public String getRotation_z() {
        return rotation_z;
    }

    public void setRotation_z(String rotation_z) {
        this.rotation_z = rotation_z;
    }

    public String getRotation_y() {
        return rotation_y;
    }

    public void setRotation_y(String rotation_y) {
        this.rotation_y = rotation_y;
    }

}
