/*
 * Image content that resolves its image path and wraps a native image object. Each constructor
 * stores the URI and creates the native content. Its pointer decides whether finalize destroys it.
 * Drawing, updates, attribute refreshes and touch events are forwarded to the native methods.
 */
package com.daltenix;

import org.json.JSONObject;

public class DalteNixContentImage extends DalteNixContent{
        protected String mImageUri;

    /**
     * Creates a DalteNix Content using a relative path. 
     * 
     * 
     * @param image_url
     *          The relative path of the image
     */
    public DalteNixContentImage(String image_url){
        // This constructor keeps the path exactly as given; the "media" prefix rule applies only
        // to the JSON constructor.
        mImageUri = image_url;

        mType = ContentType.CONTENT_TYPE_IMAGE;

        mNativeContentPtr = createNativeImageContent();
    }

    public DalteNixContentImage(JSONObject json) throws CraftARSDKException {
        super(json);

        mImageUri =  json.optString("image_url");

        // A non-empty image_url is required. A value starting with "media", such as "media/a.png",
        // becomes collectionsRoot + "/media/a.png", and other values stay unchanged.
        if(mImageUri.length() > 0) {
            //if media file use the local path
            if(mImageUri.startsWith("media")){
                mImageUri = DalteNixOnDeviceCollectionManager.Instance().collectionsRoot+"/"+mImageUri;
            }
        } else {
            throw new CraftARSDKException(0,"Image content has no image_url field");
        }

        mNativeContentPtr = createNativeImageContent();

    }

    @Override
    protected void drawWithItemPose(float[] mat, float[] modelViewMatrix,
                                 int state) {
        drawNativeImageContentWithItemPose(mat,modelViewMatrix,state);
    }

    @Override
    public void update() {
        updateNativeImageContent();
    }

    @Override
    protected void finalize() {
        // Setting the pointer to zero after destruction stops a second call from destroying the
        // native object again.
        if (mNativeContentPtr!=0){
            destroyNativeImageContent();
            mNativeContentPtr = 0;
        }
    }

    @Override
    void setTouchEvent(int type) {
        setNativeTouchEvent(type);
        super.setTouchEvent(type);
    }

    @Override
    protected void contentLoadFinalized(boolean load_status) {
        // Status 3 marks a successful load and 4 a failed one, the same codes the 3D model content
        // uses.
        mStatus = load_status ? 3 : 4;
    }

    @Override
    protected void updateContentAttributes(){
        updateNativeContentImageAttribs();
    }

    private native long createNativeImageContent();
    private native void destroyNativeImageContent();
    private native void drawNativeImageContentWithItemPose(float[] mat,float[] modelViewMatrix,int state);
    private native void updateNativeImageContent();	
    private native void updateNativeContentImageAttribs();
    private native void setNativeTouchEvent(int type);

}
