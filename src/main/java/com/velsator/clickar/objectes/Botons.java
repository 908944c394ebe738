/*
 * Describes one button and what it triggers, with every property held as a string: contact and
 * event details, mail, phone and share text, sound and image URLs, view targets, and the button's
 * 3D transform. Only the transform is interpreted here. getRotationMatrix, getTranslation and
 * getScale parse the transform strings into float arrays in the forms android.opengl.Matrix works
 * with, and substitute neutral values when data is missing. All other members just store and
 * return the raw strings.
 */
package com.velsator.clickar.objectes;

import android.opengl.Matrix;
import android.util.Log;

public class Botons {
    private String button_wrap_mode;
    private String content;

    private String corporation_name_contact;
    private String event_duration;
    private String event_start;
    private String event_titol;
    private String function;
    private String mail_contact;
    private String person_last_name_contact;
    private String person_name_contact;
    private String phone_number;
    private String phone_number_contact;

    /**
     * Scale components kept as text; getScale parses them and uses 1 for any that cannot be read.
     */
    private String scale_x;
    private String scale_y;
    private String scale_z;
    private String send_mail_dir;
    private String share;
    private String share_text;

    private String subject;
    /**
     * Translation components kept as text; getTranslation parses them and leaves 0 for any that
     * cannot be read.
     */
    private String translation_x;
    private String translation_y;
    private String translation_z;
    private String url_img_down;
    private String url_img_up;
    private String url_sound;
    private String url_web_contact;
    private String view_3d_objects;
    private String view_url_img_gallery;
    private String view_url_video;

    private String view_url_web;
    /**
     * Rotation components kept as text; getRotationMatrix multiplies each by -180 to obtain
     * degrees.
     */
    private String rotation_x;
    private String rotation_z;
    private String rotation_y;


    /**
     * Returns a 16-float, column-major 4x4 rotation matrix built by Matrix.setRotateEulerM from
     * three angles in degrees. Each stored value is scaled by -180, so "0.5" becomes -90 degrees
     * and "-1" becomes 180 degrees; the negative factor reverses the direction relative to the
     * stored sign.
     */
    public float[] getRotationMatrix() {
        float[] rotationMatrix = new float[16];

        // Inicialitzo els angles de rotació a un valor que no afecti la matriu
        float rX = 0;
        float rY = 0;
        float rZ = 0;

        // The angles are parsed only when all three strings are present; if any one is null, every
        // angle stays 0 and the result is the identity matrix. There is no try/catch here, so a
        // non-numeric string throws NumberFormatException to the caller, unlike getTranslation and
        // getScale.
        if (rotation_x != null && rotation_y != null && rotation_z != null) {
            rX = Float.parseFloat(rotation_x) * -180f;
            rY = Float.parseFloat(rotation_y) * -180f;
            rZ = Float.parseFloat(rotation_z) * -180f;
        }

        Matrix.setRotateEulerM(rotationMatrix, 0,
                rX,
                rY,
                rZ);

        return rotationMatrix;
    }

    /**
     * Returns the {x, y, z} offsets. Components are parsed in order, and the first failure ends
     * parsing, whether from a null string (NullPointerException) or a non-numeric one
     * (NumberFormatException). Earlier components keep their parsed values and later ones keep 0.
     * Example: x "1.5", y "oops", z "2" gives {1.5, 0, 0}.
     */
    public float[] getTranslation() {
        float[] translation = {0f, 0f, 0f};

        try {
            translation[0] = Float.parseFloat(this.translation_x);
            translation[1] = Float.parseFloat(this.translation_y);
            translation[2] = Float.parseFloat(this.translation_z);

        } catch (Exception e) {
            // The failure is only logged at debug level; the partly filled array is still
            // returned, so callers never see the exception.
            Log.d("Videos.getTranslation", "Exception: " + e.getMessage());
        }

        return translation;
    }

