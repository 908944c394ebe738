package com.daltenix;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;

/**
 * Java side of the native tracker: holds the tracking flag and the list of patterns added so far.
 * Nothing here is synchronized.
 */
class Tracking {

    private boolean mTracking = false;
    // Singleton instance
    static Tracking instance = null;
    static final String TAG = "DalteNixTracking";
    private ArrayList<PatternInfo> mPatterns = new ArrayList<PatternInfo>();
    /**
     * These values must match the negative codes returned by addReferenceNative.
     */
    private class TrackingInternalErrors{
        static final int ERROR_ADDING_REFERENCE = -1;
        static final int ERROR_MAX_REF_EXCEEDED = -2;
        static final int ERROR_TRACKING_NOT_READY = -3;
        static final int ERROR_VALIDATION = -4;
    }
    static Context mContext;
    boolean initialized = false;

    // Load the native library
   static{System.loadLibrary("DalteNixTracking");}

    private Tracking() {

    }

    /** Return the singleton instance.
     *
     * @return singleton instance.
     */
    public static Tracking Instance(){
        // Lazy creation is not guarded against concurrent callers; initNative runs once, on the
        // first creation only.
        if(instance == null)
        {
            instance = new Tracking();
            instance.initNative();
        }
        return instance;
    }

    /** Setup the camera image size
     *
     * @param frameWidth width of the camera images.
     * @param frameHeight height of the camera images.
     */
    public void setupCamera(int frameWidth, int frameHeight){
        setupCameraNative(frameWidth, frameHeight);
    }


    /**
     * Sets application context object.
     * @param ctx A reference to application context.
     */
    public void setContext(Context ctx){
        mContext = ctx;
    }

    /** Get the current list of patterns being tracked
     *
     * @return List of the patterns.
     */
    public ArrayList<PatternInfo> getPatterns() {
        // Returns the live list, so callers' changes affect tracking bookkeeping.
        return mPatterns;
    }

    /** Check the image quality. It does not add it as a reference, just check the quality of the image
     *
     * @param image_gray The camera image in GrayScale, an array of size frameWidth*frameHeight.
     * @param frameWidth The width of the camera frames.
     * @param frameHeight The height of camera frames.
     * @return Quality of the image.
     */
    public float checkImageQuality(byte[] image_gray, int frameWidth, int frameHeight){
        return checkImageQualityNative(image_gray, frameWidth, frameHeight);
    }

    /** Sets up the public key used to validate tracking data.
     * @param validationKey Public key in PEM format.
     */
    public void setValidationKey(String validationKey){
        // Strips the PEM armor and carriage returns so only the base64 body, with its remaining
        // newlines, reaches native code. The begin tag is removed together with its trailing
        // newline; the end tag is removed without one.
        validationKey = validationKey.replaceAll("\r","");
        String rsaBeginTag = "-----BEGIN PUBLIC KEY-----\n";
        String rsaEndTag = "-----END PUBLIC KEY-----";
        validationKey = validationKey.replace(rsaBeginTag, "");
        validationKey = validationKey.replace(rsaEndTag, "");
        setupValidationNative(validationKey);
    }

    /** Add a new AR item for detection
     *
     * @param trackingData The raw data of the reference
     * @return A pair with the error if adding failed, or the info of the added pattern otherwise.
     */
    public Pair<DalteNixError,PatternInfo> addPattern(byte[] trackingData){
        int err;

        // A non-negative result is the new reference id; negative values are the internal error
        // codes mapped below.
        err = addReferenceNative(trackingData, trackingData.length);
        Pair<DalteNixError, PatternInfo> retVal;
        if(err < 0){
            DalteNixError e;
            switch (err){
                case TrackingInternalErrors.ERROR_MAX_REF_EXCEEDED:
                    e = new DalteNixError(DalteNixError.ERROR_CODES.DALTENIX_ITEM_AR_ERROR_LIMIT_EXCEEDED, "Limit of simultaneous AR items reached.");
                    break;
                case TrackingInternalErrors.ERROR_TRACKING_NOT_READY:
                    e = new DalteNixError(DalteNixError.ERROR_CODES.DALTENIX_ITEM_AR_ERROR_INTERNAL, "Tracking not ready");
                    break;
                case TrackingInternalErrors.ERROR_VALIDATION:
                    e = new DalteNixError(DalteNixError.ERROR_CODES.DALTENIX_ITEM_AR_ERROR_WRONG_LICENSE, "Error in license validation");
                    break;
                case TrackingInternalErrors.ERROR_ADDING_REFERENCE:
                // Any negative code not listed above, including unknown ones, is reported as a
                // generic internal error.
                default:
                    e = new DalteNixError(DalteNixError.ERROR_CODES.DALTENIX_ITEM_AR_ERROR_INTERNAL, "Error adding item");
                    break;
            }
            retVal = new Pair<DalteNixError, PatternInfo>(e, null);
        }
        else { //if no error, err is the id of the reference
            // The pattern is listed before its dimensions are filled in; the int returned by the
            // dimensions call is ignored.
            PatternInfo pattern = new PatternInfo(err);
            mPatterns.add(pattern);
            setPatternInfoDimensions(pattern, err);
            retVal = new Pair<DalteNixError, PatternInfo>(null, pattern);
        }
        return retVal;

    }







