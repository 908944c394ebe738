/*
 * Holds the placement and asset description of one 3D object, with every numeric value stored as a
 * string. getRotationMatrix, getTranslation and getScale turn the rotation, translation and scale
 * strings into float arrays for OpenGL-style rendering. They parse the strings on every call and
 * cache nothing, so a change made through a setter shows up on the next call. The remaining fields
 * are plain accessor pairs and are not interpreted here.
 */
package com.velsator.clickar.objectes;

import android.opengl.Matrix;
import android.util.Log;

import java.util.List;

public class Objecte3D {
    /**
     * Translation, scale and rotation are kept as one string per axis and only become numbers
     * inside getTranslation, getScale and getRotationMatrix.
     */
    private String translation_x;
    private String translation_y;
    private String translation_z;
    private String object3d_wrap_mode;
    private String scale_x;
    private String scale_y;
    private String scale_z;
    private String rotation_x;
    private String rotation_y;
    private String rotation_z;
    private String id_object;
    private String date_object;
    private String url_3d_object_dae;
    private String file_name;
    private String file_name_dae;
    private String url_base_textures;
    private String textures_gallery_enable;
    private List<String> url_img_textures;
    private String back_button_enable;

    /**
     * Fills a 16-float, column-major 4x4 rotation matrix using Matrix.setRotateEulerM, which takes
     * its angles in degrees. If any of the three rotation strings is null, all angles stay 0 and
     * the result is the identity matrix. Non-numeric text throws a NumberFormatException out of
     * this method, because nothing here catches it.
     */
    public float[] getRotationMatrix(){
        float[] rotationMatrix = new float[16];
        float eulrx = 0;
        float eulry = 0;
        float eulrz = 0;
        
        if(rotation_x!=null && rotation_y!=null && rotation_z!=null) {
            // Each rotation value is scaled by -180 degrees
            eulrx = (-180)*Float.parseFloat(rotation_x);
            // Example: a rotation_y of "0.5" gives -90 degrees, and "-1" gives 180 degrees.
            eulry = (-180)*Float.parseFloat(rotation_y);
            eulrz = (-180)*Float.parseFloat(rotation_z);
        }
        Matrix.setRotateEulerM(rotationMatrix, 0, eulrx, eulry, eulrz);
        
        return rotationMatrix;
    }
    /**
     * Returns {x, y, z} starting from zeros and parses in the order x, y, z. When one parse fails,
     * the axes before it keep their values and that axis and the later ones stay 0. A null string
     * raises NullPointerException and bad text raises NumberFormatException; either one is only
     * logged at debug level.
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
     * Follows the same parse-and-fallback path as getTranslation. The fallback here is 0, not the
     * 1 used by Videos and TakeAPhoto, so a missing or unparsable scale leaves that axis and every
     * later one at zero size.
     */
    public float[] getScale(){
        float[] scale = new float[]{0.0f,0.0f,0.0f};
        try{
            scale[0] = Float.parseFloat(this.scale_x);
            scale[1] = Float.parseFloat(this.scale_y);
            scale[2] = Float.parseFloat(this.scale_z);
        }catch (Exception e){
            Log.d("Videos.getScale","Exception: "+e.getMessage());

        }
        return scale;
    }

    /**
     * The no-argument constructor leaves every field null; values arrive only through the setters.
     */
    public Objecte3D() {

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

    public String getObject3d_wrap_mode() {
        return object3d_wrap_mode;
    }

    public void setObject3d_wrap_mode(String object3d_wrap_mode) {
        this.object3d_wrap_mode = object3d_wrap_mode;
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

    public String getId_object() {
        return id_object;
    }

    public void setId_object(String id_object) {
        this.id_object = id_object;
    }

    public String getDate_object() {
        return date_object;
    }

    public void setDate_object(String date_object) {
        this.date_object = date_object;
    }


    public String getUrl_3d_object_dae() {
        return url_3d_object_dae;
    }

    public void setUrl_3d_object_dae(String url_3d_object_dae) {
        this.url_3d_object_dae = url_3d_object_dae;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_name_dae() {
        return file_name_dae;
    }

    public void setFile_name_dae(String file_name_dae) {
        this.file_name_dae = file_name_dae;
    }

    public String getUrl_base_textures() {
        return url_base_textures;
    }

    public void setUrl_base_textures(String url_base_textures) {
        this.url_base_textures = url_base_textures;
    }

    public String getTextures_gallery_enable() {
        return textures_gallery_enable;
    }

    public void setTextures_gallery_enable(String textures_gallery_enable) {
        this.textures_gallery_enable = textures_gallery_enable;
    }

    public List<String> getUrl_img_textures() {
        return url_img_textures;
    }

    /**
     * The setter stores the caller's list reference as is, and the getter returns that same
     * reference.
     */
    public void setUrl_img_textures(List<String> url_img_textures) {
        this.url_img_textures = url_img_textures;
    }

    public String getBack_button_enable() {
        return back_button_enable;
    }

    public void setBack_button_enable(String back_button_enable) {
        this.back_button_enable = back_button_enable;
    }

}