    /**
     * Returns the {x, y, z} scale factors, parsed with the same stop-at-first-failure rule as
     * getTranslation but defaulting to 1, so an unreadable axis is left unscaled. Example: x "2"
     * with y null gives {2, 1, 1}; all three missing gives {1, 1, 1}.
     */
    public float[] getScale() {
        float[] scale = {1f, 1f, 1f};

        try {
            scale[0] = Float.parseFloat(this.scale_x);
            scale[1] = Float.parseFloat(this.scale_y);
            scale[2] = Float.parseFloat(this.scale_z);

        } catch (Exception e) {
            Log.d("Botons.getScale", "Exception: " + e.getMessage());
        }

        return scale;
    }

    /**
     * Plain accessors follow: each returns the stored string unchanged, null when it was never
     * set, and no setter validates its input.
     */
    public String getButton_wrap_mode() {
        return button_wrap_mode;
    }

    public void setButton_wrap_mode(String button_wrap_mode) {
        this.button_wrap_mode = button_wrap_mode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCorporation_name_contact() {
        return corporation_name_contact;
    }

    public void setCorporation_name_contact(String corporation_name_contact) {
        this.corporation_name_contact = corporation_name_contact;
    }

    public String getEvent_duration() {
        return event_duration;
    }

    public void setEvent_duration(String event_duration) {
        this.event_duration = event_duration;
    }

    public String getEvent_start() {
        return event_start;
    }

    public void setEvent_start(String event_start) {
        this.event_start = event_start;
    }

    public String getEvent_titol() {
        return event_titol;
    }

    public void setEvent_titol(String event_titol) {
        this.event_titol = event_titol;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getMail_contact() {
        return mail_contact;
    }

    public void setMail_contact(String mail_contact) {
        this.mail_contact = mail_contact;
    }

    public String getPerson_last_name_contact() {
        return person_last_name_contact;
    }

    public void setPerson_last_name_contact(String person_last_name_contact) {
        this.person_last_name_contact = person_last_name_contact;
    }

    public String getPerson_name_contact() {
        return person_name_contact;
    }

    public void setPerson_name_contact(String person_name_contact) {
        this.person_name_contact = person_name_contact;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getPhone_number_contact() {
        return phone_number_contact;
    }

    public void setPhone_number_contact(String phone_number_contact) {
        this.phone_number_contact = phone_number_contact;
    }

    /**
     * Raw scale strings; nothing is cached, so a change made through these setters takes effect
     * the next time getScale is called.
     */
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

    public String getSend_mail_dir() {
        return send_mail_dir;
    }

    public void setSend_mail_dir(String send_mail_dir) {
        this.send_mail_dir = send_mail_dir;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getShare_text() {
        return share_text;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Raw translation strings, read again by getTranslation on every call.
     */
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

    public String getUrl_sound() {
        return url_sound;
    }

    public void setUrl_sound(String url_sound) {
        this.url_sound = url_sound;
    }

    public String getUrl_web_contact() {
        return url_web_contact;
    }

    public void setUrl_web_contact(String url_web_contact) {
        this.url_web_contact = url_web_contact;
    }

    public String getView_3d_objects() {
        return view_3d_objects;
    }

    public void setView_3d_objects(String view_3d_objects) {
        this.view_3d_objects = view_3d_objects;
    }

    public String getView_url_img_gallery() {
        return view_url_img_gallery;
    }

    public void setView_url_img_gallery(String view_url_img_gallery) {
        this.view_url_img_gallery = view_url_img_gallery;
    }

    public String getView_url_video() {
        return view_url_video;
    }

    public void setView_url_video(String view_url_video) {
        this.view_url_video = view_url_video;
    }

    public String getView_url_web() {
        return view_url_web;
    }

    public void setView_url_web(String view_url_web) {
        this.view_url_web = view_url_web;
    }

    /**
     * Raw rotation strings, not degrees: getRotationMatrix applies the -180 factor, so setting "1"
     * yields a -180 degree rotation.
     */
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
