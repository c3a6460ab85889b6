// Stand-in for the Fyber SDK's AdFormat: the one ad format the app requests.
package com.fyber.ads;

public enum AdFormat {
    REWARDED_VIDEO
}
