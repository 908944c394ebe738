package com.daltenix;

/**
 * Interface that has to be implemented to allow the user to receive notifications about download progress
 * of one particular DalteNixContent3dmodel
 */
public interface DalteNixContentDownloadProgressHandler {
	void onContentLoaded(DalteNixContent3dmodel content);
	void onDownloadProgress(DalteNixContent3dmodel content, double percentage);
	void onContentLoadFailed(DalteNixContent3dmodel content);
	void onDownloadFinished(DalteNixContent3dmodel content);
}
