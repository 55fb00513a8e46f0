// Stand-in for the Meizu push SDK's notification message (push service, not served; type only).
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
}
