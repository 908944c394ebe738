/*
 * Activity contract that adds callbacks for a camera that failed to open and a preview that
 * started.
 */
package cc.openframeworks;

public interface OFCameraActivity extends OFActivity {

	public void onCameraOpenFailed();
	public void onCameraPreviewStarted();

}
