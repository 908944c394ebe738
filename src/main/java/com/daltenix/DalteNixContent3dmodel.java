package com.daltenix;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import cc.openframeworks.OFAndroid;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used for supporting standard 3d model content 
 *
 */
public class DalteNixContent3dmodel extends DalteNixContent {
	
	//loaded model URI
	protected String mContentUri;
	//the numbers of downloaded resources
	private int mNumFilesDownloaded,mNumFilesToDownload;
	//the urls of the files to be downloaded
	private ArrayList<Pair3<URL,String,Integer>> mFilesToDownload;
	//the local urls to the downloaded textures
	private ArrayList<String> mOriginalFilenames;
	private static Handler modelLoadHandler;
	/**
	 * Started once in the static initializer, so every instance shares one loader thread; its
	 * Handler is created on first use from a JSON download.
	 */
	private static HandlerThread modelLoadHandlerThread = new HandlerThread("ModelLoadHandler");
	private HandlerThread mHandlerThread;
	private Handler mModelDownloadHandler;
	private int mNumFilesWithSizeDetermined = 0; // used for calculating download progress
	private int mTotalBytesToDownload = 0;
	private int mTotalBytesDownloaded = 0;
	private DalteNixContentDownloadProgressHandler mProgressHandler;
	private boolean mWaitForMTL = false;
	private boolean mIsModelAvailable = false;
	/**
	 * Index of the model entry in mFilesToDownload and mOriginalFilenames; set when the model is
	 * queued, and the model is always queued first.
	 */
	private int mModelID;
	/**
	 * Starts below zero so the first progress above 0.5% is posted; progress callbacks only fire
	 * on a gain of more than 0.005.
	 */
	private double mLastPostedPercent = -1.0;
	
	/**
	 * Labels passed to ResourceDownloader and switched on in onDownloadFinished to decide how a
	 * finished file is preloaded.
	 */
	class ResourceType{
		static final int TYPE_TEXTURE = 0;
		static final int TYPE_MTL = 1;
		static final int TYPE_MODEL = 2;
		static final int TYPE_UNKNOWN = -1;
	}

	class Pair3<A,B,C>{
		public Pair3(A a,B b,C c){
			first=a;
			second=b;
			third=c;
		}
		A first;
		B second;
		C third;
	}
	
	static {
		modelLoadHandlerThread.start();
	}

	/**
	* Creates a DalteNix content using a relative path. 
	* 
	* 
	* @param model_url
	*          The path of the model
	*/	
	public DalteNixContent3dmodel(String model_url){
		mStatus = 0;
		createContentFromPath(model_url, new HashMap<String,String>());
	}
	
	/**
	* Creates a DalteNix content using a relative path. 
	* 
	* 
	* @param model_url
	*          The relative path of the model
	* @param textures
	* 		key/urls map to the textures of the content
	*/
	public DalteNixContent3dmodel(String model_url, HashMap<String,String> textures){
		mStatus = 0;
		createContentFromPath(model_url, textures);
	}
	
	public DalteNixContent3dmodel(JSONObject json) throws CraftARSDKException{
		super(json);
		
		String modelUrl = json.optString("model_url");
		
		// Paths starting with "media" come from an on-device collection and are resolved under
		// collectionsRoot with no download; anything else is treated as a remote URL.
		boolean onDeviceModel = modelUrl.startsWith("media");
		if( onDeviceModel ){
			String modelPath = DalteNixOnDeviceCollectionManager.Instance().collectionsRoot +"/"+ modelUrl;
			HashMap<String,String> texturesMap = new HashMap<String,String>();
			JSONObject textures = json.optJSONObject("textures");
			if(textures != null) {
				// Add each of the textures to the textures map
		    	Iterator keys = textures.keys();
		    	while (keys.hasNext()) {
		    		String key = (String) keys.next();
		    		try {
		    			// A texture whose value is not a string is logged and skipped; the other
		    			// textures are still added.
		    			String textureUrl = textures.getString(key);
		    			//check if it's a local media texture
		    			if(textureUrl.startsWith("media")){
		    				textureUrl = DalteNixOnDeviceCollectionManager.Instance().collectionsRoot+"/"+textureUrl;
		    			}
		    			texturesMap.put(key,textureUrl);
		    		} catch (JSONException e) {
		    			CLog.e("Error loading texture "+key);
		    			e.printStackTrace();
		    		} 
		    	}
		    	CLog.i("Finished adding textures to list");
			} else {
				CLog.e("Unable to parse 3dmodel content textures");
			}
			createContentFromPath( modelPath,texturesMap);			
		}else
			createContentFromJSONObject(json);
	}
	
