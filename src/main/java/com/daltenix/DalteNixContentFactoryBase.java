/*
 * Keeps one static factory instance, and createContent forwards each JSON object to it. setFactory
 * must run first, or createContent dereferences a null mFactory.
 */
package com.daltenix;

import org.json.JSONObject;

public abstract class DalteNixContentFactoryBase
{
    public int mContentsVersion = 1;

    public static void setFactory(DalteNixContentFactoryBase factory) { mFactory = factory; }

    static DalteNixContentFactoryBase mFactory;

    @SuppressWarnings("unused")
    static DalteNixContentBase createContent(JSONObject containerJSON) throws CraftARSDKException {
        return mFactory.contentFromJSONObject(containerJSON);
    }

    protected  abstract DalteNixContentBase contentFromJSONObject(JSONObject containerJSON) throws CraftARSDKException;
}
