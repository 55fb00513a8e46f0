// Stand-in for the QQ open SDK's error (sign-in/share service, not served; never produced here).
package com.tencent.tauth;

public class UiError {
}