	public void setDownloadPercentHandler(DalteNixContentDownloadProgressHandler handler) {
		mProgressHandler = handler;
	}
	
	private void createContentFromPath(String modelPath, HashMap<String,String> textures){
		CLog.d("Creating content3dmodel from path"+modelPath);
		mContentUri = modelPath;
		mType = ContentType.CONTENT_TYPE_3DMODEL;
		// In this path files are already local, so status is set to 1 right away and the download
		// counters stay at zero.
		mNativeContentPtr = createNative3dmodelContent();
		for(Map.Entry<String, String> entry : textures.entrySet()){
			preloadModelTexture(entry.getValue(),entry.getKey());
		}
		mStatus = 1;
		mNumFilesToDownload = 0;
		mNumFilesDownloaded = 0;
	}
	
	@SuppressWarnings("rawtypes")
	private void createContentFromJSONObject(JSONObject json) throws CraftARSDKException {
	
    	CLog.d("Creating content from json object");
		// Initial state: content not ready
		mStatus = 0;
		//model load handler is static: every download gets its own thread,
		//but model loading is performed on one shared thread
		 if(modelLoadHandler==null)
			 modelLoadHandler = new Handler(modelLoadHandlerThread.getLooper());
		mNumFilesToDownload = 0;
		mNumFilesDownloaded = 0;
		mFilesToDownload = new ArrayList<Pair3<URL,String,Integer>>();
		mOriginalFilenames = new ArrayList<String>();
		
		// Get data dir in android
		String base = OFAndroid.getAppDataDirectory();
		if (base == null) {
			CLog.e("Unable to access to the data directory. Please, check that you don't have the SDCard mounted somewhere else!");
			// A null data directory stops construction, so nothing is queued or downloaded.
			throw new CraftARSDKException(0,"Cannot download content: SD Card is mounted to another device.");
		}
		CLog.i("Base dir is : "+base);
		// Files are cached per content under base/cache/<mUUID>, so two contents with the same
		// file names do not overwrite each other.
		String resourcesDirPath = base+"/cache/"+mUUID; 
		// Check that the cache directory exists or create one
		File resourcesDir = new File(resourcesDirPath);
		if (!resourcesDir.exists()) {
			resourcesDir.mkdirs();
		}
		// Add resources to the download queue
		// 1. model
		addModelToDownloadList(resourcesDirPath,json);
		// 2. textures
		addTexturesToDownloadList(resourcesDirPath,json);
		// 3. mtl
		addMtlToDownloadList(resourcesDirPath,json);
		// Each instance starts its own "preloader" thread once its files are queued; it is quit on
		// the first failure or once all files are downloaded.
		mHandlerThread = new HandlerThread("preloader");
		mHandlerThread.start();
		mModelDownloadHandler = new Handler(mHandlerThread.getLooper());
		// Created before downloads are started, so a finished file is preloaded into it.
		mNativeContentPtr = createNative3dmodelContent();
		// Start the process
		downloadResources();
	}
	
	/**
	* Add the model to the downloadList
	* 
	* @param dstDirectory
	*          The destination directory for 3dmodel.
	* @param json
	*          The json object coresponding to the model.
	* @throws CraftARSDKException
	*/
	private void addModelToDownloadList(String dstDirectory,JSONObject json) throws CraftARSDKException{
		String modelUrl = json.optString("model_url");
		if (modelUrl.length() > 0) {
			try {
				URL contentURL = new URL(modelUrl);
				// Obtain local filename from url
				String filename = modelUrl.substring(modelUrl.lastIndexOf("/") + 1, modelUrl.length());
				// Remove .gz or .zip from loaded models
				if (filename.endsWith(".gz") || filename.endsWith(".zip")) {
					filename = filename.substring(0, filename.lastIndexOf("."));
				}
				
				// Add new entry to downloading queue
				mContentUri = dstDirectory+"/"+filename;
				mIsModelAvailable = false;
				mFilesToDownload.add(new Pair3<URL, String, Integer>(contentURL, mContentUri,ResourceType.TYPE_MODEL));
				// Index-aligned with mFilesToDownload: entry i of both lists describes the same
				// file, and download ids are these indices.
				mOriginalFilenames.add(mContentUri);
				mModelID = mFilesToDownload.size()-1;
				mNumFilesToDownload++;
			} catch (Exception e) {
				// Any failure, including a malformed URL, becomes an SDK exception, so content
				// without a valid model is never created.
				throw new CraftARSDKException(0,"3Dmodel could not be loaded : " + e.getMessage());
			}
		}else
			throw new CraftARSDKException(0,"3Dmodel content has no model_url field");
	}
	
