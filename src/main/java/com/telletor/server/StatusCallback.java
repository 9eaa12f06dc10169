/*
 * Declares callbacks for transfer events: a received request, finish, progress, per-file updates
 * and a result map.
 */
package com.telletor.server;

import java.util.HashMap;

public interface StatusCallback
{
    public void onReceiveRequest();

    public void onFinish();

    public void onProgress(final int transferId, final int result);
    
    public void onUpdate(int transferId, Integer fileNumber, float progress);
    
    public void onResult(int transferId, HashMap files);
}
