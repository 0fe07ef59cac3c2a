// Stand-in for the banner ad SDK, which no registry here serves: only the size the game asks for.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
