/*
 * Scans the camera feed against a cloud image collection, fetches the content tied to the matched
 * item from a web API, and shows that content as AR on the item. The permission chain runs camera,
 * then storage, then location; the camera grant starts the SDK, which binds views and listeners
 * and starts capture, and preview start loads the collection. searchResults sends marker stats and
 * requests content, and tratarRecepcio turns the response into buttons, videos, 3D models or new
 * activities before adding the item to tracking. Tracking events switch between following the
 * marker and a centred off-tracking pose. Touch gestures rotate, scale and move the current model
 * or the item, through shared flags and transform arrays.
 */
package com.velsator.clickar;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.opengl.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.velsator.clickar.Images.ImageLoader;
import com.velsator.clickar.Utils.CacheObj3d;
import com.velsator.clickar.Utils.CacheResponse;
import com.velsator.clickar.Utils.Utils;
import com.velsator.clickar.adapters.AdapterMenu;
import com.velsator.clickar.api.Api;
import com.velsator.clickar.api.Stats;
import com.velsator.clickar.objectes.Botons;
import com.velsator.clickar.objectes.EleMenu;
import com.velsator.clickar.objectes.Metakey;
import com.velsator.clickar.objectes.Objecte3D;
import com.velsator.clickar.objectes.Recepcio;
import com.velsator.clickar.objectes.TakeAPhoto;
import com.velsator.clickar.objectes.URLRedirect;
import com.velsator.clickar.objectes.Videos;
import com.velsator.clickar.objectesAR.BotoAddContact;
import com.velsator.clickar.objectesAR.BotoAddEvent;
import com.velsator.clickar.objectesAR.BotoCall;
import com.velsator.clickar.objectesAR.BotoImgGallery;
import com.velsator.clickar.objectesAR.BotoSendEmail;
import com.velsator.clickar.objectesAR.BotoWeb;
import com.velsator.clickar.objectesAR.ItemAR;
import com.daltenix.DalteNixActivityCompat;
import com.daltenix.DalteNixCameraView;
import com.daltenix.DalteNixCloudRecognition;
import com.daltenix.DalteNixContent;
import com.daltenix.DalteNixContent3dmodel;
import com.daltenix.DalteNixContentBase;
import com.daltenix.DalteNixContentDownloadProgressHandler;
import com.daltenix.DalteNixContentImageButton;
import com.daltenix.DalteNixContentVideo;
import com.daltenix.DalteNixError;
import com.daltenix.DalteNixItem;
import com.daltenix.DalteNixItemAR;
import com.daltenix.DalteNixItemFactory;
import com.daltenix.CraftARSDKException;
import com.daltenix.DalteNixResult;
import com.daltenix.CraftARSDK;
import com.daltenix.DalteNixSearchResponseHandler;
import com.daltenix.DalteNixTouchEventInterface;
import com.daltenix.DalteNixTracking;
import com.daltenix.SetCloudCollectionListener;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is the single receiver for search results, download progress, collection setup,
 * tracking events, menu taps, location updates and ItemAR tracking callbacks; the factory in
 * onCreate hands this instance to every ItemAR it creates.
 */
public class MainActivity extends DalteNixActivityCompat implements DalteNixSearchResponseHandler, DalteNixContentDownloadProgressHandler, SetCloudCollectionListener, DalteNixTracking.TrackingEventsHandler, AdapterMenu.OnMenuSelected, LocationListener, ItemAR.TrackingState {

    /**
     * Passed to setCollection in onPreviewStarted; it selects the cloud collection that camera
     * frames are matched against.
     */
    private String COLLECTION_TOKEN = "YOUR_COLLECTION_TOKEN";
    private final static String TAG = "ClickAR";
    private Api api;
    private Stats stats;
    /**
     * Request codes for activities started for a result; onActivityResult dispatches on
     * RESULT_IMG_GALLERY and RESULT_OBJ3D, and both gallery launches in this class use
     * RESULT_OBJ3D.
     */
    public static final int RESULT_IMG_GALLERY = 200;
    public static final int RESULT_OBJ3D = 1000;
    public static final int RESULT_WEB = 100;
    /**
     * Menu positions received by onMenu; they must follow the order of the icon array in
     * cargaVistes and of the menu_principal string array, since the adapter reports the position
     * of the tapped row.
     */
    private static final int MENU_SCAN = 0;
    private static final int MENU_INSTRUCCIONES = 1;
    private static final int MENU_AJUSTES = 2;
    private static final int MENU_FAQ = 3;
    private static final int MENU_CONTACTO = 4;
    private static final int MENU_SUGERENCIAS = 5;
    private View mainLayout = null;
    DalteNixCameraView cameraView = null;

    /**
     * Id of the last matched AR item; it is static, so it outlives this instance, and both stats
     * senders put it under the "uuid" key.
     */
    private static String uuid_actual;
    /**
     * Device identifier read once in onCreate and sent with every stats report and content
     * request.
     */
    private static String androidID;
    /**
     * True while the item is drawn off tracking in the centred pose; the restore button re-centres
     * the item only in that state.
     */
    private boolean isAttached = false;
    /**
     * Set by tratarRecepcio whenever any section of the response produced something; only then is
     * the item added to tracking.
     */
    private boolean algoContingut = false;
    /**
     * ******** CLASS VARIABLES *********
     */
    private CraftARSDK mCraftARSDK;
    private DalteNixCloudRecognition mCloudIR;
    private DalteNixTracking mTracking;
    /**
     * AR item of the latest match, set in searchResults; tracking callbacks, the take-a-photo
     * button, the stop-tracking button and the gesture code use it directly, so they rely on a
     * match having happened first.
     */
    private static DalteNixItemAR myARItem = null;
    private java.util.Timer timer;
    private Timer timerDelayed;
    /**
     * Visibility of the scan button saved before a menu opens, so hideMenu can put it back as it
     * was.
     */
    private int btoScanVisibility;
    /**
     * Chooses what the menu button opens: the AR menu when true, the main menu when false.
     */
    private boolean mostrarRA = false;
    private boolean mostratTrackingLost = false;
    /**
     * One-shot flag set by take-a-photo and redirect responses; the next trackLost clears it
     * instead of pausing videos.
     */
    private boolean evitarTL = false;
    /**
     * True while a scan or content load is running; trackingStart skips its menu reset and
     * trackLost skips its video pause while it is set.
     */
    private boolean anantacontingut = false;
    private boolean isTracking = false;
    /**
     * Count of consecutive empty searches; showPopup shows a warning at 8, 17 and 26 and resets it
     * at 26, and resetScan sets it back to 0.
     */
    private int errors;
    /**
     * True once a response carries 3D objects; it keeps the progress bar up at tracking start
     * (onContentLoaded hides it instead) and skips trackLost handling.
     */
    private boolean is3d = false;

    //BOTONS:
    private Button btScan;
    private ImageView ivThumbnail;
    private ImageButton ibShowMenu, ibRAScan, ibRARestore, ibRAFoto, ibRAMenu, ibRAOcultar, btoShowTextures, ibBackTextures;
    private RelativeLayout layAvis, rlTrackLost,rlTakeAPhoto;
    private RelativeLayout rl;
    private LinearLayout ll;
    private ImageView ivAvis, ivOcultrarMenu, ivScanningAnim, ivStopTracking;
    private TextView tvAvis;
    private ProgressDialog alertDialog;
    private AnimationDrawable animScan;
    private LinearLayout lay_menu_ra, llhvTextures;
    private HorizontalScrollView hsvTextures;
    private ProgressBar pbDownloading;
    private ImageButton imgAvisoTakePhoto;
    private Bitmap bitmap;

    /**
     * One play/pause flag shared by every video content, toggled by the tap listener set in
     * tratarRecepcio.
     */
    public boolean playing = true;
    /**
     * Finger distance in pixels at the last applied pinch step; each new distance is compared
     * against it with a 10 px dead zone.
     */
    private double prev = 0;
    /**
     * Working copy of the current model's scale, changed by pinch gestures and reapplied when the
     * texture changes.
     */
    private float[] scale = { 1, 1, 1 };
    /**
     * Snapshots of the model's scale, translation and rotation taken when it loads, used by the
     * restore button.
     */
    private float[] scaleOriginal = new float[3];
    private float[] trans = new float[3];
    private float[] transOriginal = new float[3];
    private float[] rotateOriginal = new float[16];
    private float[] rotate = new float[16];
    /**
     * Orientation given to the item whenever it is drawn off tracking; onCreate sets it to a 270
     * degree rotation about the negative z axis.
     */
    private float[] rotateCentrat = new float[16];
    private float[] transCentrat;
    /**
     * Z step per pinch step; the no-model branch sets it to 40 while the item's z is above 100 and
     * to 10 otherwise.
     */
    private float pasTranslacioZ = 10f;
    /**
     * Centred off-tracking position of the item, (0, 0, 800), set together with rotateCentrat.
     */
    private int xTranslacio = 0;
    private int yTranslacio = 0;
    private int zTranslacion = 800;

