// Stand-in for the Meizu push SDK's PushSwitchStatus (push service, not served; type only).
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
}
