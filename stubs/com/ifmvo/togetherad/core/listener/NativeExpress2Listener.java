// Plain stand-in for the TogetherAd ad service's listener (see AdHelperNativeExpress2).
package com.ifmvo.togetherad.core.listener;

import java.util.List;

public interface NativeExpress2Listener {
    void onAdStartRequest(String providerType);

    void onAdLoaded(String providerType, List<?> adList);

    void onAdFailed(String providerType, String failedMsg);

    void onAdFailedAll(String failedMsg);
}
