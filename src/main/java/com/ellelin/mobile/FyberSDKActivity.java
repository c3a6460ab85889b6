/*
 * Hosts one rewarded video playback. On creation it takes the ad intent that FyberSDKProvider has
 * stored, and it launches that intent for a result when first started. When the result comes back,
 * it maps the engagement status to a VideoAdsResult, hands the result to the provider and
 * finishes.
 */
package com.ellelin.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ellelin.mobile.VideoAdsResultListener.VideoAdsResult;

public class FyberSDKActivity extends Activity 
{
    private static final String TAG = "[FYB]";

    private static final int FYBER_ACTIVITY_REQUEST_CODE = 7788;
    
    private Intent videoAdIntent = null;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // ERROR is the default. It stays when the result is not OK, when the request code differs,
        // or when the status ends in neither known suffix.
        VideoAdsResult videoAdsResult = VideoAdsResult.ERROR;
        
        if (resultCode == RESULT_OK)
        {
            if (requestCode == FYBER_ACTIVITY_REQUEST_CODE)
            {
                String engagementStatus = data.getStringExtra("ENGAGEMENT_STATUS");
                if (engagementStatus.endsWith("CLOSE_FINISHED"))
                {
                    // Continue with the rewarding process
                    videoAdsResult = VideoAdsResult.FINISHED;
                }
                else if (engagementStatus.endsWith("CLOSE_ABORTED"))
                {
                    // Don't continue with the rewarding process
                    videoAdsResult = VideoAdsResult.ABORTED;
                }
            }
        }
        FyberSDKProvider.INSTANCE().handleVideoAdResult(videoAdsResult);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        videoAdIntent = FyberSDKProvider.INSTANCE().getFyberVideoAdIntent();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The intent is cleared after launching. A later onStart, such as when the video returns
        // to this activity, then does not launch the video again.
        if (videoAdIntent != null)
        {
            startActivityForResult(videoAdIntent, FYBER_ACTIVITY_REQUEST_CODE);
            videoAdIntent = null;
        }
    }
}
