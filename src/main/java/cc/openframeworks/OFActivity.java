package cc.openframeworks;

/**
 * Callbacks the OF layer makes on the activity that hosts it.
 */
public interface OFActivity {

	/** Called on the UI thread once the activity's onCreate has returned. */
	public void onPostCreate();
	public void onGLSurfaceCreated();
	public void onLoadPercent(float percent);
	public void onUnpackingResourcesDone();

}
