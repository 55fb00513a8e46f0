package net.velrotia.wenda;

/**
 * Base of the Q&A screens: the app's screen base, whose initBackBtn wires the title bar's back
 * button (id backBtn).
 */
public class BaseActivity extends net.velrotia.xmall.ui.BaseActivity {
}
