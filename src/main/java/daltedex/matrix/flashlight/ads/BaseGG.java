/*
 * Shared request-state enum used by the ad classes in this package.
 */
package daltedex.matrix.flashlight.ads;

public class BaseGG {
    enum RequestState {none, requesting, finished, failed}    // 广告请求的状态
}
