/*
 * A Dialog with the given theme whose content comes from a layout resource; touches outside it
 * never cancel it.
 */
package net.velrotia.xmall.view;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
 
    private int res; 
    public BaseDialog(Context context,int theme,int res) { 
        super(context, theme); 
        this.setContentView(res); 
        this.res = res; 
        setCanceledOnTouchOutside(false);
    } 
 

}
