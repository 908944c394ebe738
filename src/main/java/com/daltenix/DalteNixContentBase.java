/*
 * Maps the "type" string of a content JSON object to one of the integer content type codes in
 * ContentType, and supplies empty hook methods that content classes can override for off-tracking
 * drawing, resource clearing, tracking start and loss, and content version changes.
 */
package com.daltenix;

import org.json.JSONObject;

public class DalteNixContentBase {
    public class ContentTypeName {
        public final static String CONTENT_IMAGE = "image";
        public final static String CONTENT_VIDEO = "video";
        public final static String CONTENT_3D_MODEL = "3dmodel";
        public final static String CONTENT_IMAGE_BUTTON = "image_button";
        public final static String CONTENT_UNITY_CONTENT = "unity_content";
    };

    public class ContentType {
        public final static int CONTENT_TYPE_IMAGE = 0;
        public final static int CONTENT_TYPE_VIDEO = 1;
        public final static int CONTENT_TYPE_3DMODEL = 2;
        public final static int CONTENT_TYPE_IMAGE_BUTTON = 3;
        public final static int CONTENT_TYPE_UNITY_CONTENT = 4;
    };

    /**
     * These hooks do nothing here, so calling them has an effect only when a subclass overrides
     * them.
     */
    void setDrawsOffTracking(boolean drawsOffTracking)
    {
    }

    protected void clearContentResources(){
    }

    protected void trackingStarted(){
    }

    protected void trackingLost(){
    }

    public void setContentVersion(int contentsVersion) {
    }

    /**
     * Compares "type" against each ContentTypeName value in turn. A missing field defaults to the
     * empty string, which matches none and throws. So does any unlisted or differently cased name,
     * since equals is case-sensitive.
     */
    static public int contentTypeFromJSON(JSONObject containerJSON) throws CraftARSDKException{
        String contentTypeStr = containerJSON.optString("type", "");

        int contentType = 0;

        if(contentTypeStr.equals(ContentTypeName.CONTENT_IMAGE)) {
            contentType = ContentType.CONTENT_TYPE_IMAGE;
        } else if(contentTypeStr.equals(ContentTypeName.CONTENT_VIDEO)) {
            contentType = ContentType.CONTENT_TYPE_VIDEO;
        } else if(contentTypeStr.equals(ContentTypeName.CONTENT_IMAGE_BUTTON)) {
            contentType = ContentType.CONTENT_TYPE_IMAGE_BUTTON;
        } else if (contentTypeStr.equals(ContentTypeName.CONTENT_3D_MODEL)) {
            contentType = ContentType.CONTENT_TYPE_3DMODEL;
        } else if (contentTypeStr.equals(ContentTypeName.CONTENT_UNITY_CONTENT)) {
            contentType = ContentType.CONTENT_TYPE_UNITY_CONTENT;
        } else {
            throw new CraftARSDKException(0,"Unrecognised type for content: " + contentTypeStr);
        }

        return contentType;
    }
}
