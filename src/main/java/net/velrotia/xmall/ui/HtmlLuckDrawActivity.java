package net.velrotia.xmall.ui;

/**
 * The lottery page of a paid order (extras url and isShare, as HtmlActivity).
 */
public class HtmlLuckDrawActivity extends HtmlActivity {
}