    /**
     * Finger position at the last applied three-finger step, compared with the current one to
     * decide the direction of a move.
     */
    private float xprevt;
    private float yprevt;
    /**
     * X position of the single finger at the last applied rotation step.
     */
    private float xrprev;
    private float xr;
    /**
     * Rotation amount kept between -1 and 1; multiplied by -180 it gives the angle in degrees
     * about z.
     */
    private float rotation;
    /**
     * Z of the item seen at finger down in the no-model branch, stepped by each pinch step and
     * written back as the new z.
     */
    private float zprevscale;
    /**
     * Variants of one 3D object from the cache; the texture strip maps its image at index i to the
     * model at index i.
     */
    private List<DalteNixContent3dmodel> models;
    private DalteNixContent3dmodel modelActual;
    /**
     * Move-event counters for translate, scale and rotate; a step applies only when the counter is
     * already 5, then resets to 0, so one move event in six acts.
     */
    private int mt, ms, mr;
    /**
     * Gallery list position returned with POSLIST, sent back when the back button reopens the
     * gallery so it opens at the same spot.
     */
    private int lastPositionListItems;
    /**
     * Lets only the first successful content response per scan reach tratarRecepcio; startScan
     * clears it.
     */
    boolean isMarkerRecognition = false;
    /**
     * Set once a marker report is sent so searchResults sends at most one per scan; resetScan
     * clears it.
     */
    boolean sendingStats = false;
    /**
     * Created only when storage permission is held; while null, tratarRecepcio skips 3D objects.
     */
    private CacheObj3d cache;
    private LocationManager locationManager;
    private String latitud;
    private String longitud;
    private boolean isWritePermission = false;
    private final Handler handler = new Handler();


    /**
     * Request codes that tell onRequestPermissionsResult which step of the permission chain
     * answered.
     */
    private static final int MY_PERMISSIONS_CAMERAS = 1;
    private static final int MY_PERMISSIONS_WRITE = 2;
    private static final int MY_PERMISSIONS_GPS = 3;
    private ImageLoader iLoader;
    /**
     * Last video content built by tratarRecepcio; startScan stops it and trackingLost plays it.
     */
    DalteNixContentVideo video;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The SDK is initialised with the application context before the item factory is set and
        // before startSDK reaches its singleton.
        super.onCreate(savedInstanceState);

        CraftARSDK.Instance().init(getApplicationContext());
        // The AR items found are ItemARs, which report their tracking to this activity.
        DalteNixItemFactory.setFactory(new DalteNixItemFactory() {
            @Override
            protected DalteNixItem itemFromJSON(JSONObject itemJSON) throws CraftARSDKException {
                // optBoolean reads a missing or non-boolean "trackable" key as false, which gives
                // a plain item.
                return itemJSON.optBoolean("trackable") ? new ItemAR(itemJSON, MainActivity.this) : new DalteNixItem(itemJSON);
            }
        });

        // Read once here; every later stats and content request reuses it.
        androidID = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // setRotateM fills rotateCentrat with 270 degrees about (0, 0, -1); trackingLost, the
        // take-a-photo button and the restore button apply it.
        Matrix.setRotateM(rotateCentrat, 0, 270, 0, 0, -1.0f);

        transCentrat = new float[]{0, 25f, 600};

