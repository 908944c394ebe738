package com.velsator.clickar.Utils;

import com.daltenix.DalteNixContent3dmodel;
import com.velsator.clickar.objectes.Objecte3D;

import java.util.List;

/**
 * Answer of CacheObj3d for one 3D object: one model per texture.
 */
public abstract class CacheResponse {

    /**
     * The object this answer is for, as given by the caller.
     */
    protected Objecte3D objecte;

    public CacheResponse(Objecte3D objecte) {
        this.objecte = objecte;
    }

    public abstract void response(List<DalteNixContent3dmodel> models);
}
