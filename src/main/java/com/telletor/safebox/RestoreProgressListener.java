/*
 * Adds bytes reported during restore to the activity's progressValue and posts message 4, the same
 * progress message FileMoveThread sends.
 */
package com.telletor.safebox;

final class RestoreProgressListener implements
		com.telletor.common.ProgressListener {

	final RestoreThread owner;

	RestoreProgressListener(RestoreThread thread) {
		this.owner = thread;
	}

	@Override
	public final void onBytesTransferred(long l) {
		owner.activity.progressValue += l;
		owner.activity.handler.sendEmptyMessage(4);
	}
}