        iLoader = new ImageLoader(this,120);

    }
    @Override
    public void onPostCreate() {

        checkPermisosCamara();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Each case moves the permission chain one step: a camera grant starts the SDK and asks for
     * storage, a camera denial closes the activity, a storage answer of either kind goes on to
     * location, and a location grant starts network updates.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_CAMERAS:{
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startSDK();

                    checkPermisosLecturaEscritura();
                } else {
                    // Without the camera nothing can be scanned, so the activity closes.
                    finish();
                }
                return;
            }
            case MY_PERMISSIONS_WRITE:{
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granted here as when it was held already: the cache and the gallery work.
                    isWritePermission = true;
                    cache = new CacheObj3d(this);
                }

                // Location is asked for whether or not storage was granted.
                checkPermisosGPS();

                return;
            }
            case MY_PERMISSIONS_GPS:{
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                    // Network provider, at most one update per 5000 ms and no minimum distance;
                    // onLocationChanged stores the coordinates.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, this);

                }
                return;
            }
        }
    }


    /**
     * When the camera is already granted the chain continues at once, the same way the granted
     * callback continues it.
     */
    private void checkPermisosCamara(){

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA},
                    MY_PERMISSIONS_CAMERAS);

        } else {
            startSDK();

            checkPermisosLecturaEscritura();
        }
    }

    /**
     * Checks READ_EXTERNAL_STORAGE; having it sets isWritePermission and creates the 3D cache,
     * which galleries and 3D objects in tratarRecepcio depend on.
     */
    private void checkPermisosLecturaEscritura(){

        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        if(permissionCheck!=PackageManager.PERMISSION_GRANTED){

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_WRITE);
        }
        else{
            isWritePermission = true;
            cache = new CacheObj3d(this);

            checkPermisosGPS();
        }

    }

    /**
     * Asks only when neither fine nor coarse location is held; holding either one goes straight to
     * requesting updates.
     */
    private void checkPermisosGPS(){

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_GPS);
        }
        else {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, this);


        }
    }

    /**
     * synchronized, and the null checks make inflation and setContentView happen once even if the
     * camera path reaches it again. cargaVistes must run before asignaAccions, since the listeners
     * are set on the views it binds.
     */
    public synchronized void startSDK() {
        if (mainLayout == null) {
            mainLayout = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        }
        if (cameraView == null) {
            cameraView = mainLayout.findViewById(R.id.camera_preview);
            setContentView(mainLayout);
        }

        /*
         * Get the reference to the DalteNix SDK using the Singleton class.
         */
        mCraftARSDK = CraftARSDK.Instance();
        // Starting capture leads to onPreviewStarted, which loads the collection; searches only
        // match once that has happened.
        mCraftARSDK.startCapture(this);
        /*
        * Get the reference to the Cloud Recognition using the instanced DalteNix SDK.
        */
        mCloudIR = DalteNixCloudRecognition.Instance();

        /*
         * As the DalteNix SDK is initialised, set the own class as DalteNixSearchResponseHandler.
         * Implementation of the interface is done in the method searchResults()
         */
        mCloudIR.setDalteNixSearchResponseHandler(this);

        /*
        * Set the Cloud Recognition as the active search controller for the DalteNix SDK.
        * This will be in charge of using the internet connection to search through and match uploaded images within the linked collection.
        */
        mCraftARSDK.setSearchController(mCloudIR.getSearchController());

        /*
        * Get the instance to the DalteNix Tracking service.
        */
        mTracking = DalteNixTracking.Instance();

        cargaVistes();

        // Builds a stats service held in this.stats; the two stats senders build their own instead
        // of reading it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://www.arscan.example/opengl/daltenix/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        this.stats = retrofit.create(Stats.class);

        asignaAccions();
    }


    /**
     * Search failures, collection results and camera open failures do nothing; only empty results
     * in searchResults drive the warning popups.
     */
    @Override
    public void searchFailed(DalteNixError dalteNixError, int i) {

    }

    @Override
    public void collectionReady() {

    }

    @Override
    public void setCollectionFailed(DalteNixError dalteNixError) {

    }

    @Override
    public void onCameraOpenFailed() {

    }

    @Override
    public void onPreviewStarted(int previewWidth, int previewHeight) {

        /**
         * As the DalteNix SDK has started the Camera Preview :
         * We tell the proper Cloud Recognition collection to be loaded
         */
        mCloudIR.setCollection(COLLECTION_TOKEN, this);
    }

    /*
 * ******************** TrackingEventsHandler INTERFACE METHODS ******************
 */

    @Override
    public void trackingStarted(DalteNixItemAR dalteNixItemAR) {
        // The marker is back in view, so the item stops being drawn off tracking and follows the
        // marker again.
        trackingStart();
        Log.d(TAG, "trackingStarted");
        myARItem.setDrawOffTracking(false);
        mostratTrackingLost = true;

        isAttached = false;
        mostrarRA = false;
    }

    @Override
    public void onTrackingStart() {
        trackingStart();

    }

    @Override
    public void trackingLost(DalteNixItemAR dalteNixItemAR) {
        // When the marker is lost the item is kept on screen in the centred pose, the last video
        // resumes, and the flags switch the menu button to the AR menu and show the stop-tracking
        // control.
        Log.d(TAG, "trackLost");

        myARItem.setDrawOffTracking(true);
        myARItem.setRotationMatrix(rotateCentrat);
        myARItem.setTranslation(xTranslacio, yTranslacio, zTranslacion);

        Log.d("Content attrs:", myARItem.getContents().toString());

        if(video != null)
            video.play();

        mostratTrackingLost = false;
        isAttached = true;
        mostrarRA = true;
        ibShowMenu.setImageResource(R.drawable.ic_ra_mas);
        ivStopTracking.setVisibility(View.VISIBLE);

    }

    @Override
    public void onTrackingLost() {
        trackLost();
    }

    @Override
    public void trackingTimeoutOver() {

    }


    /**
     * Posts its work to the UI thread, as it changes views.
     */
    public void trackingStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.d("TRACKING", "START");
                // For 3D content the progress bar stays up until onContentLoaded hides it.
                if (!is3d)
                loadAnimation(false, "TrackingStart");
                // While a scan or content load is running the AR-menu state is left alone, so only
                // a settled item resets the menu and pauses videos.
                if (!anantacontingut) {

                    mostrarRA = true;
                    ibShowMenu.setImageResource(R.drawable.ic_ra_mas);
                    ivStopTracking.setVisibility(View.INVISIBLE);
                    mostratTrackingLost = false;
                    isAttached = false;
                    // Videos without autoplay are paused on tracking start; autoplay videos keep
                    // playing.
                    pausarVideosNoAutoPlay();
                }

                // When the item has contents there is something to show, so the scan button hides.
                if (myARItem.getContents() != null) {
                    Log.d("TRASTART", "GC != null");
                    btScan.setVisibility(View.INVISIBLE);
                } else
                    Log.d("TRASTART", "GC == null");

            }
        });
    }

    /**
     * Videos are paused on loss only when the content is not 3D, no load is running, evitarTL is
     * clear and no model list is held; evitarTL is cleared instead of pausing, so it skips exactly
     * one loss.
     */
    public void trackLost() {
        Log.d("TRACKING", "LOST");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myARItem.setDrawOffTracking(false);
                Log.d("TRACKING", "LOST");
                if (!is3d && !anantacontingut) {

                    if (!evitarTL) {
                        if (models==null){
                        pausarVideos();

                        if(!mostratTrackingLost) {
                        }}
                    }
                    else{

                        evitarTL = false;
                    }
                }

            }
        });
    }


    /**
     * Method that creates the interfaces components
     */
    private void cargaVistes() {
        rl = mainLayout.findViewById(R.id.lay_menu);
        layAvis = mainLayout.findViewById(R.id.lay_warnings);
        lay_menu_ra = mainLayout.findViewById(R.id.lay_menu_ra);
        rlTakeAPhoto = mainLayout.findViewById(R.id.layoutTakeAPhoto);


        ll = mainLayout.findViewById(R.id.llLlistaMenu);
        llhvTextures = mainLayout.findViewById(R.id.llhvMain);
        hsvTextures = mainLayout.findViewById(R.id.hsvTextures);
        rlTrackLost = mainLayout.findViewById(R.id.rlTrackingLost);
        ivStopTracking = mainLayout.findViewById(R.id.ivStopTracking);
        ivThumbnail = mainLayout.findViewById(R.id.ivItemThumbnail);


        rlTrackLost.setVisibility(View.INVISIBLE);
        hsvTextures.setVisibility(View.INVISIBLE);
        rlTakeAPhoto.setVisibility(View.INVISIBLE);



        ivAvis = mainLayout.findViewById(R.id.ivAvis);
        tvAvis = mainLayout.findViewById(R.id.tvAvis);
        ivOcultrarMenu = mainLayout.findViewById(R.id.ivCloseMenu);
        ibShowMenu = mainLayout.findViewById(R.id.ibShowMenu);
        btScan = mainLayout.findViewById(R.id.btoScan);
        imgAvisoTakePhoto = mainLayout.findViewById(R.id.buttonTakeAPhoto);
        ibRAFoto = mainLayout.findViewById(R.id.ibRAFoto);
        ibRAMenu = mainLayout.findViewById(R.id.ibRAMenu);
        ibRAOcultar = mainLayout.findViewById(R.id.ibRAOcultar);
        ibRARestore = mainLayout.findViewById(R.id.ibRARestore);
        ibRAScan = mainLayout.findViewById(R.id.ibRAScan);
        btoShowTextures = mainLayout.findViewById(R.id.btoShowTexturesMain);
        ibBackTextures = mainLayout.findViewById(R.id.ibBackTextures);


        ivScanningAnim = mainLayout.findViewById(R.id.ivScanAnims);
        pbDownloading = mainLayout.findViewById(R.id.pbDownloading);

        // The icon order sets the menu positions; menu_principal needs at least six entries,
        // because each icon reads the string at the same index.
        int[] icones = {R.drawable.ic_scan, R.drawable.ic_instrucciones, R.drawable.ic_ajustes, R.drawable.ic_preguntas_frecuentes, R.drawable.ic_contacto, R.drawable.ic_buzon};
        String[] menus = getResources().getStringArray(R.array.menu_principal);
        List<EleMenu> elements = new ArrayList<>();
        int i = 0;
        for (int x : icones) {
            elements.add(new EleMenu(x, menus[i]));
            i++;
        }

        // The adapter is built with this activity as its listener, and onMenu receives the
        // positions of tapped rows.
        new AdapterMenu(this, ll, elements, this);

    }

    private void asignaAccions() {
        layAvis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissing the warning brings back the scan button; showPopup stopped the
                // finder, so scanning resumes only when that button is pressed.
                layAvis.setVisibility(View.INVISIBLE);
                btScan.setVisibility(View.VISIBLE);

            }
        });
        ivOcultrarMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });

        btScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });

        ibShowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Records the scan button's visibility before either menu opens, so hideMenu can
                // restore it.
                btoScanVisibility = btScan.getVisibility();

                if (mostrarRA)
                    showMenuRA();
                else
                    showMenu();


            }
        });

        ibRAOcultar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenuRA(true);
            }
        });

        ibRAFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturaVista();

            }
        });

        // The take-a-photo button puts the item in the same centred off-tracking pose as
        // trackingLost, with the AR menu icon and the stop-tracking control shown.
        imgAvisoTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlTakeAPhoto.setVisibility(View.INVISIBLE);
                myARItem.setRotationMatrix(rotateCentrat);
                myARItem.setTranslation(xTranslacio, yTranslacio, zTranslacion);

                myARItem.setDrawOffTracking(true);
                rlTrackLost.setVisibility(View.INVISIBLE);
                mostratTrackingLost=false;
                isAttached = true;
                mostrarRA = true;
                ibShowMenu.setImageResource(R.drawable.ic_ra_menu);
                ivStopTracking.setVisibility(View.VISIBLE);

            }
        });
        ibRAMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenuRA(true);
                showMenu();
            }
        });

        // Restore puts the model back to the snapshots taken when it loaded and copies them into
        // the working arrays, so later gestures change the copies and leave the snapshots as they
        // were.
        ibRARestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modelActual!= null){
                    modelActual.setScale(scaleOriginal);
                    modelActual.setTranslation(transOriginal);
                    modelActual.setRotationMatrix(rotateOriginal);
                    scale = Arrays.copyOf(scaleOriginal,scaleOriginal.length);
                    trans =  Arrays.copyOf(transOriginal,transOriginal.length);
                    rotate =  Arrays.copyOf(rotateOriginal,rotateOriginal.length);
                }
                // Re-centring is needed only while the item is drawn off tracking; on the marker
                // its pose comes from tracking.
                if (isAttached) {
                    myARItem.setRotationMatrix(rotateCentrat);
                    myARItem.setTranslation(xTranslacio, yTranslacio, zTranslacion);
                }
            }
        });

        ibRAScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resetScan(false) keeps the cache and tracking, and startScan then removes the
                // tracked items and contents before searching again.
                resetScan(false);

                btScan.setVisibility(View.INVISIBLE);
                pbDownloading.setVisibility(View.INVISIBLE);
                scanAnimation(true);
                anantAContingut(true);
                startScan();
                hideMenuRA(true);
            }
        });
        btoShowTextures.setOnClickListener(new View.OnClickListener() {
            // Per-listener toggle that starts false, so the first tap turns the arrow 180 degrees
            // and hides the textures, and the next tap shows them again.
            private boolean rotate = false;
            public void onClick(View v) {

                ImageButton b = (ImageButton) v;
                if (rotate) {
                    b.setRotation(0f);
                    showTextures();

                    rotate = false;
                } else {
                    b.setRotation(180f);
                    hideTextures();

                    rotate = true;
                }
            }
        });

        // Stop-tracking takes the item out of the off-tracking pose, pauses its videos, resets the
        // scan UI without clearing the cache, and restarts tracking through closeTracking.
        ivStopTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myARItem.setDrawOffTracking(false);
                pausarVideos();
                mostrarRA = false;
                ibShowMenu.setImageResource(R.drawable.menu);
                isAttached = false;
                resetScan(false);
                hideMenuRA(false);
                closeTracking();
                ivStopTracking.setVisibility(View.INVISIBLE);
            }
        });
    }
    /**
     * Deletes the app cache directory with everything in it; resetScan(true) calls it on a full
     * reset.
     */
    private void clearCache(){
        File dir = getCacheDir();
        DeleteRecursive(dir);
    }
    /**
     * Shows a progress dialog and asks the SDK for a capture of the AR scene; the callback saves
     * it twice, shares the watermarked copy and dismisses the dialog.
     */
    public void capturaVista() {
        showAlertDialog();
        mCraftARSDK.takeARSceneCapture(new CraftARSDK.TakeARSceneCallback() {

            @Override
            public void onARSceneCaptured(Bitmap bitmap) {

                Bitmap bitmapWithWatermark = Utils.combineBitmaps(MainActivity.this, bitmap);
                Intent share = new Intent(Intent.ACTION_SEND);

                Date d = new Date();
                // The timestamp goes down to the second and is part of the file name, so two
                // captures in the same second write the same file, and FileOutputStream overwrites
                // it.
                String sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(d);

                File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                String fileName = "takeaphoto_"+sdf+".jpg";
                File dest = new File(sd, fileName);
                FileOutputStream out;
                try {
                    out = new FileOutputStream(dest);
                    try {
                        // The plain capture goes to the public Downloads folder as a JPEG at
                        // quality 100, without the watermark.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The watermarked copy is saved under Clickar/captures, and the URI returned by
                // saveBitmap is what the share intent sends.
                Uri uri = Utils.saveBitmap(new File(Environment.getExternalStorageDirectory(), "Clickar/captures/"), "capture" + sdf, bitmapWithWatermark);
                share.setType("image/jpg");
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.putExtra(android.content.Intent.EXTRA_TEXT, "");

                // The dialog is a view, so it is dismissed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (alertDialog != null)
                            alertDialog.dismiss();
                    }
                });

                startActivity(Intent.createChooser(share, getString(R.string.share_screenshot)));

            }
        });
    }

    /**
     * Depth first: children go before their directory, since File.delete does not remove a
     * directory that still has entries.
     */
    private void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Starts a new search: the last video stops, the recognition guard opens, the scan animation
     * runs, loading is marked, tracked items and contents are cleared, and the finder starts.
     */
    private void startScan() {

        if(video!= null)
            video.stop();
        // Clearing the guard lets the next successful content response through to tratarRecepcio.
        isMarkerRecognition = false;
        scanAnimation(true);
        anantAContingut(true);
        if (mTracking!=null)
            mTracking.removeAllItems();
        if (myARItem!=null)
        {
            myARItem.clearContents();
        }
        btScan.setVisibility(View.INVISIBLE);
        mCraftARSDK.startFinder();
        is3d = false;
        isAttached = false;

    }

    /**
     * The drawable is fetched lazily and set to null on stop, so the next start picks up the
     * drawable that setBackgroundResource has just set again.
     */
    public void scanAnimation(boolean start) {
        ivScanningAnim.setBackgroundResource(R.drawable.anim_scan);
        if (animScan == null)
            animScan = (AnimationDrawable) ivScanningAnim.getBackground();

        if (start) {
            ivScanningAnim.setVisibility(View.VISIBLE);
            animScan.start();
        } else {
            animScan.stop();
            animScan = null;
            ivScanningAnim.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Only toggles the progress bar; lloc is used only in the log line.
     */
    public void loadAnimation(boolean start,String lloc) {

        Log.d("LA", "Load Animation " + start + " lloc: " + lloc);
        pbDownloading.setVisibility(start ? View.VISIBLE : View.INVISIBLE);

    }
    /**
     * Adds the shared fields (os, item uuid, language, device, location, device id, timestamp) to
     * the caller's map and posts it as a button report; the result is only logged, and a null map
     * sends nothing.
     */
    public void sendEstadistiquesBoto(HashMap<String,String> map) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://www.arscan.example/opengl/daltenix/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Stats stats = retrofit.create(Stats.class);


        if (map != null) {

            map.put("os", "android");
            map.put("uuid", uuid_actual);
            map.put("language", Locale.getDefault().getLanguage());
            map.put("device_name", Build.DEVICE);
            // The location value takes the form LAT:12.34567-LONG:-1.23456 from the last fix, and
            // LAT:0.0-LONG:0.0 before any fix.
            if (latitud != null && longitud != null)
                map.put("location", "LAT:" + latitud + "-LONG:" + longitud);
            else
                map.put("location", "LAT:0.0-LONG:0.0");

            map.put("uuid_device",androidID);
            Date d = new Date();
            String sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(d);
            map.put("date", sdf);

            Call<Response> call = stats.getLecturasButton(map);

            call.enqueue(new Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    Log.d("LECTURAS_BOTON", "OK");
                }

                @Override
                public void onFailure(Call<Response> call, Throwable t) {

                    Log.e("LECTURAS_BOTON", "ERROR ");
                }
            });

        }
    }
    /**
     * Same fields as the button report, posted as a marker report; sendingStats is set as soon as
     * the call is queued, whatever the server answers.
     */
    public void sendEstadistiquesMarcador(HashMap<String,String> map) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://www.arscan.example/opengl/daltenix/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Stats stats = retrofit.create(Stats.class);
        if (map != null) {

            map.put("os", "android");
            map.put("uuid", uuid_actual);
            map.put("language", Locale.getDefault().getLanguage());
            map.put("device_name", Build.DEVICE);
            if (latitud != null && longitud != null)
                map.put("location", "LAT:" + latitud + "-LONG:" + longitud);
            else
                map.put("location", "LAT:0.0-LONG:0.0");

            map.put("uuid_device",androidID);
            Date d = new Date();
            String sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(d);
            map.put("date", sdf);

            Call<Response> call = stats.getLecturaMarcador(map);

            call.enqueue(new Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    Log.d("LECTURAS_MARCADOR", "OK");
                }

                @Override
                public void onFailure(Call<Response> call, Throwable t) {

                    Log.e("LECTURAS_MARCADOR", "ERROR ");
                }
            });
            sendingStats = true;
        }
    }

    /**
     * Resets the scan UI; inici true also stops tracking, removes items, clears the cache and
     * contents, restores the menu icon and ends loading, while false leaves tracking running.
     */
    public void resetScan(boolean inici) {
        sendingStats = false;

        btoShowTextures.setVisibility(View.INVISIBLE);
        ibBackTextures.setVisibility(View.INVISIBLE);
        rlTrackLost.setVisibility(View.INVISIBLE);
        llhvTextures.removeAllViews();
        errors = 0;
        btScan.setVisibility(View.VISIBLE);
        ibShowMenu.setVisibility(View.VISIBLE);
        ivThumbnail.setImageBitmap(null);
        if (inici) {
            if (mTracking != null) {
                mTracking.stopTracking();
                mTracking.removeAllItems();
            }

            clearCache();
            if (myARItem != null) {
                myARItem.clearContents();
            }


            ibShowMenu.setImageResource(R.drawable.menu);
            mostrarRA = false;

            anantAContingut(false);
        }
        is3d = false;
        mostratTrackingLost = false;
        // Clearing models lets trackLost pause videos again.
        models = null;
    }

    /**
     * Restarts tracking for the current item; nothing happens while no item has been matched.
     */
    public void closeTracking() {
        if (myARItem != null) {

            isAttached = false;
            mTracking.startTracking();
            isTracking = true;


        }

    }


    /**
     * Saves the scan button's visibility and hides it together with the menu button while the main
     * menu slides in.
     */
    public void showMenu() {


        ibShowMenu.setVisibility(View.INVISIBLE);
        btoScanVisibility = btScan.getVisibility();
        btScan.setVisibility(View.INVISIBLE);

        rl.setVisibility(View.VISIBLE);
        rl.setAnimation(AnimationUtils.loadAnimation(this, R.anim.entrar));

    }

    /**
     * Restores the menu button and the scan button as showMenu or the menu button found it.
     */
    public void hideMenu() {
        rl.setAnimation(AnimationUtils.loadAnimation(this, R.anim.eixir));
        rl.setVisibility(View.INVISIBLE);

        ibShowMenu.setVisibility(View.VISIBLE);
        btScan.setVisibility(btoScanVisibility);


    }

    public void showMenuRA() {
        ibShowMenu.setVisibility(View.INVISIBLE);
        hsvTextures.setVisibility(View.INVISIBLE);
        lay_menu_ra.setVisibility(View.VISIBLE);
        lay_menu_ra.setAnimation(AnimationUtils.loadAnimation(this, R.anim.entrar));

    }

    /**
     * The stop-tracking button passes false so the AR menu vanishes without its exit animation.
     */
    public void hideMenuRA(boolean animation) {
        if (animation)
            lay_menu_ra.setAnimation(AnimationUtils.loadAnimation(this, R.anim.eixir));
        lay_menu_ra.setVisibility(View.INVISIBLE);
        ibShowMenu.setVisibility(View.VISIBLE);
        hsvTextures.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the texture strip in place of the AR menu and the menu button.
     */
    public void showTextures() {
        ibShowMenu.setVisibility(View.INVISIBLE);
        lay_menu_ra.setVisibility(View.INVISIBLE);
        hsvTextures.setVisibility(View.VISIBLE);
        hsvTextures.setAnimation(AnimationUtils.loadAnimation(this, R.anim.entrar));
    }

    /**
     * Hides the strip and the AR menu and brings the menu button back.
     */
    public void hideTextures() {
        ibShowMenu.setVisibility(View.VISIBLE);
        hsvTextures.setAnimation(AnimationUtils.loadAnimation(this, R.anim.eixir));
        hsvTextures.setVisibility(View.INVISIBLE);
        lay_menu_ra.setVisibility(View.INVISIBLE);
    }
    /*
     * ******************** DalteNixSearchResponseHandler INTERFACE METHODS ******************
     */
    @Override
    public void searchResults(ArrayList<DalteNixResult> arrayList, long timeElapsed, int dalteNixError) {
        // An empty result counts toward the warnings; otherwise the first result is taken as the
        // best match and the finder stops before content is requested.
        if (arrayList.size() > 0) {

            mostrarRA = true;
            is3d = false;
            ibShowMenu.setImageResource(R.drawable.ic_ra_mas);
            DalteNixResult best = arrayList.get(0);

            DalteNixItem ci = best.getItem();
            mCraftARSDK.stopFinder();
            // Only AR items get content and stats; a non-AR match gets no further handling once
            // the finder has stopped.
            if (ci.isAR()) {
                // uuid_actual is static, and it is read by both stats senders for this marker
                // report and later button reports.
                uuid_actual = ci.getItemId();
                try {
                    scanAnimation(false);
                    // The scan animation gives way to the progress bar, which stays up until
                    // content loads or the request fails.
                    loadAnimation(true, "SearchCompleted");


                    // The cast relies on an AR item being a DalteNixItemAR, as the ItemARs built
                    // by the factory in onCreate are.
                    myARItem = (DalteNixItemAR) ci;
                    HashMap<String,String> map = new HashMap<>();
                    map.put("name", myARItem.getItemName());
                    if (best.getMatchedImage().getThumbnail120URL()!=null){
                        Picasso.with(this).load(best.getMatchedImage().getThumbnail120URL()).into(ivThumbnail);
                    }
                    // One marker report per scan, since sendEstadistiquesMarcador sets
                    // sendingStats.
                    if (!sendingStats){
                        sendEstadistiquesMarcador(map);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d("ITEM", ci.getItemId());
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("http://www.arscan.example/opengl/daltenix/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                Api api = retrofit.create(Api.class);

                // The request carries the item id, the device id and the current language code.
                Call<Recepcio> call = api.getFromUUID(ci.getItemId(), androidID, Locale.getDefault().getLanguage());

                call.enqueue(new Callback<Recepcio>() {
                    @Override
                    public void onResponse(Call<Recepcio> call, retrofit2.Response<Recepcio> response) {


                        // Only HTTP 200 is treated as content. Any other code shows the error
                        // toast, and a network failure ends the loading.
                        if (response.code() == 200) {
                            // Retrofit delivers these callbacks on the main thread on Android, so
                            // tratarRecepcio may change views directly; the guard lets only the
                            // first 200 response per scan through.
                            if (!isMarkerRecognition){
                                isMarkerRecognition = true;
                            tratarRecepcio(response.body());

                        }}
                        else{
                            Log.e("NO CONTENT","sin respuesta");
                            // Any status other than 200 shows the error toast and leaves the
                            // progress bar as it was.
                            Toast.makeText(MainActivity.this,getResources().getString(R.string.error_400),Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<Recepcio> call, Throwable t) {
                        // A network failure hides the progress bar and ends loading, so tracking
                        // callbacks update the UI again.
                        loadAnimation(false, "onFailure");
                        anantAContingut(false);
                    }
                });


            }

        } else {

            // With the 8th empty search in a row showPopup shows the first warning.
            errors++;
            Log.d("Buscant Fail", "Num: " + errors);
            showPopup(null);

        }
    }

    /**
     * With a null argument, warnings follow the error count: 8 shows the connection warning, 17
     * the light warning, and 26 the generic one and resets the count, so the next warning comes at
     * the 34th empty search; other counts show nothing. A text shows that text instead.
     */
    private void showPopup(String errorShow) {
        boolean show = false;
        if (errorShow == null) {

            switch (errors) {
                case 8:
                    ivAvis.setImageResource(R.drawable.ic_avis_wifi);
                    // The avisos array needs at least three entries, read by index 0, 1 and 2.
                    String avis1 = getResources().getStringArray(R.array.avisos)[0];
                    tvAvis.setText(avis1);
                    scanAnimation(false);
                    show = true;
                    break;
                case 17:
                    ivAvis.setImageResource(R.drawable.ic_avis_llum);
                    String avis2 = getResources().getStringArray(R.array.avisos)[1];
                    tvAvis.setText(avis2);
                    scanAnimation(false);
                    show = true;
                    break;
                case 26:
                    ivAvis.setImageResource(R.drawable.ic_avis_clickar);
                    String avis3 = getResources().getStringArray(R.array.avisos)[2];
                    tvAvis.setText(avis3);
                    errors = 0;
                    scanAnimation(false);
                    show = true;
                    break;
            }
        } else {
            ivAvis.setImageResource(R.drawable.ic_avis_clickar);
            tvAvis.setText(errorShow);
            show = true;
        }

        if (show) {
            // Any popup stops the finder, so no search runs while a warning is on screen.
            mCraftARSDK.stopFinder();
            layAvis.setVisibility(View.VISIBLE);
            layAvis.setAnimation(AnimationUtils.loadAnimation(this, R.anim.entrar));
        }
    }

    /**
     * Setter for anantacontingut, logged so loading transitions can be followed.
     */
    public void anantAContingut(boolean anant) {
        anantacontingut = anant;
        Log.d("ANACONT", String.valueOf(anant));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.wtf("RC", "RC " + requestCode + " " + resultCode);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case RESULT_IMG_GALLERY:

                        anantAContingut(false);
                        break;
                    case RESULT_OBJ3D:
                        // An OK result for RESULT_OBJ3D has to carry extras, as getExtras() is
                        // dereferenced directly.
                        String url = data.getExtras().getString("OBJURL", null);

                        lastPositionListItems = data.getExtras().getInt("POSLIST",0);
                        Log.d("MA", "POSITION: " + lastPositionListItems);
                        getObject3d(url);
                        break;
                }
                break;
            case RESULT_CANCELED:
                switch (requestCode) {
                    case RESULT_OBJ3D:
                        resetScan(true);
                        mostrarRA = false;

                        hsvTextures.setVisibility(View.INVISIBLE);

                        break;
                }
                break;

        }

    }

    /*
     * ******************** DalteNixContentDownloadProgressHandler INTERFACE METHODS ******************
     */

    @Override
    public void onDownloadProgress(DalteNixContent3dmodel dalteNixContent3dmodel, double v) {

    }

    @Override
    public void onDownloadFinished(DalteNixContent3dmodel dalteNixContent3dmodel) {


    }

    @Override
    public void onContentLoaded(DalteNixContent3dmodel dalteNixContent3dmodel) {

        loadAnimation(false, "Content loaded");


    }

    @Override
    public void onContentLoadFailed(DalteNixContent3dmodel dalteNixContent3dmodel) {
    }

    /**
     * Metadata of the latest response; the back button uses its getUrl_from_items() to reopen the
     * gallery.
     */
    private Metakey metakey;

    public void setMetakey(Metakey metakey) {
        this.metakey = metakey;
    }

    /**
     * AsyncTask wrapper used for gallery results. It shows the loading bar before processing the
     * response, which it does on the UI thread, as it shows toasts and changes views.
     */
    private class tratarRecepcio extends AsyncTask<Recepcio, Void, Recepcio> {

        @Override
        protected Recepcio doInBackground(Recepcio... recepcios) {
            // Hands the response through unchanged; all processing happens in onPostExecute on the
            // UI thread.
            return recepcios[0];
        }

        @Override
        protected void onPostExecute(Recepcio recepcio) {
            super.onPostExecute(recepcio);
            // Inside this class the call resolves to the outer private method of the same name, as
            // the class itself has no such method.
            tratarRecepcio(recepcio);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadAnimation(true, "GETOBJ3D");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates started at the permission checks end with the activity.
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("Clickar", "LOW MEMORy");

        resetScan(true);
    }

    /**
     * Stops tracking and clears items, then handles each non-empty section of the response in
     * turn: alert, take-a-photo, redirect, buttons, videos, 3D objects and gallery, and several
     * may combine. Each section that adds something sets algoContingut, and at the end the item
     * goes to tracking only then. Any exception stops the remaining sections and is printed.
     */
    private void tratarRecepcio(final Recepcio recepcio) {
       Boolean isTakeAPhoto = false;
        if (mTracking!= null) {
            mTracking.stopTracking();
            mTracking.removeAllItems();
        }
         // Starts false for every response, so the tracking step below sees only what this one
         // added.
         algoContingut = false;

        try {
            if (recepcio != null){
                if (recepcio.getMetakey() != null) {
                    // An alert shows through showPopup, which also stops the finder, and counts as
                    // content.
                    if (recepcio.getMetakey().getAlert() != null) {
                        showPopup(recepcio.getMetakey().getAlert());
                        algoContingut = true;
                    }
                    metakey = recepcio.getMetakey();
                    if(metakey.getTotal_objects()  == 0){
                        Toast.makeText(MainActivity.this,"No objects found!",Toast.LENGTH_LONG).show();
                        llhvTextures.removeAllViews();
                    }

                }
                // Each take-a-photo entry becomes an image button on the item, and LoadImage
                // fetches its picture onto the overlay button; evitarTL keeps the next tracking
                // loss from pausing videos.
                if (recepcio.getTakeAPhoto()!= null && recepcio.getTakeAPhoto().size()>0){

                    for(TakeAPhoto tkp: recepcio.getTakeAPhoto()){

                        DalteNixContentImageButton take = new DalteNixContentImageButton(tkp.getUrl_img_up(),tkp.getUrl_img_down());
                        take.setTranslation(tkp.getTranslation());
                        take.setScale(tkp.getScale());
                        // Wrap modes arrive as strings; a non-numeric value throws
                        // NumberFormatException, which the outer catch takes, so every later
                        // section is skipped.
                        take.setWrapMode(Integer.parseInt(tkp.getButton_wrap_mode()));
                        myARItem.addContent(take);
                        new LoadImage().execute(tkp.getString_url_img());
                    }
                    algoContingut = true;
                    isTakeAPhoto = true;
                    evitarTL=true;

                }
                // Only the first redirect is used: it opens the web activity, and any exception
                // there is swallowed without stopping later sections.
                if (recepcio.getRedirect()!= null && recepcio.getRedirect().size()>0){
                    URLRedirect redirect = null;
                    try{
                        redirect = recepcio.getRedirect().get(0);
                        Intent webIntent = new Intent(this, ActWeb.class);
                        webIntent.putExtra("URL", redirect.getRedirect_to_url());
                        algoContingut = true;
                        evitarTL=true;
                        startActivity(webIntent);
                    }catch (Exception ex){

                    }


                }
                // Each button's function string picks its click listener; a function not listed
                // here still adds the button, with no listener.
                if (recepcio.getButtons()!= null && recepcio.getButtons().size()>0) {
                    for (final Botons b : recepcio.getButtons()) {

                        DalteNixContentImageButton boto = new DalteNixContentImageButton(b.getUrl_img_up(), b.getUrl_img_down());

                        boto.setTranslation(b.getTranslation());
                        boto.setScale(b.getScale());
                        boto.setWrapMode(Integer.parseInt(b.getButton_wrap_mode()));

                        switch (b.getFunction()) {
                            case "WEB":
                                    boto.setContentClickListener(new BotoWeb(this,b.getView_url_web()));



                                break;
                            case "CALL":

                                boto.setContentClickListener(new BotoCall(this,b.getPhone_number()));


                                break;
                            case "ADD_CONTACT":

                                boto.setContentClickListener(new BotoAddContact(this,b.getCorporation_name_contact(),b.getPerson_last_name_contact(),b.getMail_contact(),b.getPerson_name_contact(),b.getPhone_number_contact(),b.getUrl_web_contact()));



                                break;
                            case "ADD_EVENT":

                                boto.setContentClickListener(new BotoAddEvent(this,b.getEvent_duration(),b.getEvent_start(),b.getEvent_titol()));
                                break;
                            case "IMG_GALLERY":

                                boto.setContentClickListener(new BotoImgGallery(this,b.getView_url_img_gallery()));
                                break;
                            case "SEND_MAIL":

                                boto.setContentClickListener(new BotoSendEmail(this,b.getContent(),b.getSend_mail_dir(),b.getSubject()));
                                break;


                        }

                        myARItem.addContent(boto);

                    }

                    algoContingut = true;

                }
                // Each video is added to the item, and the video field keeps the last one;
                // autoplay and loop are on when the string is "1", compared ignoring case.
                if (recepcio.getVideos()!= null && recepcio.getVideos().size()>0){

                    for (Videos v : recepcio.getVideos()){


                        video = new DalteNixContentVideo(v.getVideo_url());
                        video.setTranslation(v.getTranslation());
                        video.setScale(v.getScale());
                        video.setWrapMode(Integer.parseInt(v.getVideo_wrap_mode()));
                        Log.e("VIDEO_PLAY: ", v.getVideo_autoplay().toString());
                        // mAutoPlay is what pausarVideosNoAutoPlay checks on tracking start.
                        video.mAutoPlay = (v.getVideo_autoplay().compareToIgnoreCase("1") == 0);
                        video.setLooping(v.getVideo_loop().compareToIgnoreCase("1") == 0);

                        video.setContentClickListener(new DalteNixTouchEventInterface.OnContentClickListener() {
                            @Override
                            public void onClick(DalteNixContent dalteNixContent) {
                                DalteNixContentVideo v = (DalteNixContentVideo)dalteNixContent;
                                // The flag is shared by every video, so after one video is paused
                                // the next tap on any video calls play.
                                if(playing){

                                  v.pause();
                                    playing=false;
                                }
                                else{
                                    v.play();
                                    playing=true;
                                }

                            }
                        });
                        myARItem.addContent(video);


                    }
                    algoContingut = true;


                }
                // Without storage permission there is no cache, so 3D objects are skipped.
                if (recepcio.getObject3d()!= null && recepcio.getObject3d().size()>0 && cache != null){
                    // Set at once, while the models themselves arrive through the cache callback.
                    is3d = true;

                    for (final Objecte3D obj : recepcio.getObject3d()){
                        cache.getObject3D(obj, new CacheResponse(obj) {
                            @Override
                            public void response(List<DalteNixContent3dmodel> vectorModels) {
                                try {
                                    // The first model is shown; the others are texture variants,
                                    // picked by index through the strip, so getUrl_img_textures
                                    // must list images in the same order as the models.
                                    models = vectorModels;
                                    DalteNixContent3dmodel model = vectorModels.get(0);
                                    model.setDownloadPercentHandler(MainActivity.this);
                                    model.setTranslation(objecte.getTranslation());
                                    model.setRotationMatrix(objecte.getRotationMatrix());
                                    model.setScale(objecte.getScale());
                                    // Snapshots for the restore button and working copies for
                                    // gestures, both as copies so each side can change without
                                    // touching the other.
                                    transOriginal = Arrays.copyOf(model.getTranslation(),model.getTranslation().length);
                                    scaleOriginal = Arrays.copyOf(model.getScale(),model.getScale().length);
                                    rotateOriginal =  Arrays.copyOf(model.getRotationMatrix(),model.getRotationMatrix().length);
                                    scale = Arrays.copyOf(model.getScale(),model.getScale().length);
                                    trans =  Arrays.copyOf(model.getTranslation(),model.getTranslation().length);
                                    rotate =  Arrays.copyOf(model.getRotationMatrix(),model.getRotationMatrix().length);
                                    model.setWrapMode(Integer.parseInt(objecte.getObject3d_wrap_mode()));



                                    // With the texture gallery enabled, the strip is rebuilt with
                                    // one 150 dp wide image per texture file from the cache
                                    // directory, each tagged with its index.
                                    if (objecte.getTextures_gallery_enable().compareToIgnoreCase("YES") == 0)
                                    {
                                        showBotoTextures();
                                        showTextures();

                                        llhvTextures.removeAllViews();
                                        Integer i = 0;
                                        for (String s : objecte.getUrl_img_textures()) {
                                            File txt = new File(cache.getTexturesDir().getPath() + '/' + s);
                                            ImageView iv = new ImageView(MainActivity.this);

                                            iv.setLayoutParams(new LinearLayout.LayoutParams(Utils.convertDPtoPx(150,MainActivity.this), LinearLayout.LayoutParams.MATCH_PARENT));

                                            iv.setTag(i);
                                            iv.setImageURI(Uri.fromFile(txt)); //Insertamos la imagen en el ImageView
                                            iv.setOnClickListener(new OnClickChangeTexture(model, models, myARItem) {

                                                @Override
                                                public void onClick(View v) {
                                                    // The tag is the index into models that setTexture
                                                    // swaps in.
                                                    setTexture((Integer) v.getTag());
                                                }


                                            });
                                            llhvTextures.addView(iv); //Incluimos el ImageView en el LinearLayout
                                            i++;
                                        }
                                    } else {
                                        hideBotoTextures();
                                        hideTextures();

                                    }
                                    // The back button shows only when the object enables it; its
                                    // listener reopens the gallery.
                                    if (objecte.getBack_button_enable().compareToIgnoreCase("YES") ==0) {
                                        showBotoBack();

                                    } else {
                                        hideBotoBack();
                                    }

                                    // Once modelActual is set, dispatchTouchEvent applies gestures
                                    // to this model instead of to the item.
                                    modelActual = model;
                                    myARItem.addContent(modelActual);
                                }catch (OutOfMemoryError error){
                                    error.printStackTrace();
                                }
                            }
                        });


                    }
                    algoContingut = true;


                }
                if (recepcio.getGallery()!= null && recepcio.getGallery().size()>0){
                    // Without storage permission the toast shows and the return leaves the whole
                    // method, so content added earlier in this call is not put into tracking.
                    if (!isWritePermission){
                        Toast.makeText(this, R.string.writePermission,Toast.LENGTH_LONG).show();
                        return;
                    }
                    loadAnimation(false, "RECEPCIO GALLERY");
                    Intent gallery = new Intent(this, ActGallery.class);
                    Bundle args = new Bundle();
                    args.putString("URL", recepcio.getGallery().get(0).getUrl_section());
                    args.putString("ID", recepcio.getGallery().get(0).getId_gallery());

                    gallery.putExtras(args);
                    // The gallery starts with RESULT_OBJ3D, so its OK result brings back OBJURL,
                    // which onActivityResult passes to getObject3d.
                    startActivityForResult(gallery, MainActivity.RESULT_OBJ3D);



                }


            }

            try {
                if (algoContingut) {
                    if(myARItem!= null) {
                        // If addItem returns an error its message is logged, tracking does not
                        // start and loading stays marked.
                        DalteNixError error = mTracking.addItem(myARItem);
                        if (error == null) {
                            mTracking.startTracking();
                            // The handler is set right after tracking starts, so trackingStarted
                            // and trackingLost reach this activity.
                            mTracking.setTrackingEventsHandler(this);
                            isTracking = true;
                            anantAContingut(false);
                            if(isTakeAPhoto){
                                rlTakeAPhoto.setVisibility(View.VISIBLE);
                            }

                        } else {
                            Log.e("ClickAR", error.getErrorMessage());
                        }
                    }
                }else{
                    Log.e("CONTENT","CONTENT EMPTY");
                    // An empty response only hides the progress bar; the item is not tracked.
                    loadAnimation(false, "!Contingut");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks loading and shows the bar, then requests the object by its path relative to the API
     * base URL. An OBJURL equal to base plus "items/5" requests "items/5"; null, "NO URL" or a URL
     * outside the base makes no request, and loading stays marked.
     */
    private void getObject3d(String url) {
        anantAContingut(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAnimation(true, "GETOBJ3D");
            }
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://www.arscan.example/opengl/daltenix/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        String sub="";
        if (url != null && !url.equalsIgnoreCase("NO URL") && url.startsWith("http://www.arscan.example/opengl/daltenix/")) {
            sub = url.substring("http://www.arscan.example/opengl/daltenix/".length());

            Call<Recepcio> call = api.getItemFromUrl(sub);
            call.enqueue(new Callback<Recepcio>() {
                @Override
                public void onResponse(Call<Recepcio> call, retrofit2.Response<Recepcio> response) {
                    // The response is handled in an AsyncTask whose onPostExecute calls
                    // tratarRecepcio.
                    new tratarRecepcio().execute(response.body());

                }

                @Override
                public void onFailure(Call<Recepcio> call, Throwable t) {

                }
            });
        }


    }

    /**
     * Swaps the shown model for the variant at pos and gives it the current scale, rotation and
     * translation, so the user's adjustments carry over; pos must be a valid index into models.
     */
    private void setTexture(int pos) {
        myARItem.removeContent(modelActual);
        modelActual = models.get(pos);
        modelActual.setScale(scale);
        modelActual.setRotationMatrix(rotate);
        modelActual.setTranslation(trans);
        myARItem.addContent(modelActual);
    }

    private void showBotoTextures() {
        btoShowTextures.setVisibility(View.VISIBLE);

    }

    /**
     * Hiding the textures button also brings the menu button back.
     */
    private void hideBotoTextures() {
        btoShowTextures.setVisibility(View.INVISIBLE);
        ibShowMenu.setVisibility(View.VISIBLE);
    }

    private void hideBotoBack() {
        ibBackTextures.setVisibility(View.INVISIBLE);
    }

    /**
     * A new listener is set each time the button is shown. It acts only when the metadata has a
     * list URL: it drops the models and contents and reopens the gallery at the saved list
     * position.
     */
    private void showBotoBack() {
        ibBackTextures.setVisibility(View.VISIBLE);
        ibBackTextures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (metakey != null && metakey.getUrl_from_items() != null) {
                    models = null;
                    modelActual = null;
                    llhvTextures.removeAllViews();
                    myARItem.clearContents();
                    Intent gallery = new Intent(MainActivity.this, ActGallery.class);
                    Bundle args = new Bundle();
                    args.putString("URL", metakey.getUrl_from_items());
                    args.putInt("POSLIST", lastPositionListItems);
                    gallery.putExtras(args);
                    startActivityForResult(gallery, MainActivity.RESULT_OBJ3D);

                }
            }
        });
    }

    /**
     * Click listener base that keeps the model, the model list and the item given when the texture
     * image was built.
     */
    public abstract class OnClickChangeTexture implements View.OnClickListener {
        DalteNixContent3dmodel model;
        List<DalteNixContent3dmodel> models;
        DalteNixItemAR item;

        public OnClickChangeTexture(DalteNixContent3dmodel model, List<DalteNixContent3dmodel> models, DalteNixItemAR item) {
            this.model = model;
            this.models = models;
            this.item = item;
        }

    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        boolean fet = super.dispatchTouchEvent(event);

        // Each applied step moves 40 units or changes the rotation amount by 0.03.
        float pasTranslacio = 40f;
        float pasRotacio = .03f;

        float actx, acty;
        if (modelActual != null) {

            // A second or third finger arrives as a pointer down, which starts the gesture too.
            switch (event.getActionMasked()) {
                // A finger going down takes a snapshot for the gesture that matches the new finger
                // count.
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_DOWN:
                    Log.d("ClickAR", "DOWN");
                    switch (event.getPointerCount()) {
                        case 3:
                            synchronized (this) {
                                trans = Arrays.copyOf(modelActual.getTranslation(), modelActual.getTranslation().length);
                                xprevt = event.getX(0);
                                yprevt = event.getY(0);
                            }
                            fet = true;
                            break;
                        case 2:

                            synchronized (this) {
                                float x0 = event.getX(0);
                                float y0 = event.getY(0);
                                float x1 = event.getX(1);
                                float y1 = event.getY(1);
                                scale = Arrays.copyOf(modelActual.getScale(), modelActual.getScale().length);

                                // Starting finger distance; fingers at (0, 0) and (30, 40) give 50
                                // px.
                                prev = Math.sqrt(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2));

                            }
                            Log.d("ClickAR", "" + prev + " prev");
                            fet = true;
                            break;
                        case 1:
                            synchronized (this) {
                                rotate = Arrays.copyOf(modelActual.getRotationMatrix(), modelActual.getRotationMatrix().length);
                                // Axis 0 is MotionEvent.AXIS_X, so this is the first finger's x.
                                xrprev = event.getAxisValue(0);
                            }
                            break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:


                    switch (event.getPointerCount()) {
                        case 3:
                            if (mt == 5) {

                                synchronized (this) {
                                    actx = event.getX(0);
                                    acty = event.getY(0);
                                }

                                // Each axis has a 10 px dead zone measured from the last applied
                                // step. With xprevt 100 and actx 125, trans[0] grows by 40; screen
                                // y grows downward, so dragging down lowers trans[1].
                                if (actx > xprevt + 10) {
                                    trans[0] += pasTranslacio;
                                } else if (actx < xprevt - 10) {
                                    trans[0] -= pasTranslacio;
                                }
                                if (acty > yprevt + 10) {
                                    trans[1] -= pasTranslacio;
                                } else if (acty < yprevt - 10) {
                                    trans[1] += pasTranslacio;

                                }
                                modelActual.setTranslation(trans);
                                Log.d("TRANSNNN", "ACTX " + actx + " ACTY " + acty + " xprev " + xprevt + " yprev " + yprevt);
                                xprevt = actx;
                                yprevt = acty;
                                fet = true;
                                mt = 0;
                            } else {
                                mt++;
                            }
                            break;
                        case 2:

                            if (ms == 5) {
                                float x0, y0, x1, y1;
                                double dist = 0;
                                synchronized (this) {
                                    try {
                                        x0 = event.getX(0);
                                        y0 = event.getY(0);
                                        x1 = event.getX(1);
                                        y1 = event.getY(1);
                                    } catch (IllegalArgumentException e) {
                                        fet = false;
                                        break;
                                    }
                                }
                                // Two fingers at (0, 0) and (60, 80) give 100 px; against a prev
                                // of 50 that is a spread, so each scale axis grows by 0.1, for
                                // example from 1 to 1.1.
                                dist = Math.sqrt(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2));
                                if (modelActual != null) {
                                    if (dist > prev + 10) {
                                        scale[0] += 0.1f;
                                        scale[1] += 0.1f;
                                        scale[2] += 0.1f;
                                        modelActual.setScale(scale);

                                    } else if (dist < prev - 10) {
                                        // Shrinking clamps each axis at 0, so scale never goes
                                        // negative.
                                        scale[0] -= 0.1f;
                                        if (scale[0] < 0)
                                            scale[0] = 0;
                                        scale[1] -= 0.1f;
                                        if (scale[1] < 0)
                                            scale[1] = 0;
                                        scale[2] -= 0.1f;
                                        if (scale[2] < 0)
                                            scale[2] = 0;
                                        modelActual.setScale(scale);
                                        Log.d("SCAlE", "setting scale " + scale[0] + " " + scale[1] + " " + scale[2]);
                                        // Apply the reduced scale to every content of the item
                                        for (DalteNixContentBase c : myARItem.getContents()) {
                                            // getClass() is compared exactly, so subclasses of
                                            // these content types are left out.
                                            if (c.getClass() == DalteNixContent3dmodel.class) {
                                                DalteNixContent3dmodel myObj = (DalteNixContent3dmodel) c;
                                                myObj.setScale(scale);
                                            } else if (c.getClass() == DalteNixContentVideo.class) {
                                                DalteNixContentVideo myObj = (DalteNixContentVideo) c;
                                                myObj.setScale(scale);
                                            } else if (c.getClass() == DalteNixContentImageButton.class) {
                                                DalteNixContentImageButton myObj = (DalteNixContentImageButton) c;
                                                myObj.setScale(scale);
                                            }
                                        }
                                    }

                                }
                                // The same pinch also moves the item in z by pasTranslacioZ: away
                                // on a spread and closer on a pinch.
                                float[] prevTrans = myARItem.getTranslation();
                                Log.d("TRANS+", "x: " + prevTrans[0] + " y: " + prevTrans[1] + " z: " + prevTrans[2]);
                                if (dist > prev + 10) {
                                    prevTrans[2] += pasTranslacioZ;
                                    Log.d("TRANS+", "x: " + prevTrans[0] + " y: " + prevTrans[1] + " z: " + prevTrans[2]);
                                    myARItem.setTranslation(prevTrans[0], prevTrans[1], prevTrans[2]);

                                } else if (dist < prev - 10) {
                                    prevTrans[2] -= pasTranslacioZ;

                                    Log.d("TRANS-", "x: " + prevTrans[0] + " y: " + prevTrans[1] + " z: " + prevTrans[2]);

                                    myARItem.setTranslation(prevTrans[0], prevTrans[1], prevTrans[2]);
                                }
                                // Storing the new distance makes the next comparison relative to
                                // this step.
                                prev = dist;
                                fet = true;
                                ms = 0;
                            } else {
                                ms++;

                            }
                            break;
                        case 1:
                            if (mr == 5) {
                                synchronized (this) {

                                    try {
                                        xr = event.getAxisValue(0);
                                    } catch (IllegalArgumentException e) {
                                        fet = false;
                                        break;
                                    }

                                }
                                // A drag over 10 px changes the rotation amount by 0.03, which
                                // gives -5.4 degrees per step from zero. Leaving the range -1 to 1
                                // jumps to the other end, and -180 and 180 degrees are the same
                                // orientation, so the turn continues without a jump.
                                if (xr - xrprev > 10) {
                                    rotation += pasRotacio;

                                    if (rotation > 1) {
                                        rotation = -1;
                                    }
                                    Matrix.setRotateEulerM(rotate, 0, 0, 0, rotation * (-180));
                                    modelActual.setRotationMatrix(rotate);
                                } else if (xr - xrprev < -10) {
                                    rotation -= pasRotacio;
                                    if (rotation < -1) {
                                        rotation = 1;
                                    }
                                    Matrix.setRotateEulerM(rotate, 0, 0, 0, rotation * (-180));
                                    modelActual.setRotationMatrix(rotate);
                                }
                                xrprev = xr;
                                mr = 0;
                            } else {
                                mr++;
                            }
                        // The one-finger case flows into default, which only breaks.
                        default:
                            break;
                    }
                    break;
            }
        } else {
            // getAction() is compared unmasked here, so only the first finger's ACTION_DOWN
            // matches, and fingers added later take no snapshot.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d("ClickAR", "DOWN NO 3d " + event.getPointerCount());
                    if (myARItem != null) {
                        trans = myARItem.getTranslation();
                        xprevt = event.getX(0);
                        yprevt = event.getY(0);
                    }
                    // Stores the item's current z; above 100 the step is 40, otherwise it keeps
                    // its current value.
                    if (event.getPointerCount() <= 2 && myARItem != null) {
                        zprevscale = myARItem.getTranslation()[2];
                        if (zprevscale > 100)
                            pasTranslacioZ = 40f;
                        Log.d("ClickAR", "ZPRV " + zprevscale);
                        fet = true;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:

                    if (event.getPointerCount() == 2 && myARItem != null) {
                        if (ms == 5) {
                            float x0, y0, x1, y1;
                            double dist = 0;
                            synchronized (this) {
                                try {
                                    x0 = event.getX(0);
                                    y0 = event.getY(0);
                                    x1 = event.getX(1);
                                    y1 = event.getY(1);
                                } catch (IllegalArgumentException ex) {
                                    ex.printStackTrace();
                                    fet = false;
                                    break;
                                }

                            }
                            dist = Math.sqrt(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2));
                            float[] prevTrans = myARItem.getTranslation();
                            float[] nouTrans = new float[3];
                            Log.d("PREVTRANS", "Item: " + prevTrans[2] + " zprev " + zprevscale);
                            // Here a spread brings the item closer by lowering z, with a floor of
                            // 0, and a pinch raises z; the step becomes 40 above 100 and 10
                            // otherwise. From z 120 a spread gives 80 and the next step is 10.
                            if (dist > prev + 10) {


                                zprevscale -= pasTranslacioZ;
                                if (zprevscale <= 0) {
                                    zprevscale = 0;
                                }
                                if (zprevscale > 100) {

                                    pasTranslacioZ = 40f;
                                } else
                                    pasTranslacioZ = 10f;
                                nouTrans[0] = prevTrans[0];
                                nouTrans[1] = prevTrans[1];
                                nouTrans[2] = zprevscale;
                                Log.d("TRANS+", "x: " + nouTrans[0] + " y: " + nouTrans[1] + " z: " + nouTrans[2]);
                                myARItem.setTranslation(nouTrans[0], nouTrans[1], nouTrans[2]);

                            } else if (dist < prev - 10) {

                                zprevscale += pasTranslacioZ;

                                if (zprevscale > 100)
                                    pasTranslacioZ = 40f;
                                else
                                    pasTranslacioZ = 10f;
                                nouTrans[0] = prevTrans[0];
                                nouTrans[1] = prevTrans[1];
                                nouTrans[2] = zprevscale;
                                Log.d("TRANS-", "x: " + nouTrans[0] + " y: " + nouTrans[1] + " z: " + nouTrans[2]);
                                myARItem.setTranslation(nouTrans[0], nouTrans[1], nouTrans[2]);
                            }
                            prev = dist;
                            fet = true;
                            ms = 0;
                        } else {
                            ms++;
                        }

                    }
                    if (event.getPointerCount() == 3 && myARItem != null) {
                        if (mt == 5) {
                            synchronized (this) {
                                actx = event.getX(0);
                                acty = event.getY(0);
                            }

                            // The axes are crossed compared with the model branch: horizontal
                            // drags change trans[1] and vertical drags change trans[0].
                            if (actx > xprevt + 10) {
                                trans[1] -= pasTranslacio;
                            } else if (actx < xprevt - 10) {
                                trans[1] += pasTranslacio;
                            }
                            if (acty > yprevt + 10) {
                                trans[0] += pasTranslacio;
                            } else if (acty < yprevt - 10) {
                                trans[0] -= pasTranslacio;

                            }

                            myARItem.setTranslation(trans[0], trans[1], trans[2]);
                            Log.d("TRANSNNN", "ACTX " + actx + " ACTY " + acty + " xprev " + xprevt + " yprev " + yprevt);
                            xprevt = actx;
                            yprevt = acty;
                            fet = true;
                            mt = 0;
                        } else {
                            mt++;
                        }
                    }

                    break;

                default:
                    break;
            }


        }

        return fet;
    }

    @Override
    public void onLoadPercent(float percent) {
        Log.d("LOAD_PERCENT", "PEERCENT " + percent + "%");
        super.onLoadPercent(percent);
    }

    @Override
    public void onMenu(int pos) {
        hideMenu();
        switch (pos) {
            case MENU_SCAN:
                startScan();

                break;
            case MENU_INSTRUCCIONES:
                Intent inst = new Intent(this, ActInstrucciones.class);
                inst.putExtra("INICI", false);
                startActivity(inst);
                break;
            case MENU_AJUSTES:
                Intent settings = new Intent(this, ActSettings.class);
                startActivity(settings);
                break;
            case MENU_FAQ:
                Intent faq = new Intent(this, ActFAQ.class);
                startActivity(faq);
                break;
            case MENU_CONTACTO:
                // Opens the contact site in an external viewer.
                Intent contact = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.arscan.example"));
                startActivity(contact);
                break;
            case MENU_SUGERENCIAS:
                // Builds an email intent with a fixed recipient and subject, with message/rfc822
                // as the type.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@arscan.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Info VelsaTor");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                startActivity(intent);
                break;
        }

    }

    /**
     * Downloads the take-a-photo image on a background thread into the shared bitmap field and
     * sets it on the overlay button. If the download fails it returns whatever the field already
     * held, which is then shown when not null.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                InputStream in = (InputStream) new URL(args[0]).getContent();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap image) {
            if(image != null){
                imgAvisoTakePhoto.setImageBitmap(image);
            }
        }
    }
    /**
     * Pauses every video content of the current item, matching the exact class; it needs a matched
     * item.
     */
    private void pausarVideos(){
        for(DalteNixContentBase cc: myARItem.getContents()){
            if(cc.getClass() == DalteNixContentVideo.class){
                DalteNixContentVideo cv = (DalteNixContentVideo)cc;
                cv.pause();
            }
        }
    }
    /**
     * Same loop, but autoplay videos are left running.
     */
    private void pausarVideosNoAutoPlay(){
        for(DalteNixContentBase cc: myARItem.getContents()){
            if(cc.getClass() == DalteNixContentVideo.class){
                DalteNixContentVideo cv = (DalteNixContentVideo)cc;
                if(!cv.mAutoPlay)
                    cv.pause();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("Location changed", String.format("LAT: %.5f LON: %.5f", location.getLatitude(), location.getLongitude()));
        latitud = String.format("%.5f", location.getLatitude());
        longitud = String.format("%.5f", location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * A new indeterminate dialog is created for each capture, and the capture callback dismisses
     * it once the image is saved.
     */
    private void showAlertDialog() {
        alertDialog = new ProgressDialog(this);
        alertDialog.setIndeterminate(true);
        alertDialog.setMessage(getString(R.string.alert_screenshot));
        alertDialog.show();
    }
}
