/*
 * Fetches a 3D object's model file and textures into the app cache on a new thread, skipping files
 * already there. It builds one model per texture name, and all the models share the same model
 * file. The list is delivered on the UI thread. An IOException is only logged, and the response is
 * then never called.
 */
package com.velsator.clickar.Utils;

import android.util.Log;

import com.daltenix.DalteNixContent3dmodel;
import com.velsator.clickar.MainActivity;
import com.velsator.clickar.objectes.Objecte3D;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the 3D objects' models and textures in the app's cache and builds their models.
 */
public class CacheObj3d {

    private MainActivity activity;

    public CacheObj3d(MainActivity activity) {
        this.activity = activity;
    }

    private File getDir() {
        return new File(activity.getCacheDir(), "obj3d");
    }

    public File getTexturesDir() {
        return new File(getDir(), "textures");
    }

    /**
     * Off the UI thread, downloads what is not cached yet, then answers on the UI thread one model
     * per texture, in the order of url_img_textures.
     */
    public void getObject3D(final Objecte3D obj, final CacheResponse response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File model = new File(getDir(), obj.getFile_name_dae());
                    Utils.download(obj.getUrl_3d_object_dae(), model);
                    final List<DalteNixContent3dmodel> models = new ArrayList<>();
                    for (String name : obj.getUrl_img_textures()) {
                        File texture = new File(getTexturesDir(), name);
                        Utils.download(obj.getUrl_base_textures() + name, texture);
                        HashMap<String, String> textures = new HashMap<>();
                        // Each model gets its own map, which ties the object's file name to this
                        // texture's path.
                        textures.put(obj.getFile_name(), texture.getPath());
                        models.add(new DalteNixContent3dmodel(model.getPath(), textures));
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            response.response(models);
                        }
                    });
                } catch (IOException e) {
                    Log.e("CacheObj3d", "3D object not loaded: " + e);
                }
            }
        }).start();
    }
}