	/**
	* Add the textures to the downloadList
	* 
	* @param dstDirectory
	*          The destination directory for 3dmodel textures.
	* @param json
	*          The json object coresponding to the texture.
	* @throws CraftARSDKException
	*/
	private void addTexturesToDownloadList(String dstDirectory,JSONObject json) throws CraftARSDKException{
		CLog.i("Parsing textures");
		JSONObject textures = json.optJSONObject("textures");
		if(textures != null) {
			// Add each of the textures to the download list
	    	for (Iterator iterator = textures.keys(); iterator.hasNext();) {
	    		Object key = iterator.next();
	    		try {
		    		// Obtain local filename from url
	    			String tmp = ((String)key);
	    			//filenames of textures are now md5 of the path
	    			String extension = tmp.substring(tmp.lastIndexOf("."),tmp.length());
	    			String filename = tmp.substring(0,tmp.lastIndexOf("."));
	    			String texFilename = (getMD5(filename))+extension;
	    			CLog.i("md5 of"+(String)key+": "+texFilename);
	
	    			// url of the texture
	    			String textureURI =  textures.getString((String)key);
	    			URL texUrl = new URL(textureURI);
	    			Pair3<URL,String,Integer> p = new Pair3<URL, String, Integer>(texUrl, dstDirectory+"/"+texFilename,ResourceType.TYPE_TEXTURE);
					mFilesToDownload.add(p);
					// The original key, not the local path, is kept so the texture can be
					// preloaded under the name the model refers to.
					mOriginalFilenames.add(tmp);
					mNumFilesToDownload++;
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		} 
	    	}
	    	CLog.i("Finished adding textures to list");
		} else {
			CLog.e("Unable to parse 3dmodel content textures");
		}
	}
	
	/**
	* Add the materials file to the downloadList
	* 
	* @param dstDirectory
	*          The destination directory for 3dmodel textures.
	* @param json
	*          The json object coresponding to the mtl content.
	* @throws CraftARSDKException
	*/
	private void addMtlToDownloadList(final String dstDirectory,final JSONObject json) throws CraftARSDKException{
		String mtlURLString = json.optString("mtl");
		if ( mtlURLString != null && mtlURLString.length() > 0 ) {
			try {
				URL mtlURL = new URL(mtlURLString);
				// Obtain local filename from url
				String mtlFilename = mtlURLString.substring(mtlURLString.lastIndexOf("/") + 1, mtlURLString.length());
				String mtlFilepath = dstDirectory+"/"+mtlFilename; 
				// Add new entry to downloading queue
				mFilesToDownload.add(new Pair3<URL,String,Integer>( mtlURL, mtlFilepath,ResourceType.TYPE_MTL));
				// A placeholder that only keeps this list aligned with mFilesToDownload; the MTL
				// entry is never looked up by name.
				mOriginalFilenames.add(mContentUri);
				// Set before downloads start so a model that finishes first waits for the MTL
				// instead of being preloaded without materials.
				mWaitForMTL = true;
				mNumFilesToDownload++;
			} catch (Exception e) {
				e.printStackTrace();
				throw new CraftARSDKException(0,"Materials file could not be loaded:" + e.getMessage());
			}
		}
	}
	