    /** Remove added reference from the tracking
     *
     * @param patternID id of the pattern to remove
     * @return true if remove was successful and false otherwise
     */
    public boolean removePattern(int patternID){

        boolean removePattern = false;
        PatternInfo toRemove = null;

        // An id absent from the list returns false without calling native code.
        for (PatternInfo pattern : mPatterns) {
            if(pattern.getPatternID() == patternID){
                removePattern = true;
                toRemove = pattern;
                break;
            }
        }
        if(removePattern){
            // The pattern stays in the list if native removal fails, so list and native state stay
            // in step.
            removePattern = removeReferenceNative(patternID);
            if(removePattern){
                mPatterns.remove(toRemove);
                return true;
            }
            else
                return false;
        }
        else{
            return false;
        }
    }

    public void removeAllPatterns(){
        // The native result is ignored; the list is cleared regardless.
        clearTrackingNative();
        mPatterns.clear();
    }

    /** Start the tracking and detection
     *
     * @return true on success and false otherwise
     */
    public boolean startTracking(){
        // A second start while tracking returns false rather than restarting.
        if(mTracking)
            return false;
        mTracking = startTrackingNative();
        return mTracking;
    }

    public boolean stopTracking(){
        if(!mTracking)
            return false;

        // The flag stays true if native stop fails, so stop can be retried.
        boolean stopped = stopTrackingNative();
        if(stopped)
            mTracking = false;

        return stopped;

    }

    public boolean isTracking(){
        return mTracking;
    }


    public boolean updatePatternInfo(PatternInfo pattern){
        // Throws on a null pattern; the native side fills the given object for its id.
        boolean result = updatePatternInfoNative(pattern, pattern.getPatternID());
        return result;
    }

    public void processFrame(byte[] frameGRAY) {
        // Frames are dropped silently while not tracking.
        if(mTracking)
            processFrameNative(frameGRAY);
    }





    /**********
     * NATIVE METHODS
     *********/
    /** Init the necessary native structures */
    private native void initNative();
    /** Setup the camera image size */
    private native void setupCameraNative(int frameWidth, int frameHeight);
    /** Setup validation parameters, need to contain the public key. */
    private native void setupValidationNative(String key_rsa_public_pem);
    /** Check the quality of a image
     *
     * @param image_gray The camera image in GrayScale, an array of size frameWidth*frameHeight.
     * @param frameWidth
     * @param frameHeight
     * @return the value of the quality.
     */
    private native float checkImageQualityNative(byte[] image_gray, int frameWidth, int frameHeight);
    /** Process a single frame for tracking
     *
     * @param image_gray The camera image in GrayScale, an array of size frameWidth*frameHeight.
     */
    private native void processFrameNative(byte[] image_gray);


    private native int addReferenceNative(byte[] trackingData, long trackingDataSize); // receives a trackingFile in binary format and adds for detection and tracking
    private native boolean removeReferenceNative(int patternid);
    private native boolean clearTrackingNative();
    private native boolean startTrackingNative();
    private native boolean stopTrackingNative();

    private native int setPatternInfoDimensions(PatternInfo patternInfo, int patternID);
    private native boolean updatePatternInfoNative(PatternInfo patternInfo, int patternID);


}
