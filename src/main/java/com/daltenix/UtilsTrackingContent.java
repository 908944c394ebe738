/*
 * Reads the optional placement fields of a content item from a JSON object: wrap mode, scale,
 * rotation (as a 16-value matrix or three Euler angles) and translation. Each parser reads one key
 * with optString or optJSONArray. An absent key gives a default: 0, {1,1,1}, null or {0,0,0}. A
 * wrong element count or a non-numeric entry throws CraftARSDKException with code 0.
 * rotationMatrixFromRotationEuler builds a 4x4 OpenGL matrix from the Euler triple that
 * rotationEulerFromJSON returns, including when that triple is null.
 */
package com.daltenix;

import android.opengl.Matrix;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UtilsTrackingContent {
    // Wrap mode codes: 0 when not set, 1 scale_fill, 2 aspect_fit, 3 aspect_fill
    public static int wrapModeFromJSON(JSONObject jdata)
            throws CraftARSDKException {
        // optString yields "" for a missing key, which the last branch maps to 0. The comparisons
        // are case-sensitive, so "Scale_Fill" throws.
        String res = jdata.optString("wrap_mode");
        if (res.equals("scale_fill")){
            return 1;
        }
        else if(res.equals("aspect_fit")){
            return 2;
            
        }
        else if(res.equals("aspect_fill")){
            return 3;   
        }
        else if(res.equals("")){
            return 0;   
        }
        else{
            throw new CraftARSDKException(0, "Invalid content wrap mode '"+res+"'.");
        }
        
    }


    public static float[] scaleFromJSON(JSONObject jdata)
            throws CraftARSDKException {

        // optJSONArray returns null when the key is missing or holds a non-array. For example,
        // "scale": 2 gets the identity scale instead of an error.
        JSONArray jsonscale = jdata.optJSONArray("scale");
        
        float[] scale;        
        if(jsonscale == null){
            scale = new float[]{1,1,1};
        }else{
            if(jsonscale.length() == 3){
                try {
                    // getDouble also accepts numeric strings, so ["2","2","2"] gives {2,2,2}.
                    // ["a",1,1] raises JSONException, which is rethrown as the SDK exception.
                    scale = new float[] {(float)jsonscale.getDouble(0),(float)jsonscale.getDouble(1),(float)jsonscale.getDouble(2)};
                } catch (JSONException e) {
                    throw new CraftARSDKException(0, "Invalid type in scale");
                }
            } else{
                throw new CraftARSDKException(0, 
                        "Scale has "+jsonscale.length()+" values, should have 3.");
                
            }
        }
        return scale;
    }

    public static float[] rotationMatrixFromJSON(JSONObject jdata)
            throws CraftARSDKException {
        
        JSONArray jsonmat = jdata.optJSONArray("rotation_matrix");
        float[] mat;
        
        // Unlike scale and translation, a missing matrix returns null rather than an identity
        // matrix.
        if(jsonmat == null){
            mat = null;
        }
        else{
            if(jsonmat.length() == 16){
                try {
                    mat =  new float[16];
                    for(int i = 0; i < 16; i++){
                        // Values are copied in JSON order with no transposition.
                        mat[i] = (float)jsonmat.getDouble(i);
                    } 
                } catch (JSONException e) {
                    throw new CraftARSDKException(0, "Invalid type in rotation matrix");
                }
            } else{
                throw new CraftARSDKException(0, 
                        "Rotation Matrix has "+jsonmat.length()+" values, should have 16.");
                
            }
        }
        return mat;
    }

    public static float[] rotationEulerFromJSON(JSONObject jdata)
            throws CraftARSDKException {
        
        JSONArray jsoneuler = jdata.optJSONArray("rotation_euler");
        float[] euler;
        
        // A missing key returns null, which rotationMatrixFromRotationEuler turns into the
        // identity matrix.
        if(jsoneuler == null){
            euler = null;
        }
        else{
            if(jsoneuler.length() == 3){
                try {
                    euler =  new float[3];
                    for(int i = 0; i < 3; i++){
                        euler[i] = (float)jsoneuler.getDouble(i);
                    } 
                } catch (JSONException e) {
                    throw new CraftARSDKException(0, "Invalid type in rotation euler array");
                }
            } else{
                throw new CraftARSDKException(0, 
                        "Rotation Matrix has "+jsoneuler.length()+" values, should have 3.");
                
            }
        }
        return euler;
    }
    
    public static float[] rotationMatrixFromRotationEuler(float[] rotationEuler) {
        float[] rotationMatrix = new float[16];
        // Starting from identity means a null Euler array yields an identity matrix, so the result
        // is never null.
        Matrix.setIdentityM(rotationMatrix, 0);
        if(rotationEuler != null) {
            // Each rotateM multiplies on the right, giving Rx*Ry*Rz, so a vector is turned about Z
            // first, then Y, then X. Angles are in degrees. For example, {90,0,0} maps +Y to +Z.
            // The array needs at least three entries, which rotationEulerFromJSON guarantees.
            Matrix.rotateM(rotationMatrix, 0, rotationEuler[0], 1.0f, 0.0f, 0.0f);
            Matrix.rotateM(rotationMatrix, 0, rotationEuler[1], 0.0f, 1.0f, 0.0f);
            Matrix.rotateM(rotationMatrix, 0, rotationEuler[2], 0.0f, 0.0f, 1.0f);
        }
        return rotationMatrix;
    }

    public static float[] translationFromJSON(JSONObject jdata) throws CraftARSDKException {
        JSONArray jsontranslation = jdata.optJSONArray("translation");
        
        float[] translation;
        
        if(jsontranslation == null){
            // A missing translation places the content at the origin.
            translation = new float[]{0,0,0};
        }
        else{
            if(jsontranslation.length() == 3){
                try {
                    translation =  new float[3];
                    for(int i = 0; i < 3; i++){
                        translation[i] = (float)jsontranslation.getDouble(i);
                    } 
                } catch (JSONException e) {
                    throw new CraftARSDKException(0, "Invalid type in translation array");
                }
            } else{
                throw new CraftARSDKException(0, 
                        "Translation has "+jsontranslation.length()+" values, should have 3.");
                
            }
        }
        return translation;
    }
    
}
