// Stand-in for the ByteDance ad SDK's express ad (com.bytedance.sdk.openadsdk.TTNativeExpressAd): only its type is used.
package com.bytedance.sdk.openadsdk

interface TTNativeExpressAd
