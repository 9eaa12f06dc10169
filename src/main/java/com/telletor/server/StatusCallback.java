package com.telletor.server;

import java.util.HashMap;

public interface StatusCallback
{
    public void onReceiveRequest();

    public void onFinish();

    public void onProgress(final int field, final int progress);
    
    public void onUpdate(int transferId, Integer totalFiles, float avgProgress);
    
    public void onResult(int field, HashMap response);
}
