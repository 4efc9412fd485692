// Plain stand-in for the TogetherAd ad service's CSJ provider: keeps the size the ads are laid out at.
package com.ifmvo.togetherad.csj.provider;

public class CsjProvider {
    public static final class NativeExpress {
        public static final NativeExpress INSTANCE = new NativeExpress();
        public float width;

        public void setExpressViewAcceptedSize(float width, float height) {
            this.width = width;
        }
    }
}