	/**
	* Start downloading resources
	*/
	private void downloadResources(){
		// Two passes: every downloader queues its size request before any download is queued, so
		// each thread computes its size before it downloads.
		ArrayList<Pair<ResourceDownloader,Handler>> threadsList = new ArrayList<Pair<ResourceDownloader,Handler>>();
		int id = 0;
		for( final Pair3<URL, String,Integer> file : mFilesToDownload){
			try{
				//dispatch the downloads to separate threads
				final URL fileurl = file.first;
				final String fileOutPath = file.second;
				final int label = file.third; 
				ModelDownlaodProgressHandler downloadProgressHandler = new ModelDownlaodProgressHandler(this);
				// The id is the list index and is later used to look up mOriginalFilenames and
				// mFilesToDownload.
				final ResourceDownloader downloader = new ResourceDownloader(label,id,fileurl,fileOutPath,downloadProgressHandler);
				downloader.start();
				final Handler downloaderHandler = new Handler(downloader.getLooper());
				threadsList.add(new Pair<ResourceDownloader,Handler>(downloader,downloaderHandler));
				downloaderHandler.post(new Runnable(){
					public void run(){
						//download size of each file
						try {
							downloader.computeSize();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
				id++;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		for(final Pair<ResourceDownloader,Handler> pair : threadsList){
			try{
			final Handler downloaderHandler = pair.second;
			downloaderHandler.post(new Runnable(){
				public void run(){
					try {
						pair.first.startDownloading();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Handler for a download progress of a Model resources (materials, model, textures)
	 */
	class ModelDownlaodProgressHandler implements ResourceDownloader.DownloadProgressHandler{
		DalteNixContent3dmodel mParentContent;
		ModelDownlaodProgressHandler(DalteNixContent3dmodel parentContent) {
			super();
			mParentContent = parentContent;
		}
		public void onFileSizeDetermined(int id,long bytesToDownload) {
			// This will be called by all ResourceDownloader threads at some point, so needs synchronization
			// on the content, whose counters the handlers of all its files share
			synchronized(mParentContent) {
				mTotalBytesToDownload += bytesToDownload;
				mNumFilesWithSizeDetermined++;
				CLog.d("File size determined for id:"+id+", size="+bytesToDownload);
			}
		}
		public void onDownloadProgress(int id,int bytesDownloaded) {
			synchronized(mParentContent) {
				// Counts bytes even before all sizes are known; the percent is only posted once
				// every file has reported its size, so the divisor is complete.
				mTotalBytesDownloaded += bytesDownloaded;
				// Make sure we don't fire the callback with invalid percent data:
				if(mNumFilesWithSizeDetermined < mNumFilesToDownload)
					return;
			}
			
			if(mProgressHandler != null) {
				double percent = ((double)mTotalBytesDownloaded) / ((double)mTotalBytesToDownload);
				
				// Round off to 4 decimal places
				percent = Math.round(percent * 10000) / 10000.0;
				
				// Make sure we only fire the callback if the percent increased by > 0.5%
				if(mLastPostedPercent + 0.005 < percent) {
					mParentContent.mProgressHandler.onDownloadProgress(mParentContent, percent);
					mLastPostedPercent = percent;
				}
			}
		}
		public void onDownloadFinished(final int label,final int id,final URL resourceURL, boolean success) {
			// Once any file fails, status stays 4 and every later completion is also treated as a
			// failure and reported again.
			if(!success || mStatus==4){
				CLog.e("Downloaded FAILED for "+resourceURL.toString());
				mStatus = 4;
				if(mProgressHandler != null)
					mProgressHandler.onContentLoadFailed(mParentContent);
				if(mModelDownloadHandler!=null){
					mModelDownloadHandler.getLooper().quit();
					mModelDownloadHandler = null;
				}
			} else {
				CLog.i("Finished downloading "+resourceURL.toString());
				int downloaded;
				synchronized(mParentContent){
					downloaded = ++mNumFilesDownloaded;
				}
				switch (label) {
				case ResourceType.TYPE_TEXTURE:
					modelLoadHandler.post(new Runnable(){
						public void run(){
							// The texture is preloaded from its downloaded file, under its
							// original key from mOriginalFilenames.
							String texKey = mOriginalFilenames.get(id);
							String texPath = mFilesToDownload.get(id).second;
							CLog.i("Preloading texture with key : " +texKey+" from : "+texPath);
							preloadModelTexture(texPath,texKey );
						}
					});
					break;
				case ResourceType.TYPE_MTL:
					//load model if mtl is available
					boolean preLoadModel = false;
					synchronized(mParentContent){
						// Only the first MTL completion clears the flag and may trigger the model
						// preload.
						if(mWaitForMTL){
							mWaitForMTL = false;
							preLoadModel = true;
						}
					}
					// If the model has not arrived yet, its own completion will see mWaitForMTL
					// false and preload it.
					if(preLoadModel && mIsModelAvailable)
						modelLoadHandler.post(new Runnable(){
							public void run(){
								preloadModel(mOriginalFilenames.get(mModelID));
							}});
					break;
				case ResourceType.TYPE_MODEL:
					//this is required if the model is downloaded before the mtl:
					//the model is then preloaded once the mtl arrives
					synchronized(mParentContent){
						if(mWaitForMTL){
							mIsModelAvailable = true;
							break;
						}				
					}
					modelLoadHandler.post(new Runnable(){
						public void run(){
							CLog.i("Preloading model from : "+mOriginalFilenames.get(id));
							preloadModel(mOriginalFilenames.get(id) );
						}
					});
					break;
				default:
					break;
				}
				// Fires when the counted completions reach the number of queued files; the final
				// step runs on the shared loader thread, after any preload posted earlier.
				if(downloaded>=mNumFilesToDownload){
					// Content downloaded
					if(mProgressHandler != null)
						mProgressHandler.onDownloadFinished(mParentContent);
					//files downloaded but not yet loaded
					modelLoadHandler.post(new Runnable(){
						public void run(){
							CLog.i("All the files ("+mNumFilesToDownload+") from the 3dmodel have been downloaded.");
							//just mark the content as ready for processing
							//not thread safe: a failure reported after the status check may be overwritten here
							mStatus = 1;
							//released the handler
							if(mModelDownloadHandler!=null){
								mModelDownloadHandler.getLooper().quit();
								mModelDownloadHandler = null;
							}}
						});
				}
			}
		}
		
	}
	
	@Override
	protected void updateContentAttributes(){
		updateNativeContent3dmodelAttribs();
	}
	
	@Override
	protected void contentLoadFinalized(boolean load_status) {

		CLog.i("Content load finalized with result : " + load_status);
		// 3 means loaded and 4 means failed; the same codes are used by the download failure path.
		mStatus = load_status ? 3 : 4;
		if(mProgressHandler != null)
			mProgressHandler.onContentLoaded(this);
	}

	@Override
	protected void drawWithItemPose(float[] mat, float[] modelViewMatrix, int status) {
		drawNative3dmodelContentWithItemPose(mat,modelViewMatrix,status);
	}

	@Override
	public void update() {
		updateNative3dmodelContent();
	}

	/**
	 * Native content is freed only once; the pointer is cleared so a repeat call does nothing.
	 */
	@Override
	protected void finalize() {
		if (mNativeContentPtr!=0) {
			destroyNative3dmodelContent();
			mNativeContentPtr = 0;
		}
	}

	@Override
	void setTouchEvent(int type) {
		setNativeTouchEvent(type);
		super.setTouchEvent(type);
	}
	
	/**
	* Returns the md5 of a string.
	* 
	* @param s
	*          The string to compute the md5
	* 
	* @throws UnsupportedEncodingException, NoSuchAlgorithmException
	*/
	private String getMD5(String s) throws UnsupportedEncodingException, NoSuchAlgorithmException { 
	  byte[] bytesOfMessage = s.getBytes("UTF-8");

	  MessageDigest md = MessageDigest.getInstance("MD5");
	  byte[] thedigest = md.digest(bytesOfMessage);


	  // MD5 gives 16 bytes, so the result is the 32 hex digits padded with leading zeros to 40
	  // characters.
	  String result = String.format("%040x", new BigInteger(1, thedigest));

	  return result;
	}
	 
	/**
	* Clears all the internal members of this class.
	*/
	private void clearContentMembers(){
		if (mFilesToDownload != null)
		{
			mFilesToDownload.clear();
			mFilesToDownload = null;
		}
		if (mOriginalFilenames != null)
		{
			mOriginalFilenames.clear();
			mOriginalFilenames = null;
		}

		mNumFilesToDownload = 0;
		mNumFilesDownloaded = 0;
		mNumFilesWithSizeDetermined = 0;
		mTotalBytesToDownload = 0;
		mTotalBytesDownloaded = 0;
		mWaitForMTL = false;
		mIsModelAvailable = false;
		// -1 marks that no model entry is queued.
		mModelID = -1;
		mLastPostedPercent = -1.0;
	}

    private native long createNative3dmodelContent();
    private native void destroyNative3dmodelContent();
    private native void drawNative3dmodelContentWithItemPose(float[] mat,float[] modelViewMatrix,int status) ;
    private native void updateNative3dmodelContent();
    private native void updateNativeContent3dmodelAttribs();
    private native void preloadModel(String uri);
    private native void preloadModelTexture(String uri, String typeName);
	private native void setNativeTouchEvent(int type);

}
